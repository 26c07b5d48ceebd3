/*
 * Shows a full-screen three-by-three grid of menu buttons over the launcher desktop, each opening
 * a settings screen, a panel or another launcher view. The nine buttons are inflated once in the
 * constructor and reused: setInteractive calls show(), which rebuilds the rows from the icon and
 * label tables and plays staggered enter animations, or plain fades when the performance level is
 * below 2. Once the last button finishes, the state controller is told through onViewShown.
 * Closing goes through setPanelState(false) to finishView; setVisible(animated) runs hide(), whose
 * exit animation ends in reset() and onViewRemoved. The state field moves to 1 in show, 2 when the
 * fade ends, 3 in hide and back to 0 in reset.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.applock.AppLockHomeActivity;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.applock.guide.GuideAppProtectedActivity;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AnimatorListenerAdapter2;
import com.brileto.color.phone.ringtone.flash.DevicePerformance;
import com.brileto.color.phone.ringtone.flash.AnimatorUtils;
import com.brileto.color.phone.ringtone.flash.TensionInterpolator;
import com.brileto.color.phone.ringtone.flash.BadgeFactory;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.DesktopState;
import com.brileto.color.phone.ringtone.flash.ChargingState;
import com.brileto.color.phone.ringtone.flash.ClickTracker;
import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.NotificationCleanerHelper2;
import com.brileto.color.phone.ringtone.flash.SafeMode;
import com.brileto.color.phone.ringtone.flash.InsetsReceiver;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.PreferenceStore;
import com.brileto.color.phone.ringtone.flash.ThreadUtils;
import com.brileto.color.phone.ringtone.flash.AdHostView;
import com.brileto.color.phone.ringtone.flash.notificationcleaner.data.NotificationCleanerProvider;
import com.brileto.color.phone.ringtone.flash.settings.DesktopSettingsActivity;
import com.brileto.color.phone.ringtone.flash.settings.LauncherSettingsActivity;

import java.util.HashMap;
import java.util.Map;

public class MenuLayout extends LinearLayout implements View.OnClickListener, DesktopState, InsetsReceiver {
    private static final String LOG_TAG = MenuLayout.class.getName();
    /**
     * Grid size. It sizes the button and animator arrays and scales the timings: enter runs
     * 400*3=1200ms over 900px, and exit runs 80*3=240ms. It must match the 3x3 resource tables
     * below.
     */
    private static int ROW_COUNT = 3;
    private static int COLUMN_COUNT = 3;

    /**
     * Icon and label tables are parallel and indexed [row][col]. Each label id doubles as the
     * button's tag, which onClick switches on.
     */
    private static final int[][] ICON_RES = {{R.drawable.aaf, R.drawable.aae, R.drawable.aac},
            {R.drawable.aaj, R.drawable.aa9, R.drawable.aa_},
            {R.drawable.aaa, R.drawable.aad, R.drawable.aab}};
    private static final int[][] LABEL_RES = {{R.string.uw, R.string.ut, R.string.uq},
            {R.string.up, R.string.uj, R.string.uk},
            {R.string.t2, R.string.us, R.string.un}};
    /**
     * Base timing and distance values, each multiplied by ROW_COUNT or used as a per-step delay in
     * the animation code below.
     */
    private static int SLIDE_DISTANCE = 300;
    private static int ITEM_ANIM_DURATION = 400;
    private static int ANIM_STEP = 80;
    private static int STAGGER_DELAY = 20;

    Launcher launcher;
    private ImageView backgroundImage;
    private ViewGroup container;
    private AdHostView contentController;
    /**
     * Menu phase: 0 after construction and reset, 1 while showing, 2 once the show fade ends, 3
     * while hiding. Hide uses 3 to ignore repeated calls and to stop a cancelled enter animation
     * from reporting the menu shown.
     */
    private int state = -1;
    /**
     * Holds the show fade while it runs. Hide cancels it first, and its end listener clears it.
     */
    Animator currentAnimator;
    /**
     * Enter animators kept from the last show, so hide can cancel any that are still sliding in.
     */
    private final Animator[][] enterAnimators = new Animator[ROW_COUNT][COLUMN_COUNT];
    /**
     * Cleared by clicks that hand over to another view (hide apps, widgets, screen manager). While
     * false, an animated hide skips the workspace close animator and an instant hide skips
     * cancelling the background controller. animateBackground sets it true again on each show.
     */
    private boolean animateItems = true;
    /**
     * Set by the Widgets click. The next animated hide consumes it and then skips the delayed
     * onMenuClosed call.
     */
    private boolean widgetsRequested = false;
    /**
     * While true, setOverlayEnabled(false) does not close the menu. Hide sets it back to false.
     */
    private boolean hideSuppressed = false;
    /**
     * Time at which setExtras ran, used by onExit to report how long the menu stayed open.
     */
    private long startTime;

    private final LayoutInflater inflater;
    /**
     * Nine button views reused across every show. buildButtons detaches each one from its previous
     * row before adding it to a new one.
     */
    BubbleTextView[][] buttons;

    public MenuLayout(Context context) {
        this(context, null);
    }

    public MenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Buttons are inflated with a null parent, so they get layout params only when buildButtons
     * adds them to a row.
     */
    public MenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        launcher = Launcher.getLauncher(context);
        inflater = LayoutInflater.from(context);
        buttons = new BubbleTextView[ROW_COUNT][COLUMN_COUNT];
        state = 0;
        for (int i = 0; i < ROW_COUNT; i++) {
            for (int j = 0; j < COLUMN_COUNT; j++) {
                BubbleTextView textView = (BubbleTextView) inflater.inflate(R.layout.e8, null);
                buttons[i][j] = textView;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The background image fades in and out with the menu. The container is hidden on hide and
        // emptied in reset.
        backgroundImage = (ImageView) findViewById(R.id.aqw);
        container = (ViewGroup) findViewById(R.id.aqx);
        // Pads the grid clear of the status bar and the navigation bar. setInsets is empty, so
        // this is the only inset handling.
        setPadding(0, DimenUtils.getStatusBarHeight(getContext()), 0, DimenUtils.getNavigationBarHeight(getContext()));
    }

    @Override
    public void setInsets(Rect insets) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the layout, so taps in the gaps between buttons do not
        // fall through to views underneath.
        return true;
    }

    @Override
    public void onClick(View v) {
        // buildButtons tags each button with its label resource id, which picks the action here. A
        // view with no Integer tag does nothing.
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            switch ((Integer) tag) {
                case R.string.t2:
                    // Cleared before handing over to the hide-apps view, so the menu's later hide
                    // does not also run the workspace close animator.
                    animateItems = false;
                    Analytics.logEvent("Menu_Icon_Clicked", "type", "Hide Apps");
                    launcher.prepareHideApps();
                    launcher.getStateController().startView(launcher.getHideAppsView(), 1);
                    break;
                case R.string.ud:
                    if (AppLockProvider.isAppLockEnabled()) {
                        launcher.startActivity(new Intent(launcher, AppLockHomeActivity.class));
                        Analytics.logEventWithFlag("AppLock_ListPage_Show", true, "type", "Desktop");
                    } else {
                        launcher.startActivity(
                                new Intent(launcher, GuideAppProtectedActivity.class).
                                        putExtra("INTENT_EXTRA_APPLOCK_GUIDE_SOURCE_TYPE",
                                                "SideBar"));
                        Analytics.logEventWithFlag("AppLock_RecommendPage_Show", true, "type", "Desktop");
                    }
                    break;
                case R.string.uj:
                    Analytics.logEvent("Menu_Icon_Clicked", "type", "Desktop Settings");
                    Analytics.logSimpleEvent("Menu_Icon_DesktopSettings_Clicked");
                    ActivityLauncher.startActivitySafely(launcher, new Intent(launcher, DesktopSettingsActivity.class));
                    break;
                case R.string.uk:
                    Analytics.logEvent("Menu_Icon_Clicked", "type", "Effects");
                    Analytics.logSimpleEvent("Menu_Icon_Effects_Clicked");
                    // Effects and Widgets open the same menu panel. The content_type entry tells
                    // it which content to show.
                    Map<String, Object> params = new HashMap<>(1);
                    params.put("content_type", MenuPanel.ContentType.EFFECTS);
                    launcher.getStateController().startViewWithFlags(launcher.getMenuPanel(), 2, params);
                    break;
                case R.string.un:
                    Analytics.logEvent("Menu_Icon_Clicked", "type", "Launcher Settings");
                    Analytics.logSimpleEvent("Menu_Icon_LauncherSettings_Clicked");
                    Intent intent = new Intent(launcher, LauncherSettingsActivity.class);
                    intent.putExtra("launcher_settings_source", 0);
                    ActivityLauncher.startActivitySafely(launcher, intent);
                    break;
                case R.string.up:
                    animateItems = false;
                    Analytics.logEvent("Menu_Icon_Clicked", "type", "Widgets");
                    Analytics.logSimpleEvent("Menu_Icon_Widgets_Clicked");
                    Map<String, Object> widgetsParams = new HashMap<>(1);
                    widgetsParams.put("content_type", MenuPanel.ContentType.WIDGETS);
                    // Marks that widgets were opened, so the hide that follows does not schedule
                    // onMenuClosed.
                    widgetsRequested = true;
                    launcher.getStateController().startViewWithFlags(launcher.getMenuPanel(), 2, widgetsParams);
                    break;
                case R.string.uq:
                    animateItems = false;
                    Analytics.logEvent("Menu_Icon_Clicked", "type", "Screen Manager");
                    Analytics.logSimpleEvent("Menu_Icon_ScreenManager_Clicked");
                    Analytics.logEvent("Menu_ScreenManager_PageViewed", "from", "Menu Button");
                    // The screen manager is the workspace's own mode, no view started over the menu: the menu closes.
                    setPanelState(false);
                    launcher.showScreenManager(2);
                    break;
                case R.string.us:
                    Analytics.logEvent("Menu_Icon_Clicked", "type", "System Settings");
                    Analytics.logSimpleEvent("Menu_Icon_SystemSettings_Clicked");
                    ActivityLauncher.startActivitySafely(launcher, new Intent(Settings.ACTION_SETTINGS));
                    break;
                case R.string.ut:
                    Analytics.logEvent("Menu_Icon_Clicked", "type", "Themes");
                    Analytics.logSimpleEvent("Menu_Icon_Themes_Clicked");
                    ActivityLauncher.startActivitySafely(launcher, CustomizeActivity.createIntent(launcher, "From Menu", 0));
                    break;
                case R.string.uw:
                    // Records that the wallpapers badge was seen, so the next buildButtons call
                    // drops the badge from that button.
                    PreferenceStore.getInstance(AppContext.context).putBoolean("PREF_KEY_MENU_LAUNCHER_WALLPAPERS_BADGE_SHOWED", true);
                    Analytics.logEvent("Menu_Icon_Clicked", "type", "Wallpapers");
                    Analytics.logSimpleEvent("Menu_Icon_Wallpapers_Clicked");
                    ActivityLauncher.startActivitySafely(launcher, CustomizeActivity.createIntent(launcher, "From Menu", 1));
                    break;
            }
        }
    }

    private void buildButtons() {
        // Keeps the first three children and removes everything added after them, which is the
        // rows and spacers from an earlier show. Without this, each show would append six more
        // views.
        if (getChildCount() > 3) {
            removeViews(3, getChildCount() - 3);
        }

        // Flags that decide which labels get their spaces turned into line breaks further down.
        boolean isSupport = SafeMode.shouldWrapLabels();
        boolean isMeizu = SafeMode.shouldWrapScreenManagerLabel();
        for (int i = 0; i < ROW_COUNT; i++) {
            LinearLayout rowLayout = new LinearLayout(launcher);
            LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowLayout.setClipChildren(false);
            for (int j = 0; j < COLUMN_COUNT; j++) {
                final BubbleTextView btn = buttons[i][j];
                String name = launcher.getString(LABEL_RES[i][j]);

                if (TextUtils.equals(name, getResources().getString(R.string.un))) {
                    // Badge for the launcher-settings button. It is removed only when the check
                    // reports enabled and both extra conditions hold; otherwise the default badge
                    // is restored. The result arrives through the callback rather than as a return
                    // value.
                    SafeMode.checkEnabled(enabled -> {
                        if (enabled && (!ChargingState.isEnabled() || ClickTracker.hasClicked() || ClickTracker.hasShown())
                                && (NotificationCleanerProvider.isEnabled() || NotificationCleanerHelper2.isLauncherNotificationOpened())) {
                            btn.removeBadgeInfo();
                        } else {
                            btn.resetBadgeToDefault();
                        }
                    });
                } else if (TextUtils.equals(name, getResources().getString(R.string.uw))
                        && !PreferenceStore.getInstance(AppContext.context)
                        .getBoolean("PREF_KEY_MENU_LAUNCHER_WALLPAPERS_BADGE_SHOWED", false)) {
                    btn.setBadgeInfo(BadgeFactory.createBadge(R.drawable.a0w));
                    btn.setBadgeAutoScale(false);
                } else {
                    btn.removeBadgeInfo();
                }

                if (isSupport) {
                    if (TextUtils.equals(name, getResources().getString(R.string.uq))
                            || TextUtils.equals(name, getResources().getString(R.string.us))
                            || TextUtils.equals(name, getResources().getString(R.string.un))) {
                        // Turns each space into a line break so a multi-word label wraps. For
                        // example, a label "A B" becomes "A" over "B".
                        name = name.replace(" ", "\n");
                    }
                } else if (isMeizu) {
                    if (TextUtils.equals(name, getResources().getString(R.string.uq))) {
                        name = name.replace(" ", "\n");
                    }
                }

                // The icon is rebuilt on every show because reset clears each button's compound
                // drawables when the menu closes.
                FastBitmapDrawable drawable = launcher.createIconDrawable(
                        ContextCompat.getDrawable(launcher, ICON_RES[i][j]));
                btn.setPadding(DimenUtils.dpToPx(4f), 0, DimenUtils.dpToPx(4f), DimenUtils.dpToPx(5f));
                btn.setCompoundDrawables(null, drawable, null, null);
                btn.setText(name);
                btn.setTextSize(11);
                btn.setTextColor(getResources().getColor(R.color.l4));
                btn.setTag(LABEL_RES[i][j]);
                btn.setItemType(BubbleTextView.ItemType.MENU);

                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                btn.setOnClickListener(this);
                // Starts hidden. The enter animation or fade raises alpha, so buttons do not flash
                // at full opacity before their stagger delay.
                btn.setAlpha(0f);

                // The same view instance was in an earlier row. Adding it without removing it from
                // that parent would throw, since a view can have only one parent.
                ViewGroup btnParent = (ViewGroup) btn.getParent();
                if (btnParent != null) {
                    btnParent.removeView(btn);
                }
                rowLayout.addView(btn, itemParams);
            }

            // Left and right margin
            int horizontalMargin = (DimenUtils.getScreenWidth(launcher) - DimenUtils.dpToPx(56) * COLUMN_COUNT) / ((COLUMN_COUNT + 1) * 2);
            // Even spacing: with a 1080px screen and 56dp = 168px, the margin is (1080 - 3*168) /
            // 8 = 72px on each side of the row.
            rowLayoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
            addView(rowLayout, rowLayoutParams);

            // A zero-height, weight-1 spacer after each row. The three spacers share the leftover
            // height equally, spreading the rows vertically.
            View view = new View(launcher);
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
            addView(view, viewParams);
        }
    }

    private void show() {
        // Order matters: the view must be visible and rebuilt before animateShow starts animating
        // the buttons.
        state = 1;
        setVisibility(View.VISIBLE);
        buildButtons();
        animateShow();
    }

    private void animateShow() {
        launcher.onMenuOpened();

        // This background fade is not stored, so hide does not cancel it; hide starts its own
        // reverse fade instead.
        ObjectAnimator animator = ObjectAnimator.ofFloat(backgroundImage, "alpha", 0f, 1f);
        animator.setDuration(300);
        animator.start();

        // The end listener sets state to 2 and clears currentAnimator. hide cancels this animator
        // if it is still running.
        ValueAnimator alphaAnim = AnimatorUtils.ofFloat(this, 0f, 1f);
        alphaAnim.setDuration(200);
        alphaAnim.setInterpolator(AnimatorUtils.SHOW_INTERPOLATOR);
        currentAnimator = alphaAnim;
        alphaAnim.addListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = 2;
                currentAnimator = null;
            }
        });

        // Higher performance levels get staggered slide-ins; lower ones take the plain fade
        // branch.
        if (DevicePerformance.getLevel() >= 2) {
            animateBackground(300);
            alphaAnim.start();
            Animator lastAnimator = null;
            for (int i = 0; i < ROW_COUNT; i++) {
                for (int j = 0; j < COLUMN_COUNT; j++) {
                    Animator enterAnimator = createEnterAnimator(buttons[i][j]);
                    // Diagonal wave: the top-left button starts at 0ms, the middle one at
                    // (1+1)*20=40ms and the bottom-right one at 80ms.
                    enterAnimator.setStartDelay((i + j) * STAGGER_DELAY);
                    enterAnimator.start();
                    enterAnimators[i][j] = enterAnimator;
                    lastAnimator = enterAnimator;

                    final int row = i;
                    final int col = j;
                    // Only the bottom-right button, which has the largest delay and the same
                    // duration as the others, finishes last and so reports the menu as shown.
                    if (row == ROW_COUNT - 1 && col == COLUMN_COUNT - 1) {
                        lastAnimator.addListener(new AnimatorListenerAdapter2() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // hide sets state to 3 before cancelling the enter animators, and
                                // cancel still fires onAnimationEnd. This guard keeps a cancelled
                                // show from reporting onViewShown.
                                if (state == 3) {
                                    return;
                                }
                                // The launcher state changes only if the menu is still the top
                                // view; another view may have been pushed while the buttons were
                                // animating.
                                if (launcher.getStateController().getTopView() instanceof MenuLayout) {
                                    launcher.setState(Launcher.LauncherState.MENU_LAYOUT);
                                }
                                launcher.getStateController().onViewShown(MenuLayout.this);
                            }
                        });
                    }
                }
            }
        } else {
            animateBackground(200);
            alphaAnim.start();
            for (int i = 0; i < ROW_COUNT; i++) {
                for (int j = 0; j < COLUMN_COUNT; j++) {
                    // Resets visibility and translation that a previous slide-out may have left,
                    // so the fade starts from the resting position.
                    buttons[i][j].setVisibility(View.VISIBLE);
                    buttons[i][j].setAlpha(0f);
                    buttons[i][j].setTranslationY(0f);
                    // A view's animate() animator keeps its listener between uses. Clearing it
                    // stops a listener left by the previous hide from running reset at the end of
                    // this fade.
                    buttons[i][j].animate().setListener(null);

                    final int row = i;
                    final int col = j;
                    if (row == ROW_COUNT - 1 && col == COLUMN_COUNT - 1) {
                        // The bottom-right button fades in 250ms, against 350ms for the others, so
                        // onViewShown fires about 100ms before the rest reach full alpha.
                        buttons[i][j].animate().alpha(1f).setDuration(250).setListener(new AnimatorListenerAdapter2() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (launcher.getStateController().getTopView() instanceof MenuLayout) {
                                    launcher.setState(Launcher.LauncherState.MENU_LAYOUT);
                                }
                                launcher.getStateController().onViewShown(MenuLayout.this);
                            }
                        }).start();
                    } else {
                        buttons[i][j].animate().alpha(1f).setDuration(350).start();
                    }
                }
            }
        }
    }

    private void animateBackground(int duration) {
        animateItems = true;
        // The launcher's state manager may return no animator, in which case nothing runs. Setting
        // animateItems here re-enables the close animator for this show.
        ValueAnimator blurAnimator = launcher.getStateManager().createOpenAnimator(duration);
        if (blurAnimator != null) {
            blurAnimator.setInterpolator(new LinearInterpolator());
            blurAnimator.start();
        }
    }

    private void animateWorkspace() {
        if (animateItems) {
            // The close animator lasts 80*3=240ms and is delayed 20*12=240ms, so it starts once
            // the 240ms button exit is over.
            ValueAnimator blurAnimator = launcher.getStateManager().createCloseAnimator(ANIM_STEP * ROW_COUNT);
            if (blurAnimator != null) {
                blurAnimator.setStartDelay(STAGGER_DELAY * 12);
                blurAnimator.setInterpolator(new DecelerateInterpolator());
                blurAnimator.start();
            }
        }
    }

    private void hide(final boolean animated) {
        // Makes hide idempotent; a second call during the same close does nothing.
        if (state == 3) {
            return;
        }
        // Cancelled before state becomes 3, because cancelling fires this animator's end listener,
        // which sets state to 2; the assignment below then overwrites that.
        if (currentAnimator != null && currentAnimator.isRunning()) {
            currentAnimator.cancel();
        }
        state = 3;
        for (Animator[] rowAnimators : enterAnimators) {
            for (Animator enterAnimator : rowAnimators) {
                if (enterAnimator != null) {
                    enterAnimator.cancel();
                }
            }
        }
        hideSuppressed = false;
        // onMenuClosed is delayed 250ms after an animated hide and runs only if the launcher is
        // still on the workspace or the menu by then. An instant hide calls it at once.
        if (animated) {
            if (widgetsRequested) {
                widgetsRequested = false;
            } else {
                ThreadUtils.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (launcher.isInState(Launcher.LauncherState.WORKSPACE)
                                || launcher.isInState(Launcher.LauncherState.MENU_LAYOUT)) {
                            launcher.onMenuClosed();
                        }
                    }
                }, 250);
            }
        } else {
            launcher.onMenuClosed();
        }
        if (animated) {
            ObjectAnimator va = ObjectAnimator.ofFloat(backgroundImage, "alpha", 1f, 0f);
            va.setDuration(200);
            va.start();
            animateWorkspace();

            // The container hides immediately rather than fading with the buttons.
            if (container != null) {
                container.setVisibility(View.INVISIBLE);
            }

            if (DevicePerformance.getLevel() >= 2) {
                for (int i = 0; i < ROW_COUNT; i++) {
                    for (int j = 0; j < COLUMN_COUNT; j++) {
                        Animator exitAnimator = createExitAnimator(buttons[i][j]);
                        // Every exit animator has the same duration and starts at the same time,
                        // so the listener on the top-left button fires when the whole grid is
                        // done. It resets the menu, re-enables workspace touch and tells the state
                        // controller the view is gone.
                        if (i == 0 && j == 0) {
                            exitAnimator.addListener(new AnimatorListenerAdapter2() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    reset();
                                    Workspace workspace = launcher.getWorkspace();
                                    if (workspace != null) {
                                        workspace.setHandleTouchEvent(true);
                                    }
                                    launcher.getStateController().onViewRemoved(MenuLayout.this);
                                }
                            });
                        }
                        exitAnimator.start();
                    }
                }
            } else {
                for (int i = 0; i < ROW_COUNT; i++) {
                    for (int j = 0; j < COLUMN_COUNT; j++) {
                        // Clears the listener the fade-in path may have left on each button's
                        // animate() animator, so it cannot report onViewShown while the button
                        // fades out.
                        buttons[i][j].animate().setListener(null);
                        if (i == 0 && j == 0) {
                            buttons[i][j].animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter2() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    reset();
                                    Workspace workspace = launcher.getWorkspace();
                                    if (workspace != null) {
                                        workspace.setHandleTouchEvent(true);
                                    }
                                    launcher.getStateController().onViewRemoved(MenuLayout.this);
                                }
                            }).start();
                        } else {
                            buttons[i][j].animate().alpha(0f).setDuration(200).start();
                        }
                    }
                }
            }
        } else {
            if (container != null) {
                container.setVisibility(View.INVISIBLE);
            }
            // Background work is cancelled only if this show started it, that is, if no click
            // handed over to another view.
            if (animateItems) {
                launcher.getBackgroundController().cancel();
            }
            reset();
            // Workspace touch was turned off in setVisible; it is turned back on here once the
            // menu is gone without animation.
            Workspace page = launcher.getWorkspace();
            if (page != null) {
                page.setHandleTouchEvent(true);
            }
        }
    }

    private Animator createEnterAnimator(final View v) {
        // Translation follows the interpolated value, moving from 900px down to 0. Alpha uses the
        // raw play-time ratio, fading in over the first 16% of 1200ms, which is 192ms. For
        // example, at 96ms the ratio is 0.08, giving alpha 0.5.
        ValueAnimator enterAnimator = AnimatorUtils.ofFloat(v, 0f, 1f);
        enterAnimator.setDuration(ITEM_ANIM_DURATION * ROW_COUNT);
        enterAnimator.setInterpolator(new TensionInterpolator(0.4f));
        final float maxTTY = SLIDE_DISTANCE * ROW_COUNT;
        enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = animation.getCurrentPlayTime() * 1f / animation.getDuration();
                float translationY = (1f - (Float) animation.getAnimatedValue()) * maxTTY;
                v.setTranslationY(translationY);
                if (ratio < 0.16) {
                    v.setAlpha(ratio / 0.16f);
                } else {
                    v.setAlpha(1f);
                }
            }
        });
        // Moves the button to the start position at creation, so it waits 900px below its slot
        // during its stagger delay.
        v.setTranslationY(maxTTY);
        return enterAnimator;
    }

    private Animator createExitAnimator(final View v) {
        // The exit lasts 240ms and moves both values linearly with the interpolated ratio. At a
        // ratio of 0.5 the button sits 450px down at alpha 0.5.
        ValueAnimator exitAnimator = AnimatorUtils.ofFloat(v, 0f, 1f);
        exitAnimator.setDuration(ANIM_STEP * ROW_COUNT);
        exitAnimator.setInterpolator(AnimatorUtils.EXIT_INTERPOLATOR);
        exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (Float) animation.getAnimatedValue();
                v.setTranslationY(SLIDE_DISTANCE * ROW_COUNT * ratio);
                v.setAlpha(1f - ratio);
            }
        });
        return exitAnimator;
    }

    /**
     * Leaves the menu hidden and empty. Icons are dropped until the next buildButtons, state
     * returns to 0, and the launcher goes back to the workspace state only when no other view is
     * on top.
     */
    private void reset() {
        for (int i = 0; i < ROW_COUNT; i++) {
            for (int j = 0; j < COLUMN_COUNT; j++) {
                buttons[i][j].setCompoundDrawables(null, null, null, null);
            }
        }
        setVisibility(View.GONE);
        state = 0;
        if (launcher.getStateController().getTopView() == null) {
            launcher.setState(Launcher.LauncherState.WORKSPACE);
        }
        if (container != null) {
            container.removeAllViews();
        }
        // Releases any hosted content before emptying the container and dropping the reference.
        if (contentController != null) {
            contentController.release();
            container.removeAllViews();
            contentController = null;
        }
    }

    @Override
    public String getDescription() {
        return "MenuLayout";
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        // The extras are ignored; only the opening time is recorded for the stay-time event.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void setInteractive(boolean interactive) {
        // The flag is ignored; every call runs a full show with a rebuild and animation.
        show();
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void setOverlayEnabled(boolean enabled) {
        // Disabling the overlay closes the menu unless closing is suppressed.
        if (!hideSuppressed && !enabled) {
            setPanelState(false);
        }
    }

    /**
     * Only a false argument does anything: it asks the state controller to finish this view, with
     * true as the first argument.
     */
    public void setPanelState(boolean show) {
        if (!show) {
            launcher.getStateController().finishView(true, this);
        }
    }

    @Override
    public void setVisible(boolean animated) {
        // Workspace touch is turned off for the whole close and turned back on by whichever hide
        // path finishes, despite the method's name.
        Workspace workspace = launcher.getWorkspace();
        if (workspace != null) {
            workspace.setHandleTouchEvent(false);
        }
        hide(animated);
    }

    @Override
    public void onExit() {
        long delta = System.currentTimeMillis() - startTime;
        // Stay time in seconds, rounded half up: 2499ms gives 2 + 0 = "2" and 2500ms gives 2 + 1 =
        // "3".
        String deltaStr = "" + (delta / 1000 + (delta % 1000 >= 500 ? 1 : 0));
        Analytics.logEvent("Menu_Page_Disappear", "staytime", deltaStr);
    }

    @Override
    public boolean isTransitionTo(DesktopState state) {
        // Returns true only when the given state is null.
        return state == null;
    }

    @Override
    public boolean isVisible() {
        // Returns false on every call, whatever the menu's visibility.
        return false;
    }
}
