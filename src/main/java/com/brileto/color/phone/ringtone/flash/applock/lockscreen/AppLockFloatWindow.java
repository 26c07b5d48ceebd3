/*
 * Shows a full-screen lock view over a protected app, either as an overlay window added through
 * WindowManager or hosted by AppLockFloatActivity, depending on whether NotificationAccessChecker
 * reports access enabled. show records the package and label, resets the failure count and
 * overflow menu, attaches the view, binds the panels and starts the presentation panel. hide
 * detaches by the same route and then release tears down the snap surface and presentation panel.
 * The pattern and PIN listeners compare entries with the values stored in AppLockProvider: a match
 * unlocks after 200 ms, and a miss plays the wrong-entry animation and counts a failure, which at
 * the configured maximum reveals the intruder snap surface. The inner OverflowMenu offers
 * forgot-password, path visibility, re-lock settings and lock removal after an identity check.
 */
package com.brileto.color.phone.ringtone.flash.applock.lockscreen;

import com.brileto.color.phone.ringtone.flash.applock.intruderselfie.IntruderSelfiePopActivity;
import com.brileto.color.phone.ringtone.flash.applock.intruderselfie.MediaManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.applock.forgetpassword.ForgetPasswordActivity;
import com.brileto.color.phone.ringtone.flash.applock.settings.AppLockSettingActivity;
import com.brileto.color.phone.ringtone.flash.applock.settings.IdentityActivity;
import com.brileto.color.phone.ringtone.flash.applock.settings.IdentityFloatWindow;
import com.brileto.color.phone.ringtone.flash.applock.view.LockPatternView;
import com.brileto.color.phone.ringtone.flash.applock.view.PINIndicatorView;
import com.brileto.color.phone.ringtone.flash.applock.view.PINKeyboardView;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AppLockManager;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.AppConfig;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.NotificationAccessChecker;
import com.brileto.color.phone.ringtone.flash.ToastUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives photo callbacks from SnapSurfaceView so the snap surface can be made invisible again
 * once its photo is taken or cleared.
 */
public class AppLockFloatWindow extends RelativeLayout implements SnapSurfaceView.OnPhotoTakenListener {

    /**
     * Created in the constructor on the constructing thread's looper; used only to delay unlock by
     * 200 ms after a correct entry.
     */
    private Handler handler;
    private WindowManager windowManager;
    /**
     * Built once in the constructor and reused for every addView; also returned by getWindowParam
     * for a host that embeds this view.
     */
    private WindowManager.LayoutParams windowLayoutParams;

    private OverflowMenu overflowMenu;

    /**
     * Stops repeated show or hide calls from running twice; set true only at the end of show and
     * false in hide.
     */
    private AtomicBoolean showing;
    /**
     * True when AppLockFloatActivity hosts this view instead of WindowManager; hide reads it to
     * choose how to detach.
     */
    private boolean activityHost;
    private PINIndicatorView pinIndicator;
    private PresentationPanelArea presentationPanel;
    private IdentityFloatWindow identityWindow;


    private ViewGroup protectedPanel;
    private ImageView panelAppIconView;
    private TextView panelAppNameView;

    private ViewGroup detailPanel;
    private ImageView protectedAppIconView;
    private TextView protectedAppNameView;

    private LockPatternView patternView;
    private PINKeyboardView pinKeyboard;

    // Snap
    private SnapSurfaceView snapSurface;

    private View menuAnchor;
    private View menuButton;

    /**
     * Reset to 0 on each show and only incremented while AppLockProvider says failed attempts
     * should be counted.
     */
    private int failedAttempts = 0;

    private View backgroundCoverView;

    private ImageView backgroundCover;

    private Animation wrongAnimation;

    /**
     * Package of the locked app, set by show and used for icons, background color, unlocking, lock
     * removal and the intruder snap.
     */
    private String protectedPackage;
    /**
     * Label passed to show; empty or null hides the protected panel, and it is the fallback name
     * when the package lookup fails.
     */
    private CharSequence appLabel;

    /**
     * While null, a successful unlock hides this view itself; once set, the listener is called
     * instead and hide is left to it.
     */
    private OnUnlockSuccessListener unlockListener;

    /**
     * Only prepares the overlay layout params; nothing is attached until show. On Lollipop and
     * later the window is top-anchored with a measured screen height and translucent bars; older
     * versions match the parent in both directions.
     */
    public AppLockFloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);

        handler = new Handler();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowLayoutParams = new WindowManager.LayoutParams();
        // The type depends on the SDK level and the overlay permission, see getFloatWindowType.
        windowLayoutParams.type = getFloatWindowType();
        windowLayoutParams.format = PixelFormat.RGBA_8888;
        windowLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Not focusable and not touch modal, so this window takes no key focus and touches
            // outside its bounds go to windows behind; SHOW_WHEN_LOCKED lets it appear over the
            // keyguard.
            windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Uses an explicit pixel height read through the application context instead of
            // MATCH_PARENT.
            windowLayoutParams.height = DisplayUtils.getScreenHeight(AppContextHolder2.get());
            windowLayoutParams.gravity = Gravity.TOP;
        } else {
            windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            windowLayoutParams.gravity = Gravity.TOP;
        }

        showing = new AtomicBoolean();
    }

    /**
     * Android O and later must use TYPE_APPLICATION_OVERLAY; below M, or with the overlay
     * permission granted, TYPE_SYSTEM_ERROR is chosen; otherwise it falls back to TYPE_TOAST from
     * KitKat or TYPE_PHONE before it. Example: API 24 without the permission skips both first
     * branches and returns TYPE_TOAST.
     */
    private int getFloatWindowType() {
        int baseType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(AppContextHolder2.get()))
            return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        else
            return baseType;
    }

    @Override
    protected void onFinishInflate() {
        // Binds the child views of the inflated layout; show and refreshViews dereference these
        // fields, so inflation must finish before show is called.
        super.onFinishInflate();

        backgroundCover = (ImageView) findViewById(R.id.a5n);
        backgroundCoverView = findViewById(R.id.a5o);

        snapSurface = (SnapSurfaceView) findViewById(R.id.a58);
        // With this registered, onPhotoTaken and onPhotoCleared hide the surface that
        // countFailedAttempt makes visible.
        snapSurface.setOnPhotoTakenListener(this);

        protectedPanel = (ViewGroup) findViewById(R.id.a5p);
        panelAppIconView = (ImageView) findViewById(R.id.a5q);
        panelAppNameView = (TextView) findViewById(R.id.a5r);

        detailPanel = (ViewGroup) findViewById(R.id.a5s);
        protectedAppIconView = (ImageView) findViewById(R.id.a5t);
        protectedAppNameView = (TextView) findViewById(R.id.a5u);

        patternView = (LockPatternView) findViewById(R.id.a5d);
        pinIndicator = (PINIndicatorView) findViewById(R.id.a5e);
        pinKeyboard = (PINKeyboardView) findViewById(R.id.a5f);
        // Alpha 0xb3 is 179 of 255, so the pattern lines are drawn as roughly 70% opaque white.
        patternView.setLineColor(Color.argb(0xb3, 0xff, 0xff, 0xff));

        // Called only after the pattern view, PIN keyboard and indicator are found, because
        // setupListeners dereferences all three.
        setupListeners();

        // Overflow menu
        menuAnchor = findViewById(R.id.a5x);
        // Initial menu only; each show replaces it through resetPopupMenu.
        overflowMenu = new OverflowMenu(AppContextHolder2.get(), menuAnchor);
        menuButton = findViewById(R.id.a5w);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("AppLock_App_Unlock_Menu_Click");
                overflowMenu.show();
                Logger.info("HSLog.AppLockFloatWindow", "onFinishInflate() rightUponClick() show popupMenu");
            }
        });
        menuButton.setVisibility(View.VISIBLE);

        presentationPanel = (PresentationPanelArea) findViewById(R.id.a5v);
        presentationPanel.setFocusable(false);
        // The pager callbacks cross-fade the detail and protected panels, and only when
        // protectedPanel is visible, which needs a non-empty label.
        presentationPanel.init(AppContextHolder2.get(), new PresentationPanelArea.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While scrolling away from page 0, detail fades out as protected fades in; an
                // offset of 0.25 gives detail alpha 0.75 and protected 0.25.
                if (position == 0) {
                    if (protectedPanel.getVisibility() == View.VISIBLE) {
                        setViewAlpha(detailPanel, 1.f - positionOffset);
                        setViewAlpha(protectedPanel, positionOffset);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // When a page settles, page 0 shows only detailPanel and any other page only
                // protectedPanel, the same rule bindPanel uses at show time.
                if (protectedPanel.getVisibility() == View.VISIBLE) {
                    if (position == 0) {
                        setViewAlpha(protectedPanel, 0f);
                        setViewAlpha(detailPanel, 1.f);
                    } else {
                        setViewAlpha(protectedPanel, 1.f);
                        setViewAlpha(detailPanel, 0f);
                    }
                }
            }
        });
    }

    public void setOnUnlockSuccessListener(OnUnlockSuccessListener listener) {
        unlockListener = listener;
    }

    /**
     * Builds a new menu, so the forgot-password item again follows the current AppConfig setting;
     * the previous popup is replaced, not dismissed.
     */
    public void resetPopupMenu() {
        OverflowMenu menu = new OverflowMenu(AppContextHolder2.get(), menuAnchor);
        overflowMenu = menu;
    }

    /**
     * Locks the given package on screen. The order matters: fields are set before attaching, and
     * refreshViews reads appLabel and protectedPackage.
     */
    public void show(CharSequence appLabel, String packageName) {
        // A second show while showing is ignored and keeps the first package and label.
        if (showing.get()) {
            return;
        }

        this.appLabel = appLabel;
        protectedPackage = packageName;
        failedAttempts = 0;
        // Recomputed on every show, so the host can change between shows if notification access is
        // toggled.
        activityHost = !NotificationAccessChecker.isEnabled(getContext());

        resetPopupMenu();

        if (NotificationAccessChecker.isEnabled(getContext())) {
            Logger.info("AppLockController", "show floating window");
            try {
                // A SecurityException or IllegalStateException returns before refreshViews, so
                // views are not bound and showing stays false.
                windowManager.addView(this, windowLayoutParams);
            } catch (SecurityException | IllegalStateException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                Logger.info("AppLockController", "show AppLockFloatActivity (exception)");
                activityHost = true;
                Intent intent = new Intent(getContext(), AppLockFloatActivity.class);
                ActivityLauncher.launch(getContext(), intent);
            }
        } else {
            Logger.info("AppLockController", "show AppLockFloatActivity");
            Intent intent = new Intent(getContext(), AppLockFloatActivity.class);
            ActivityLauncher.launch(getContext(), intent);
        }

        refreshViews();

        presentationPanel.loadAd(packageName);
        presentationPanel.startPresentation();

        // Set last, so each early return above leaves the flag false.
        showing.set(true);
    }

    /**
     * Detaches by the same route show used: removeViewImmediate for the overlay, or
     * AppLockFloatActivity.DISMISS_EVENT on EventBus for the activity host, then stops the
     * presentation and releases resources.
     */
    public void hide() {
        if (!showing.get()) {
            return;
        }

        if (!activityHost) {
            Logger.info("AppLockController", "hide floating window");
            try {
                windowManager.removeViewImmediate(this);
            } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
        } else {
            Logger.info("AppLockController", "hide AppLockFloatActivity");
            EventBus.post(AppLockFloatActivity.DISMISS_EVENT);
        }

        // The flag parameter records whether the presentation panel had an ad at hide time.
        Analytics.logEventWithFlag("AppLock_App_Unlock_Show", true, "type", presentationPanel.hasAd() ? "Ad" : "No Ad");

        // The identity window only exists once "Don't Lock This App" was picked while notification
        // access was enabled.
        if (identityWindow != null) {
            identityWindow.hide();
        }
        presentationPanel.stop();
        showing.set(false);


        release();
    }

    /**
     * Resets the snap surface when present and destroys the presentation panel; it needs
     * onFinishInflate to have run, since presentationPanel is dereferenced without a null check.
     */
    public void release() {
        if (snapSurface != null) {
            snapSurface.reset();
        }
        presentationPanel.destroy();
    }

    public boolean isShowing() {
        return showing.get();
    }

    ViewGroup.LayoutParams getWindowParam() {
        return windowLayoutParams;
    }

    /**
     * Once a photo is saved the snap surface has served its purpose for this show, so it is
     * hidden.
     */
    @Override
    public void onPhotoTaken(String path) {
        snapSurface.setVisibility(INVISIBLE);
    }

    @Override
    public void onPhotoCleared() {
        snapSurface.setVisibility(INVISIBLE);
    }

    /**
     * A per-app color of 0 from AppLockManager means none is set: the resource default is used and
     * the cover view is hidden; any other color shows the cover view.
     */
    private Drawable getBackgroundCoverDrawable() {
        int color = AppLockManager.get().getBackgroundColor(protectedPackage);
        if (color == 0) {
            color = AppContextHolder2.get().getResources().getColor(R.color.be);
            backgroundCoverView.setVisibility(INVISIBLE);
        } else {
            backgroundCoverView.setVisibility(VISIBLE);
        }
        return new ColorDrawable(color);
    }

    /**
     * Returns null when the package can't be resolved, which leaves the ImageView empty.
     */
    private Drawable getProtectedAppIcon() {
        Drawable icon = null;
        try {
            icon = AppContextHolder2.get().getPackageManager().getApplicationIcon(protectedPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    private Drawable getPanelAppIcon() {
        Drawable icon = null;
        try {
            icon = AppContextHolder2.get().getPackageManager().getApplicationIcon(protectedPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Any lookup failure, such as a package that is not installed, falls back to the label passed
     * to show.
     */
    private CharSequence getPanelAppName() {
        try {
            PackageManager pm = AppContextHolder2.get().getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(protectedPackage, 0));
        } catch (Exception e) {
            return appLabel;
        }
    }

    /**
     * Marks the package unlocked in AppLockManager first, then may launch the intruder pop-up
     * before this view is hidden or handed to the listener.
     */
    private void unlock() {
        AppLockManager.get().unlockApp(protectedPackage);
        showNewIntruder();

        if (unlockListener == null) {
            hide();
        } else {
            unlockListener.onUnlocked(protectedPackage);
        }
    }

    /** The owner is back and an intruder photo was taken meanwhile: the pop-up shows the newest one. */
    private void showNewIntruder() {
        // Both a new-intruder flag and at least one stored selfie are required; without the second
        // check, get(0) on an empty list would throw.
        if (!AppLockProvider.hasNewIntruder() || !MediaManager.getInstance().hasSelfies()) {
            return;
        }
        IntruderSelfiePopActivity.setCurrentImagePath(MediaManager.getInstance().listSelfies().get(0).path);
        ActivityLauncher.launch(getContext(), new Intent(getContext(), IntruderSelfiePopActivity.class));
    }

    /**
     * Rebinds the panel content, then the input mode, then path visibility, which also clears any
     * leftover PIN digits from the previous show.
     */
    private void refreshViews() {
        bindPanel();
        applyInputMode();
        applyPatternVisibility();
    }

    private void setupListeners() {
        patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinished(int size, String pattern) {
                // Gestures shorter than 4 points are rejected without comparison; an empty gesture
                // shows the rejection state but neither animates nor counts a failure.
                if (size < 4) {
                    patternView.displayCodeTemporarily(3);
                    if (size > 0) {
                        playWrongAnimation();
                        countFailedAttempt();
                    }
                } else if (pattern.equals(AppLockProvider.getPatternPassword())) {
                    patternView.displayCodeTemporarily(2);
                    // Unlock is delayed 200 ms so the success state is on screen before the view
                    // goes away.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            unlock();
                        }
                    }, 200);
                } else {
                    patternView.displayCodeTemporarily(3);
                    playWrongAnimation();
                    countFailedAttempt();
                }
            }
        });

        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClick(int num) {
                // Non-negative values append a digit and negative values delete the last one.
                if (num >= 0) {
                    pinIndicator.addDigit(num);
                } else {
                    pinIndicator.removeDigit();
                }
            }
        });
        // The indicator calls this with the complete PIN; when a PIN counts as complete is decided
        // inside PINIndicatorView.
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public void onPinFinished(String pin) {
                if (pin.equals(AppLockProvider.getPinPassword())) {
                    pinIndicator.updateIndicatorColor(2);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            unlock();
                            // Clears the entered digits so the next show starts empty.
                            pinIndicator.clearPinDelayed();
                        }
                    }, 200);
                } else {
                    pinIndicator.updateIndicatorColor(3);
                    playWrongAnimation();
                    countFailedAttempt();
                }
            }
        });
    }

    /**
     * Only turns path hiding on here; turning it off happens through the overflow menu.
     */
    private void applyPatternVisibility() {
        if (AppLockProvider.isPathHidden()) {
            patternView.setPathHide(true);
        }
        pinIndicator.clearPinDelayed();
    }

    /**
     * The snap triggers only when the count equals the maximum exactly, so it fires once per show:
     * with a maximum of 3, the third wrong entry reveals the surface and the fourth and fifth do
     * not.
     */
    private void countFailedAttempt() {
        if (AppLockProvider.shouldCountFailedAttempts()) {
            failedAttempts++;
            if (failedAttempts == AppLockProvider.getMaxFailedAttempts()) {
                snapSurface.setIntrudePackageName(protectedPackage);
                snapSurface.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The animation is loaded once and reused; its end callback clears the PIN digits, so a wrong
     * PIN is wiped after it plays.
     */
    private void playWrongAnimation() {
        if (wrongAnimation == null) {
            wrongAnimation = AnimationUtils.loadAnimation(AppContextHolder2.get(), R.anim.u);
            wrongAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pinIndicator.clearPinDelayed();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        // Page 0 animates the presentation content; other pages animate the protected panel, or
        // the detail panel when the protected panel is gone.
        if (presentationPanel.getAdsPagerCurrentItem() == 0) {
            presentationPanel.startContentAnimation(wrongAnimation);
        } else {
            if (protectedPanel.getVisibility() == View.VISIBLE) {
                protectedPanel.startAnimation(wrongAnimation);
            } else {
                detailPanel.startAnimation(wrongAnimation);
            }
        }
    }

    /**
     * Mode 101 shows the pattern grid and 102 shows the PIN keyboard and indicator; any other
     * value leaves visibility unchanged.
     */
    private void applyInputMode() {
        switch (AppLockProvider.getInputMode()) {
            case 101:
                patternView.setVisibility(VISIBLE);
                pinKeyboard.setVisibility(INVISIBLE);
                pinIndicator.setVisibility(INVISIBLE);
                break;

            case 102:
                patternView.setVisibility(INVISIBLE);
                pinKeyboard.setVisibility(VISIBLE);
                pinIndicator.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Fills both panels with the same label and icon, then sets their alpha from the current pager
     * page so they match before any scroll.
     */
    private void bindPanel() {
        if (TextUtils.isEmpty(appLabel)) {
            protectedPanel.setVisibility(GONE);
        } else {
            protectedPanel.setVisibility(VISIBLE);
            panelAppNameView.setText(appLabel);
            panelAppIconView.setImageDrawable(getProtectedAppIcon());
            protectedAppNameView.setText(appLabel);
            protectedAppIconView.setImageDrawable(getProtectedAppIcon());
        }

        if (presentationPanel.getAdsPagerCurrentItem() == 0) {
            setViewAlpha(protectedPanel, 0f);
            setViewAlpha(detailPanel, 1f);
        } else {
            setViewAlpha(protectedPanel, 1f);
            setViewAlpha(detailPanel, 0f);
        }

        presentationPanel.setAppInfo(getPanelAppIcon(), getPanelAppName());

        // getBackgroundCoverDrawable also toggles backgroundCoverView visibility as a side effect.
        backgroundCover.setImageDrawable(getBackgroundCoverDrawable());
    }

    private void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Receives the package that was just unlocked; once set, hiding the view is left to the
     * implementer.
     */
    public interface OnUnlockSuccessListener {
        void onUnlocked(String packageName);
    }

    /**
     * Inner class so its click handlers can reach the outer view's fields and methods; a fresh
     * instance is made on each show.
     */
    class OverflowMenu {
        View anchorView;
        PopupWindow popupWindow;
        View visibilityItem;
        TextView visibilityText;

        public OverflowMenu(Context context, View anchor) {
            anchorView = anchor;
            // Focusable popup sized to its content.
            popupWindow = new PopupWindow(View.inflate(context, R.layout.ox, null),
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // set background after setOutsideTouchable(true)
            popupWindow.setBackgroundDrawable(new BitmapDrawable());


            final View forgetPasswordItem = popupWindow.getContentView().findViewById(R.id.ayd);
            // The forgot-password entry is shown only when AppConfig enables it.
            if (!AppConfig.isForgetPasswordEnabled()) {
                forgetPasswordItem.setVisibility(GONE);
            } else {
                forgetPasswordItem.setVisibility(VISIBLE);
                forgetPasswordItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logEventWithParam("AppLock_App_Unlock_Menu_Settings", "type", "Forgot password");
                        Context context = AppContextHolder2.get();
                        // NEW_TASK is needed because the activity is started from the application
                        // context rather than an activity.
                        Intent intent = new Intent(context, ForgetPasswordActivity.class)
                                .putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true)
                                .putExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", true)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AppContextHolder2.get().startActivity(intent);
                        popupWindow.dismiss();
                    }
                });
            }


            visibilityItem = popupWindow.getContentView().findViewById(R.id.aye);
            // Flips the stored path-hidden setting and the live pattern view together, sets the
            // label to the matching string and dismisses the menu.
            visibilityItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppLockProvider.isPathHidden()) {
                        AppLockProvider.setPathHidden(false);
                        patternView.setPathHide(false);
                        visibilityText.setText(AppContextHolder2.get().getString(R.string.hi));
                        Analytics.logEventWithParam("AppLock_App_Unlock_Menu_Settings", "type", "Visible");
                    } else {
                        AppLockProvider.setPathHidden(true);
                        patternView.setPathHide(true);
                        visibilityText.setText(AppContextHolder2.get().getString(R.string.ih));
                        Analytics.logEventWithParam("AppLock_App_Unlock_Menu_Settings", "type", "Invisible");
                    }
                    popupWindow.dismiss();
                }
            });
            // Assigned after the listener above is created; the handler reads the field only at
            // click time, so this order still works.
            visibilityText = (TextView) popupWindow.getContentView().findViewById(R.id.ayf);

            popupWindow.getContentView().findViewById(R.id.ayg).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEventWithParam("AppLock_App_Unlock_Menu_Settings", "type", "Re-Lock Settings");
                    Context context = AppContextHolder2.get();
                    Intent intent = new Intent(context, AppLockSettingActivity.class)
                            .putExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", true)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContextHolder2.get().startActivity(intent);
                    popupWindow.dismiss();
                }
            });


            // Removing the lock needs an identity check first: with notification access it uses an
            // IdentityFloatWindow over the screen, otherwise it launches IdentityActivity and
            // waits for EventBus events.
            popupWindow.getContentView().findViewById(R.id.ayh).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEventWithParam("AppLock_App_Unlock_Menu_Settings", "type", "Don't Lock This App");
                    if (NotificationAccessChecker.isEnabled(getContext())) {
                        identityWindow = (IdentityFloatWindow) View.inflate(AppContextHolder2.get(), R.layout.eo, null);
                        identityWindow.setOnIdentitySuccessListener(() -> {
                            onIdentityVerified();
                        });

                        identityWindow.show();
                    } else {
                        ActivityLauncher.launch(AppContextHolder2.get(), new Intent(AppContextHolder2.get(), IdentityActivity.class));

                        // The success listener stays registered until
                        // "identity_done_from_activity" arrives, when the done listener
                        // unregisters both itself and this one.
                        EventListener eventListener1 = (s, eventData) -> {
                            onIdentityVerified();
                        };
                        EventBus.register("identity_success_from_activity", eventListener1);
                        EventBus.register("identity_done_from_activity", new EventListener() {
                            @Override
                            public void onEvent(String s, EventData2 eventData) {
                                EventBus.unregister(this);
                                EventBus.unregister(eventListener1);
                            }
                        });
                    }

                    popupWindow.dismiss();
                }
            });
        }

        /**
         * Removes the lock for the outer view's package, hides the lock view, closes any identity
         * window and shows a confirmation toast.
         */
        private void onIdentityVerified() {
            AppLockProvider.removeLock(protectedPackage);

            hide();

            if (identityWindow != null) {
                identityWindow.hide();
            }

            ToastUtils.show(R.string.fw);
        }

        /**
         * Label and item visibility are refreshed on every open, because path hiding and input
         * mode can change between opens; the visibility item is shown only in pattern mode 101.
         */
        public void show() {
            if (AppLockProvider.isPathHidden()) {
                visibilityText.setText(AppContextHolder2.get().getString(R.string.ih));
            } else {
                visibilityText.setText(AppContextHolder2.get().getString(R.string.hi));
            }

            switch (AppLockProvider.getInputMode()) {
                case 101:
                    visibilityItem.setVisibility(View.VISIBLE);
                    break;

                case 102:
                    visibilityItem.setVisibility(View.GONE);
                    break;
            }

            // Drops down below the anchor and 180 dp to its left.
            popupWindow.showAsDropDown(anchorView, -DisplayUtils.dpToPx(180.0F), 0);
        }
    }
}
