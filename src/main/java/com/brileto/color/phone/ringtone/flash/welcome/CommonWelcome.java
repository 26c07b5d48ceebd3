/*
 * Runs a first-run guide as a chain of overlays added to the host's overlay container: startup,
 * set-as-default, permission request, loading, then a feature icon highlight and a folder icon
 * highlight, which can lead to a rating or feedback overlay. The single state field gates most
 * show methods, so a new step opens only while state is NONE and its own overlay field is null.
 * Each step's dismiss listener calls the matching remove method, which resets state to NONE,
 * before calling the next show method. saveCheckPoint(1) and saveCheckPoint(2) record progress,
 * and showStep(1) resumes directly at the loading step.
 */
package com.brileto.color.phone.ringtone.flash.welcome;

import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.BadgeManager;
import com.brileto.color.phone.ringtone.flash.WallpaperType;
import com.brileto.color.phone.ringtone.flash.WallpaperEngineProvider;
import com.brileto.color.phone.ringtone.flash.AppShortcutInfo;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.AppConfig;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.Pausable;
import com.brileto.color.phone.ringtone.flash.Welcome;
import com.brileto.color.phone.ringtone.flash.ResolverManager;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;
import com.brileto.color.phone.ringtone.flash.LoadingHelper;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.BackgroundExecutor;

public class CommonWelcome extends Welcome {

    /**
     * Names the step that currently holds the guide. SHOWING_DESKTOP and SNAPPING_PAGE are
     * transitional values held while the desktop is revealed or the host scrolls, and they block
     * any new step until a callback sets NONE again.
     */
    enum State {
        NONE,
        START,
        SET_AS_DEFAULT,
        REQUEST_PERMISSION,
        LOADING,
        SHOWING_DESKTOP,
        FEATURE_ICON_HIGHLIGHT,
        SNAPPING_PAGE,
        SMART_FOLDER_HIGHLIGHT,
        FIVE_STAR_RATE,
        FEEDBACK
    }

    /**
     * Every guarded show method returns early unless this is NONE. showFiveStars and showFeedback
     * set it without checking it.
     */
    private State state = State.NONE;

    /**
     * Each overlay field is non-null only while its overlay is attached. Show methods return early
     * when their field is set, and remove methods null it again.
     */
    private StartupLayout startupLayout;
    private CommonSetAsDefaultLayout setAsDefaultLayout;
    private CommonRequestPermissionLayout requestPermissionLayout;
    private CommonLoadingOverlay loadingOverlay;
    private CommonIconHighlightOverlay iconHighlightOverlay;
    private FiveStarsOverlay fiveStarsOverlay;
    private FeedBackOverlay feedBackOverlay;


    /**
     * Once showLoading has called markLoadingSeen, this returns false for good, even if the guide
     * is later restarted.
     */
    @Override
    public boolean isReady() {
        return ViewUtils.isWelcomeEnabled() && !isLoadingSeen();
    }

    /**
     * Checkpoint 1 is saved before the state check, so it is recorded even when a step is already
     * showing. Step values other than 0 and 1 do nothing.
     */
    @Override
    public void showStep(int step) {
        if (ViewUtils.isDefaultLauncher()) {
            saveCheckPoint(1);
        }
        if (state != State.NONE) {
            return;
        }
        // 0: fresh start, 1: continue from check point 1
        switch (step) {
            case 0:
                showStartup();
                break;
            case 1:
                showLoading(true);
                break;
        }
    }

    private void showStartup() {
        if (startupLayout != null) {
            return;
        }
        if (state != State.NONE) {
            return;
        }
        state = State.START;
        startupLayout = (StartupLayout) LayoutInflater.from(host.getContext()).inflate(R.layout.r1, host.getOverlayContainer(), false);
        host.addWelcomeOverlay(startupLayout);
        // Only resume drives the flow. It picks the first unmet requirement: the default launcher
        // first, then permissions, and otherwise loading without the title text.
        startupLayout.setOnDismissListener(new Pausable() {
            @Override
            public void pause() {

            }

            @Override
            public void resume() {
                // Removing first matters because removeStartup resets state to NONE; without that,
                // the next show method's guard would return early and the guide would stall.
                removeStartup();
                if (!ViewUtils.isDefaultLauncher()) {
                    showSetAsDefault();
                } else if (!CommonRequestPermissionLayout.hasRequiredPermissions(host.getContext())) {
                    showRequestPermission();
                } else {
                    Analytics.logEventWithFlag("Opening_Access_AllOpen_Default", true);
                    showLoading(false);
                }
            }
        });

    }

    /**
     * Does nothing when no startup overlay is attached, so a repeated dismiss leaves state
     * unchanged.
     */
    private void removeStartup() {
        if (startupLayout == null) {
            return;
        }
        state = State.NONE;
        host.removeWelcomeOverlay(startupLayout);
        startupLayout = null;
    }

    /**
     * The layout variant depends on ResolverManager.hasNativeHome(). The field is assigned only at
     * the end, after startGuide and logging, so onToggle ignores results until then.
     */
    private void showSetAsDefault() {
        if (setAsDefaultLayout != null) {
            return;
        }
        if (state != State.NONE) {
            return;
        }
        state = State.SET_AS_DEFAULT;

        final Context context = host.getContext();
        final boolean hasNativeHome = ResolverManager.hasNativeHome();
        final CommonSetAsDefaultLayout layout = (CommonSetAsDefaultLayout) LayoutInflater.from(context)
                .inflate(hasNativeHome ? R.layout.ge : R.layout.gd, host.getOverlayContainer(), false);
        host.addWelcomeOverlay(layout);
        layout.setHost(host);
        layout.setOnDismissListener(new Pausable() {
            @Override
            public void pause() {
                // If the app has become the default launcher by the time the layout pauses,
                // checkpoint 1 is stored so a later showStep(1) resumes at the loading step.
                if (ViewUtils.isDefaultLauncher()) {
                    saveCheckPoint(1);
                }
            }

            @Override
            public void resume() {
                removeSetAsDefault();
                if (!CommonRequestPermissionLayout.hasRequiredPermissions(context)) {
                    showRequestPermission();
                } else {
                    Analytics.logEventWithFlag("Opening_Access_AllOpen_Default", true);
                    showLoading(false);
                }
            }
        });
        layout.startGuide();
        // The page-shown event name records whether ResolverManager.isSetDefaultEnabled() was on.
        if(ResolverManager.isSetDefaultEnabled()){
            Analytics.logEvent("Opening_SetAsHome_Page_Showed_SetDefaultFL");
        }else{
            Analytics.logEvent("Opening_SetAsHome_Page_Showed_WithoutSetDefaultFL");
        }
        setAsDefaultLayout = layout;
    }

    /**
     * The field is cleared before the overlay is removed, so anything triggered during removal
     * already sees no set-as-default layout.
     */
    private void removeSetAsDefault() {
        if (setAsDefaultLayout != null) {
            state = State.NONE;
            final CommonSetAsDefaultLayout layout = setAsDefaultLayout;
            setAsDefaultLayout = null;
            host.removeWelcomeOverlay(layout);
        }
    }

    /**
     * The shown event is logged only after both guards pass, so repeat calls while a step is open
     * are not counted.
     */
    private void showRequestPermission() {
        if (requestPermissionLayout != null) {
            return;
        }
        if (state != State.NONE) {
            return;
        }
        Analytics.logEventWithFlag("Opening_AccessPage_View_Showed", true);
        state = State.REQUEST_PERMISSION;
        final CommonRequestPermissionLayout layout = (CommonRequestPermissionLayout) LayoutInflater.from(host.getContext())
                .inflate(R.layout.kh, host.getOverlayContainer(), false);
        host.addWelcomeOverlay(layout);
        requestPermissionLayout = layout;
        requestPermissionLayout.setHost(host);

        requestPermissionLayout.setOnDismissListener(new Pausable() {
            @Override
            public void pause() {
            }

            @Override
            public void resume() {
                removeRequestPermission();
                showLoading(false);
            }
        });
        // Permission results come back through onRequestPermissionsResult, which forwards only
        // request code 20 to this layout.
        requestPermissionLayout.startRequest();
    }

    private void removeRequestPermission() {
        if (requestPermissionLayout != null) {
            state = State.NONE;
            final CommonRequestPermissionLayout layout = requestPermissionLayout;
            requestPermissionLayout = null;
            host.removeWelcomeOverlay(layout);
        }
    }

    /**
     * The flag selects the text only: true (the resume from checkpoint 1) uses R.string.a9l, and
     * false (the fresh path) uses R.string.m1.
     */
    private void showLoading(boolean showLoadingTitle) {
        if (loadingOverlay != null) {
            return;
        }
        if (state != State.NONE) {
            return;
        }
        state = State.LOADING;
        loadingOverlay = (CommonLoadingOverlay) LayoutInflater.from(host.getContext())
                .inflate(R.layout.gc, host.getOverlayContainer(), false);
        host.addWelcomeOverlay(loadingOverlay);
        if (showLoadingTitle) {
            loadingOverlay.setContent(host.getContext().getString(R.string.a9l));
        } else {
            loadingOverlay.setContent(host.getContext().getString(R.string.m1));
        }
        // Used to report the loading time in whole seconds by integer division; for example, 4700
        // ms elapsed is logged as "4".
        final long startTime = System.currentTimeMillis();

        loadingOverlay.setOnDismissListener(new Pausable() {
            @Override
            public void pause() {
            }

            @Override
            public void resume() {
                Analytics.logEventWithParam("Opening_Screen_Showed", true, "LoadingTime", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
                // Wallpaper initialisation runs on the background executor. The live-wallpaper
                // event is logged only when the resulting type is LAUNCHER_LIVE.
                BackgroundExecutor.execute(() -> {
                    AppContext.getInstance().initWallpaper();
                    if (AppContext.getInstance().getWallpaperType() == WallpaperType.LAUNCHER_LIVE) {
                        Analytics.logEventWithParam("Opening_SetAsWallpaper_Clicked", true, "WallpaperName", WallpaperEngineProvider.getInstance().getWallpaperName());
                    }
                });
                removeLoading();
                // removeLoading has just set NONE, so SHOWING_DESKTOP is needed to block other
                // steps while the welcome is hidden. After 600 ms the state returns to NONE so
                // that showFeatureHighlight's guard passes.
                state = State.SHOWING_DESKTOP;
                host.setWelcomeVisible(false);
                BackgroundExecutor.postDelayed(() -> {
                    state = State.NONE;
                    showFeatureHighlight();
                }, 600);
            }
        });
        // Marking loading as seen before loading starts makes isReady return false from this point
        // on.
        markLoadingSeen();
        host.onLoadingStarted();
        LoadingHelper.startLoading();
    }


    /**
     * Called from onFinish; the overlay's dismissal then runs the resume listener set in
     * showLoading. Does nothing if no loading overlay is attached.
     */
    private void requestLoadingDismiss() {
        if (loadingOverlay != null) {
            loadingOverlay.requestDismiss();
        }
    }

    /**
     * The host is told that loading finished before the overlay is removed.
     */
    private void removeLoading() {
        if (loadingOverlay != null) {
            state = State.NONE;
            host.onLoadingFinished();
            host.removeWelcomeOverlay(loadingOverlay);
            loadingOverlay = null;
        }
    }

    /**
     * State is reset only for the two highlight states. When the like or dislike path has already
     * set FIVE_STAR_RATE or FEEDBACK, removing the highlight beneath it leaves that state in
     * place.
     */
    private void removeIconHighlight() {
        if (iconHighlightOverlay != null) {
            if (state == State.FEATURE_ICON_HIGHLIGHT
                    || state == State.SMART_FOLDER_HIGHLIGHT) {
                state = State.NONE;
            }
            final CommonIconHighlightOverlay overlay = iconHighlightOverlay;
            iconHighlightOverlay = null;
            host.removeWelcomeOverlay(overlay);
        }
    }

    /**
     * The target icon comes from the remote config value "SellingPointFeature". If the host finds
     * no view for it, the guide saves checkpoint 2, applies the feature setting and finishes at
     * once, skipping both highlights.
     */
    private void showFeatureHighlight() {

        if (iconHighlightOverlay != null) {
            return;
        }
        if (state != State.NONE) {
            return;
        }
        final int targetAppId = AppShortcutInfo.parseId(RemoteConfig.getString("theme", "Application", "SellingPointFeature"));
        final View anchor = host.findIconView(targetAppId);
        if (anchor != null) {
            // The last page index is captured now, so the later scroll goes to the page count at
            // the time the highlight appeared.
            final int lastPage = host.getPageCount() - 1;
            state = State.FEATURE_ICON_HIGHLIGHT;
            Analytics.logEvent("Opening_Guide_Wallpaper_Showed");
            final int[] screenLocation = getCenterOnScreen(anchor);
            showIconHighlight(screenLocation[0], screenLocation[1], R.layout.gb, new Pausable() {
                @Override
                public void pause() {
                }

                @Override
                public void resume() {
                    removeIconHighlight();
                    // snap to last page
                    state = State.SNAPPING_PAGE;
                    // SNAPPING_PAGE blocks other steps during the animated scroll. The callback
                    // restores NONE so that showSmartFolderHighlight's guard passes.
                    host.scrollToPage(lastPage, true, () -> {
                        state = State.NONE;
                        showSmartFolderHighlight();
                    });
                }
            }, true);
        } else {
            saveCheckPoint(2);
            applyFeatureSetting();
            host.finishWelcome();
        }
    }

    /**
     * Returns the anchor's centre in overlay-container coordinates, not raw screen coordinates.
     * For example, an icon at (100, 400) sized 80x96 gives (140, 448).
     */
    private int[] getCenterOnScreen(View anchor) {
        final int[] temp = new int[2];
        ViewUtils.getLocationInAncestor(anchor, host.getOverlayContainer(), temp, false);
        temp[0] += anchor.getWidth() / 2;
        temp[1] += anchor.getHeight() / 2;
        return temp;
    }

    /**
     * When the boolean resource R.bool.t is true, the content column drops its weight, wraps its
     * height and is pinned to the top with a 72 dp margin. The new overlay replaces
     * iconHighlightOverlay unconditionally, so callers check the field first.
     */
    private CommonIconHighlightOverlay showIconHighlight(int highlightX, int highlightY, @LayoutRes int layoutId, Pausable listener, boolean allowDismissAnytime) {
        final Context context = host.getContext();
        CommonIconHighlightOverlay overlay = (CommonIconHighlightOverlay) LayoutInflater.from(context)
                .inflate(layoutId, host.getOverlayContainer(), false);
        if(context.getResources().getBoolean(R.bool.t)){
            LinearLayout content = (LinearLayout) overlay.findViewById(R.id.xg);
            if(content != null){
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
                lp.weight = 0;
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.TOP;
                lp.topMargin = DisplayUtils.dpToPx(72);
                content.setLayoutParams(lp);
            }
        }
        final TextView welcomeSubTitle = (TextView) overlay.findViewById(R.id.aa7);
        // The gradient is applied only after the subtitle's first layout, once its width is known.
        applyGradientText(welcomeSubTitle);
        host.addWelcomeOverlay(overlay);
        overlay.setCenter(highlightX, highlightY);
        overlay.setOnDismissListener(listener);
        overlay.setDismissOnClick(allowDismissAnytime);
        overlay.startAppearAnimation();
        iconHighlightOverlay = overlay;
        return overlay;
    }

    /**
     * Uses the same iconHighlightOverlay slot as the feature highlight, so it returns early if
     * that overlay has not been removed. If no folder icon exists, the guide saves checkpoint 2
     * and finishes at once.
     */
    private void showSmartFolderHighlight() {
        if (iconHighlightOverlay != null) {
            return;
        }
        if (state != State.NONE) {
            return;
        }
        final View anchor = host.getFolderIconView();
        if (anchor != null) {
            state = State.SMART_FOLDER_HIGHLIGHT;
            Analytics.logEventWithFlag("Opening_Guide_SmartFolder_Showed", true);
            final int[] screenLocation = getCenterOnScreen(anchor);
            // Dismiss-on-click is off for this overlay; the like and dislike buttons wired in
            // animateSmartFolderGuide drive what happens next.
            final CommonIconHighlightOverlay overlay = showIconHighlight(screenLocation[0], screenLocation[1], R.layout.gf, new Pausable() {
                @Override
                public void pause() {
                    // check point 2
                    saveCheckPoint(2);
                    // Pausing counts as completing the guide: checkpoint 2 is saved and the
                    // feature setting is applied.
                    applyFeatureSetting();
                }

                @Override
                public void resume() {
                    removeIconHighlight();
                    // return to the default page, then finish
                    host.scrollToPage(AppConfig.getDefaultPage(), true, () -> host.finishWelcome());
                }
            }, false);
            if (overlay != null) {
                animateSmartFolderGuide(overlay);
            }
        } else {
            saveCheckPoint(2);
            applyFeatureSetting();
            host.finishWelcome();
        }
    }

    /**
     * Applies the default setting from AppShortcutInfo to the same remote-configured feature id
     * that showFeatureHighlight looks up.
     */
    private void applyFeatureSetting() {
        BadgeManager.setFeature(AppShortcutInfo.parseId(RemoteConfig.getString("theme", "Application", "SellingPointFeature")), AppShortcutInfo.getDefaultSetting());
    }

    /**
     * The button row fades in and rises from 20 dp below, taking 466 ms after a 1500 ms delay, so
     * it settles at 1966 ms. That is the delay used below to re-enable the clicks.
     */
    private void animateSmartFolderGuide(CommonIconHighlightOverlay overlay) {
        final View container = overlay.findViewById(R.id.aam);
        final View like = container.findViewById(R.id.aao);
        final View dislike = container.findViewById(R.id.aan);
        container.setAlpha(0f);
        container.setTranslationY(DisplayUtils.dpToPx(20));
        container.animate().alpha(1f).translationY(0).setDuration(466).setStartDelay(1500).start();
        // Each button opens its overlay from the button's own centre. The callback passed to show
        // removes the folder highlight underneath.
        like.setOnClickListener(v -> {
            final int[] screenLocation = getCenterOnScreen(like);
            Analytics.logEventWithFlag("Opening_Guide_SmartFolder_Like_Clicked", true);
            showFiveStars(screenLocation[0], screenLocation[1], () -> {
                removeIconHighlight();
            });
        });
        dislike.setOnClickListener(v -> {
            final int[] screenLocation = getCenterOnScreen(dislike);
            Analytics.logEventWithFlag("Opening_Guide_SmartFolder_Dislike_Clicked", true);
            showFeedback(screenLocation[0], screenLocation[1], () -> {
                removeIconHighlight();
            });
        });
        // block clicks until the appear animation has played
        like.setClickable(false);
        dislike.setClickable(false);
        // The user-leave hint is ignored during the appear animation and honoured again once the
        // buttons become clickable.
        overlay.setRespondsToUserLeaveHint(false);
        BackgroundExecutor.postDelayed(() -> {
            like.setClickable(true);
            dislike.setClickable(true);
            overlay.setRespondsToUserLeaveHint(true);
        }, 1966);
    }

    /**
     * The listener removes itself on its first call, so the shader is built once, spanning a
     * horizontal gradient from x = 0 to the view's width and clamped at the ends.
     */
    private void applyGradientText(final TextView textView) {
        textView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        textView.getPaint().setShader(new LinearGradient(0, 0, textView.getWidth(), 0, ContextCompat.getColor(textView.getContext(), R.color.rs), ContextCompat.getColor(textView.getContext(), R.color.rt), Shader.TileMode.CLAMP));
                    }
                });
    }

    /**
     * There is no state guard here. On a repeat call the existing overlay is shown again with the
     * new callback, but its position stays the one given at creation.
     */
    private void showFiveStars(int highlightX, int highlightY, Runnable onDismissListener) {
        state = State.FIVE_STAR_RATE;
        if (fiveStarsOverlay == null) {
            fiveStarsOverlay = (FiveStarsOverlay) LayoutInflater.from(host.getContext()).inflate(R.layout.ik, host.getOverlayContainer(), false);
            host.addWelcomeOverlay(fiveStarsOverlay);
            fiveStarsOverlay.setPeriods(highlightX, highlightY);
            // Pausing saves checkpoint 2 and applies the feature setting. Resuming removes the
            // overlay, scrolls to the default page and finishes the welcome once the scroll
            // completes.
            fiveStarsOverlay.setOnDismissListener(new Pausable() {
                @Override
                public void pause() {
                    // check point 2
                    saveCheckPoint(2);
                    applyFeatureSetting();
                }

                @Override
                public void resume() {
                    removeFiveStars();
                    host.scrollToPage(AppConfig.getDefaultPage(), true, () -> host.finishWelcome());
                }
            });
            fiveStarsOverlay.show(onDismissListener);
        } else {
            fiveStarsOverlay.show(onDismissListener);
        }
    }

    /**
     * Resets state to NONE only if the overlay is still attached.
     */
    private void removeFiveStars() {
        if (fiveStarsOverlay != null) {
            state = State.NONE;
            host.removeWelcomeOverlay(fiveStarsOverlay);
            fiveStarsOverlay = null;
        }
    }

    /**
     * Mirrors showFiveStars with the feedback layout. Its position is likewise fixed at the first
     * creation, and state is set without a guard.
     */
    private void showFeedback(int highlightX, int highlightY, Runnable onDismissListener) {
        state = State.FEEDBACK;
        if (feedBackOverlay == null) {
            feedBackOverlay = (FeedBackOverlay) LayoutInflater.from(host.getContext()).inflate(R.layout.ii, host.getOverlayContainer(), false);
            host.addWelcomeOverlay(feedBackOverlay);
            feedBackOverlay.setPeriods(highlightX, highlightY);
            feedBackOverlay.setOnDismissListener(new Pausable() {
                @Override
                public void pause() {
                    saveCheckPoint(2);
                    applyFeatureSetting();
                }

                @Override
                public void resume() {
                    removeFeedback();
                    host.scrollToPage(AppConfig.getDefaultPage(), true, () -> host.finishWelcome());
                }
            });
            feedBackOverlay.show(onDismissListener);
        } else {
            feedBackOverlay.show(onDismissListener);
        }
    }

    /**
     * Resets state to NONE only if the overlay is still attached.
     */
    private void removeFeedback() {
        if (feedBackOverlay != null) {
            state = State.NONE;
            host.removeWelcomeOverlay(feedBackOverlay);
            feedBackOverlay = null;
        }
    }

    /**
     * Leads into the loading overlay's dismiss listener, which continues the guide to the desktop
     * and the highlights.
     */
    @Override
    public void onFinish() {
        requestLoadingDismiss();
    }

    /**
     * Forwarded only while the set-as-default layout is attached; otherwise the toggle result is
     * dropped.
     */
    @Override
    public void onToggle(boolean isChecked) {
        if (setAsDefaultLayout != null) {
            setAsDefaultLayout.onResult(isChecked);
        }
    }

    /**
     * Short-circuit order matters: the highlight's tryDismiss is tried first, and the later
     * overlays are not asked once one returns true. Returns false when no attached overlay handles
     * it.
     */
    @Override
    public boolean isAvailable() {
        return iconHighlightOverlay != null && iconHighlightOverlay.tryDismiss()
                || loadingOverlay != null && loadingOverlay.canDismiss()
                || feedBackOverlay != null && feedBackOverlay.handleBackPress()
                || fiveStarsOverlay != null && fiveStarsOverlay.handleBackPress();
    }

    /**
     * No activity results are handled here.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Only request code 20 reaches the permission layout, and only while it is attached; super is
     * always called afterwards.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 20) {
            if (requestPermissionLayout != null) {
                requestPermissionLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Nothing to do on start; the guide begins through showStep.
     */
    @Override
    public void start() {
    }
}
