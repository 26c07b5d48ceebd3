/*
 * Binds CustomizeService when the screen is created and keeps its binder, which it uses to tell
 * whether a theme package is current, installed, downloading or not downloaded, and to apply a
 * theme through ThemeApplier. The binder arrives later in onServiceConnected, so a state query
 * made before then falls back to ThemeManager's record of the current theme. Lifecycle hooks
 * record whether the screen is closing or was stopped, and onDestroy unbinds only when binding
 * succeeded. A ThemeHelper, made on first use, sets the status bar and the content's top padding.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brileto.color.phone.ringtone.flash.ad.InterstitialGiftBroadcastReceiver;
import com.brileto.color.phone.ringtone.flash.customize.CustomizeService;
import com.themelab.launcher.ICustomizeService;

import java.util.List;

/**
 * Base of the theme screens (online detail, local detail, campaign, category, CC0 terms): binds
 * {@link CustomizeService}, tells a theme's state (current, apply, download, downloading) and
 * applies a theme through {@link ThemeApplier}. The service is also named applyTask, and the
 * pending apply applyPending, as some screens call them.
 */
public class BaseThemeActivity extends AppCompatActivity implements ServiceConnection, ThemeHost {

    public enum InstallState {
        APPLY, CURRENT, DOWNLOAD, DOWNLOADING, UPDATE_AIR_LAUNCHER
    }

    /**
     * Set from the binder in onServiceConnected and cleared on disconnect, so it is null until the
     * service connects and callers must allow for that.
     */
    protected ICustomizeService customizeService;
    /**
     * Holds the same binder as customizeService; both are set and cleared together.
     */
    protected ICustomizeService applyTask;
    protected boolean pendingApply;
    protected boolean applyPending;
    protected InstallState themeStatus = InstallState.DOWNLOAD;
    protected InstallState installState = InstallState.DOWNLOAD;
    /** The screen was left: its state is read again on return. */
    protected boolean needsRefresh;
    /** The service is bound, so the theme's state can be read. */
    protected boolean themeLoaded;
    /**
     * True only when bindService reported success; it stops a second bind and decides whether
     * onDestroy unbinds.
     */
    private boolean bound;
    /**
     * Set by finish and onDestroy, so isClosing is also true when the activity is destroyed
     * without finishing, a case isFinishing alone misses.
     */
    private boolean closing;
    private ThemeHelper themeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindCustomizeService();
    }

    protected void bindCustomizeService() {
        // Repeated calls, such as those from startDownload, do nothing once the service is bound.
        if (bound) {
            return;
        }
        Intent intent = new Intent(this, CustomizeService.class);
        intent.setAction(CustomizeService.class.getName());
        // When bindService returns false, bound stays false, so a later call tries again.
        bound = bindService(intent, this, BIND_AUTO_CREATE);
    }

    protected void startDownload() {
        bindCustomizeService();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface turns the raw binder into the AIDL interface, a proxy when the service runs
        // in another process.
        customizeService = ICustomizeService.Stub.asInterface(service);
        applyTask = customizeService;
        themeLoaded = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        customizeService = null;
        applyTask = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        needsRefresh = true;
    }

    /** The screen is finishing or gone: late results are dropped. */
    public boolean isClosing() {
        return closing || isFinishing();
    }

    @Override
    public void finish() {
        closing = true;
        super.finish();
    }

    /** The online themes of the catalogue (the Themes section of the app's config). */
    public List<ThemeConfig> getThemeConfigs() {
        return ThemeManager.getOnlineThemes();
    }

    @Override
    public List<ThemeConfig> getThemes() {
        return getThemeConfigs();
    }

    @Override
    protected void onDestroy() {
        // closing is set before super.onDestroy so that callbacks arriving during teardown already
        // see the screen as closing.
        closing = true;
        super.onDestroy();
        // unbindService throws IllegalArgumentException for a connection that is not bound, hence
        // the check; clearing the flag makes a second call harmless.
        if (bound) {
            unbindService(this);
            bound = false;
        }
    }

    /**
     * Tests in order: current theme, installed, downloading, otherwise DOWNLOAD; a null package
     * gets DOWNLOAD. An installed package that is also current gives CURRENT, because that test
     * runs first.
     */
    public InstallState getThemeStatus(String packageName) {
        String current = null;
        if (customizeService != null) {
            try {
                // A remote failure is logged and current stays null, so the local record is used
                // instead.
                current = customizeService.getCurrentThemePackage();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Also covers a service that has not connected yet or that reports no current theme.
        if (current == null) {
            current = ThemeManager.getInstance().getCurrentThemePackage();
        }
        if (packageName != null && packageName.equals(current)) {
            return InstallState.CURRENT;
        }
        if (packageName != null && ThemeInstaller.isInstalled(packageName)) {
            return InstallState.APPLY;
        }
        if (packageName != null && ThemeInstaller.isDownloading(packageName)) {
            return InstallState.DOWNLOADING;
        }
        return InstallState.DOWNLOAD;
    }

    public InstallState getInstallState(String packageName) {
        return getThemeStatus(packageName);
    }

    public void applyTheme(String packageName) {
        // customizeService is passed as it is and may still be null if the service has not
        // connected.
        ThemeApplier.create(this).setService(customizeService).apply(packageName);
    }

    /** Asks for the interstitial of this screen (placement = source). */
    protected void showInterstitial(boolean hasGift, String source) {
        InterstitialGiftBroadcastReceiver.sendGiftBroadcast(this, hasGift, source);
    }

    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setupToolbar(String title, int backgroundColor, int titleColor) {
        // Does nothing when the layout has no base_theme_toolbar view.
        Toolbar toolbar = findViewById(R.id.base_theme_toolbar);
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle(title);
        toolbar.setBackgroundColor(backgroundColor);
        toolbar.setTitleTextColor(titleColor);
        setupToolbar(toolbar);
    }

    public ThemeHelper getThemeHelper() {
        // Made on the first request and reused for the rest of the activity's life.
        if (themeHelper == null) {
            themeHelper = new ThemeHelper(this);
        }
        return themeHelper;
    }

    /** Status bar of a theme screen: translucency, light icons, top inset of the content. */
    public static class ThemeHelper {
        private final AppCompatActivity activity;

        ThemeHelper(AppCompatActivity activity) {
            this.activity = activity;
        }

        public void setTopInset(float inset) {
            View content = activity.findViewById(android.R.id.content);
            if (content != null) {
                // Only the top padding changes; left, right and bottom stay as they were, and the
                // float is truncated, e.g. 24.7 becomes 24.
                content.setPadding(content.getPaddingLeft(), (int) inset, content.getPaddingRight(), content.getPaddingBottom());
            }
        }

        public void setTranslucent(boolean translucent) {
            Window window = activity.getWindow();
            if (translucent) {
                // The window flag lets the window draw the status bar background, so the
                // transparent color shows the content; LAYOUT_FULLSCREEN with LAYOUT_STABLE lays
                // the content out under the bar.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                // Only LAYOUT_FULLSCREEN is cleared; LAYOUT_STABLE, the window flag and the
                // transparent color stay set.
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                        & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        public void setLightStatusBar(boolean light) {
            // The light status bar flag exists from API 23, so on older versions the icons stay
            // unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = activity.getWindow().getDecorView();
                int flags = decor.getSystemUiVisibility();
                // Only the light bit is set or masked out, so the other visibility flags are kept.
                decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
}
