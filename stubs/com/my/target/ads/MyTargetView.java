package com.my.target.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for myTarget's banner view (com.my.target.ads.MyTargetView), called members only
 * under the names the code uses: init(slotId, size, ...) then do__3() (load) shows a plain
 * placeholder banner ("Ad") and reports do__3 (loaded) to the listener on the main thread;
 * if__2() destroys it. Size codes as the adapter writes them: 0 = 320x50, 1 = 300x250.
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
    public void do__3() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (slotId < 0) {
                    listener.do__2("no slot", MyTargetView.this);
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
                listener.do__3(MyTargetView.this);
            }
        });
    }

    /** Destroys the banner. */
    public void if__2() {
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    /** Listener: do__3 = loaded, do__2 = no ad (reason), if__2 = clicked. */
    public interface MyTargetViewListener {
        void do__3(MyTargetView view);

        void do__2(String reason, MyTargetView view);

        void if__2(MyTargetView view);
    }
}
