package com.my.target.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for myTarget's banner view (com.my.target.ads.MyTargetView), called members only:
 * init(slotId, size, ...) then load() shows a plain placeholder banner ("Ad") and reports onLoad
 * to the listener on the main thread; destroy() destroys it. Size codes as the adapter writes
 * them: 0 = 320x50, 1 = 300x250.
 */
public class MyTargetView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MyTargetViewListener listener;
    private int slotId = -1;
    private int adSize;

    public MyTargetView(Context context) {
        super(context);
    }

    public void init(int slotId, int adSize, boolean trackEnvironment) {
        this.slotId = slotId;
        this.adSize = adSize;
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    /** Loads the banner. */
    public void load() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (slotId < 0) {
                    listener.onNoAd("no slot", MyTargetView.this);
                    return;
                }
                removeAllViews();
                TextView banner = new TextView(getContext());
                banner.setText("Ad");
                banner.setGravity(Gravity.CENTER);
                banner.setTextColor(Color.WHITE);
                banner.setBackgroundColor(Color.parseColor("#FFC62828"));
                float density = getResources().getDisplayMetrics().density;
                int width = (int) ((adSize == 1 ? 300 : 320) * density);
                int height = (int) ((adSize == 1 ? 250 : 50) * density);
                addView(banner, new LayoutParams(width, height, Gravity.CENTER));
                listener.onLoad(MyTargetView.this);
            }
        });
    }

    /** Destroys the banner. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    /** Listener: onLoad = loaded, onNoAd = no ad (reason), onClick = clicked. */
    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onClick(MyTargetView view);
    }
}
