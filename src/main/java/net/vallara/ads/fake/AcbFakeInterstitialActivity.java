package net.vallara.ads.fake;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Full-screen host of the framework's test ads (fake interstitial and rewarded ads). The ad to
 * show is handed over with setPendingAd before the activity starts. Tapping the ad reports a click
 * (onClick); closing reports the ad finished (onFinish) and closed (onClose).
 */
public class AcbFakeInterstitialActivity extends Activity {
    private static AdListener pendingAd;
    private AdListener ad;
    private boolean reported;

    public static void setPendingAd(AdListener ad) {
        pendingAd = ad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = pendingAd;
        pendingAd = null;
        if (ad == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.parseColor("#FF3D6FD8"));

        TextView creative = new TextView(this);
        creative.setText("Test Ad");
        creative.setTextColor(Color.WHITE);
        creative.setTextSize(32);
        creative.setGravity(Gravity.CENTER);
        creative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onClick();
            }
        });
        root.addView(creative, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    public void finish() {
        reportClosed();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        reportClosed();
        super.onDestroy();
    }

    private void reportClosed() {
        if (ad != null && !reported) {
            reported = true;
            ad.onFinish();
            ad.onClose();
        }
    }

    /** The ad shown here: onFinish finished, onClose closed, onClick clicked. */
    public interface AdListener {
        void onFinish();

        void onClose();

        void onClick();
    }
}
