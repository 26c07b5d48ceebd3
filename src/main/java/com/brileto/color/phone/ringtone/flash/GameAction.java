package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import net.vallara.feast.ui.FeastView;
import net.vallara.feast.ui.FeastWebView;

/**
 * A game page: turns the screen to the game's orientation, goes full screen when asked, and
 * loads the entry's url. The back listener hears when the game page is left (onDestroy).
 */
public class GameAction extends FeastAction {
    private GameConfig config;
    private FeastView.BackListener backListener;

    public void setConfig(GameConfig config) {
        this.config = config;
    }

    public void setBackListener(FeastView.BackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public void open(Activity activity, FeastWebView webView) {
        String orientation = config.getFeastBean().getOrientation();
        if ("landscape".equalsIgnoreCase(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if ("portrait".equalsIgnoreCase(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (config.isFullScreen()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        load(webView, config.getFeastBean().getUrl());
    }

    @Override
    public void onDestroy() {
        if (backListener != null) {
            backListener.onBackStart();
            backListener.onBackEnd();
        }
    }
}
