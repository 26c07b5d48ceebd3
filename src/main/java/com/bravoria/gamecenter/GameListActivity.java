/*
 * Screen that shows the game list layout and, while started, an ad container that GameManager
 * fills. onCreate marks the game tab selected, lets content draw behind the system bars, makes the
 * status bar transparent and looks up the container. onStart and onStop pair showAd with hideAd,
 * which clear the container each time and tell GameManager the host has paused or resumed.
 */
package com.bravoria.gamecenter;

import com.brileto.color.phone.ringtone.flash.R;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brileto.color.phone.ringtone.flash.BaseActivity4;
import com.brileto.color.phone.ringtone.flash.GameManager;
import com.brileto.color.phone.ringtone.flash.ViewUtils4;

public class GameListActivity extends BaseActivity4 {
    private ViewGroup adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list_layout);
        GameManager.getInstance().selectGameTab();
            // On Lollipop and later the navigation bar stops being translucent and content is laid
            // out under the status bar. On KitKat only the root content child stops reserving
            // space for system windows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window w = getWindow();
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
                View container = contentView.getChildAt(0);
                if (container != null) {
                    ViewUtils4.setFitSystemWindows(container, false);
                }
            }
        applyStatusBarStyle();
        // Must be found here, because showAd in onStart uses it unchecked.
        adContainer = findViewById(R.id.ad_container_view);
        // The host is reported paused in showAd, which runs from onStart, and resumed in hideAd, which runs from onStop.
    }

    @Override
    public void onStart() {
        super.onStart();
        showAd();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideAd();
    }

    private void showAd() {
        GameManager.getInstance().onHostPause();
        adContainer.setVisibility(View.VISIBLE);
        // Clearing before attaching means a second onStart cannot leave two game views stacked in
        // the container.
        adContainer.removeAllViews();
        GameManager.getInstance().attachGameView(adContainer);
    }

    private void hideAd() {
        adContainer.setVisibility(View.GONE);
        // Emptying the container on stop releases the attached view before GameManager is told the
        // host resumed.
        adContainer.removeAllViews();
        GameManager.getInstance().onHostResume();
    }

    /**
     * Status bar color 0 is fully transparent. It takes effect only with
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent-status flag cleared.
     */
    @TargetApi(21)
    void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(0);
        }
    }

    /**
     * Set transparent status bar
     */
    public void applyStatusBarStyle() {
        // Only Marshmallow and later can request dark status icons for the light background; older
        // versions get transparency alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTransparentStatusBar();
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            setTransparentStatusBar();
        }
    }
}
