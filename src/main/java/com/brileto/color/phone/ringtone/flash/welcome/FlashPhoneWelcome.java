/*
 * Drives the first-run welcome as a chain of full-screen overlays added to the host: start video,
 * set-as-default page, theme chooser, loading animation, desktop icon highlight, then a rating or
 * feedback overlay and the host's wizard. currentStep works as a lock. Each show method runs only
 * while it is NONE and its overlay field is null, and each hide method removes the overlay and
 * sets NONE again, so the previous hide must run before the next show. Overlays report completion
 * through Pausable: pause() records checkpoints and resume() hides the overlay and opens the next
 * one. The host's onFinish call is what lets the loading overlay end.
 */
package com.brileto.color.phone.ringtone.flash.welcome;

import android.content.Intent;
import android.view.LayoutInflater;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AppConfig;
import com.brileto.color.phone.ringtone.flash.AppShortcutInfo;
import com.brileto.color.phone.ringtone.flash.BadgeManager;
import com.brileto.color.phone.ringtone.flash.DebugFlags;
import com.brileto.color.phone.ringtone.flash.LoadingHelper;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.Pausable;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;
import com.brileto.color.phone.ringtone.flash.SafeMode;
import com.brileto.color.phone.ringtone.flash.Welcome;

/**
 * Desktop introduction
 *
 */
public class FlashPhoneWelcome extends Welcome {

    /**
     * Records which overlay holds the flow; NONE means the next show call may proceed.
     */
    private Step currentStep = Step.NONE;
    private StartVideoLayout startVideoLayout;
    private SetAsDefaultLayout setAsDefaultLayout;
    private ChooseThemeLayout chooseThemeLayout;
    private FlashLoadingOverlay loadingOverlay;
    private DesktopIconsHighlightOverlay desktopIconsOverlay;
    private FeedBackOverlay feedbackOverlay;
    private FiveStarsOverlay fiveStarsOverlay;

    @Override
    public boolean isReady() {
        // Ready only until the loading step has been shown once, since showLoading marks it seen.
        return (SafeMode.isWelcomeEnabled() && !isLoadingSeen());
    }

    @Override
    public void start() {
    }

    @Override
    public void onToggle(boolean isChecked) {
        // The result is forwarded only while the set-as-default page exists; otherwise it is
        // dropped.
        if (setAsDefaultLayout != null) {
            setAsDefaultLayout.onSetAsDefaultResult(isChecked);
        }
    }

    @Override
    public void showStep(int theStep) {
        // The checkpoint is saved on every call, before the step check.
        if (SafeMode.isDefaultDialer()) {
            saveCheckPoint(1);
        }
        // Ignored while another step is on screen. Step 1 goes straight to loading and skips the
        // earlier pages; other values do nothing.
        if (currentStep == Step.NONE) {
            switch (theStep) {
                case 0:
                    showStartVideo();
                    break;
                case 1:
                    showLoading();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean isAvailable() {
        // The checks run in this order and stop at the first true, so a later overlay's
        // handleBackPress is not called. Because canDismiss always returns true, the result is
        // true while loading is shown.
        boolean available = ((desktopIconsOverlay != null && desktopIconsOverlay.handleBackPress()) ||
                (loadingOverlay != null && loadingOverlay.canDismiss()) ||
                (feedbackOverlay != null && feedbackOverlay.handleBackPress()) ||
                (fiveStarsOverlay != null && fiveStarsOverlay.handleBackPress()));

        return available;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 20 reaches the theme chooser; super receives every result.
        if (requestCode == 20) {
            if (chooseThemeLayout != null) {
                chooseThemeLayout.onPermissionResult(requestCode, permissions, grantResults);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onFinish() {
        Logger.debug("Welcome.test", "onFinishBindingWorkspace");

        // Tells the loading overlay it may end; does nothing if loading is not on screen.
        finishLoading();
    }


    private void showStartVideo() {
        if (startVideoLayout == null && currentStep == Step.NONE) {
            currentStep = Step.START;
            // Inflated with attachToRoot false, so host.addWelcomeOverlay does the attaching.
            startVideoLayout = (StartVideoLayout) LayoutInflater.from(host.getContext()).inflate(R.layout.r3, host.getOverlayContainer(), false);
            host.addWelcomeOverlay(startVideoLayout);
            startVideoLayout.setOnDismissListener(new Pausable() {
                @Override
                public void pause() {

                }

                @Override
                public void resume() {
                    hideStartVideo();
                    // Users who are already the default dialer skip the set-as-default page.
                    if (!SafeMode.isDefaultDialer()) {
                        showSetAsDefault();
                    } else {
                        showChooseTheme();
                    }
                }
            });
            startVideoLayout.registerGdprListener();
        }
    }

    private void hideStartVideo() {
        if (startVideoLayout != null) {
            // Resetting to NONE is what lets the next show call pass its guard.
            currentStep = Step.NONE;
            host.removeWelcomeOverlay(startVideoLayout);
            startVideoLayout = null;
        }
    }

    private void showSetAsDefault() {
        if (setAsDefaultLayout == null && currentStep == Step.NONE) {
            currentStep = Step.SET_AS_DEFAULT;
            SetAsDefaultLayout layout = (SetAsDefaultLayout) LayoutInflater.from(host.getContext()).inflate(R.layout.qt, host.getOverlayContainer(), false);
            host.addWelcomeOverlay(layout);
            layout.setHost(host);
            layout.setOnDismissListener(new Pausable() {
                @Override
                public void pause() {
                    if (SafeMode.isDefaultDialer()) {
                        saveCheckPoint(1);
                    }
                }

                @Override
                public void resume() {
                    hideSetAsDefault();
                    showChooseTheme();
                }
            });
            layout.showPage();
            setAsDefaultLayout = layout;
        }
    }

    private void hideSetAsDefault() {
        if (setAsDefaultLayout != null) {
            currentStep = Step.NONE;
            host.removeWelcomeOverlay(setAsDefaultLayout);
            setAsDefaultLayout = null;
        }
    }

    private void showChooseTheme() {
        if (chooseThemeLayout == null && currentStep == Step.NONE) {
            currentStep = Step.CHOOSE_THEME;
            ChooseThemeLayout layout = (ChooseThemeLayout) LayoutInflater.from(host.getContext()).inflate(R.layout.g0, host.getOverlayContainer(), false);
            host.addWelcomeOverlay(layout);
            layout.setOnDismissListener(new Pausable() {
                @Override
                public void pause() {
                    saveCheckPoint(1);
                }

                @Override
                public void resume() {
                    hideChooseTheme();
                    // hideChooseTheme must run first, so currentStep is NONE when showLoading
                    // checks it.
                    showLoading();
                }
            });
            layout.startIntro();
            Analytics.logEvent("Open_CallFlash_Showed", true);
            chooseThemeLayout = layout;
        }
    }

    private void hideChooseTheme() {
        if (chooseThemeLayout != null) {
            currentStep = Step.NONE;
            host.removeWelcomeOverlay(chooseThemeLayout);
            chooseThemeLayout = null;
        }
    }

    private void showLoading() {
        if (loadingOverlay == null && currentStep == Step.NONE) {
            currentStep = Step.LOADING;
            loadingOverlay = (FlashLoadingOverlay) LayoutInflater.from(host.getContext()).inflate(R.layout.l7, host.getOverlayContainer(), false);
            host.addWelcomeOverlay(loadingOverlay);
            // Start time for the loading duration reported when the overlay dismisses.
            final long startTime = System.currentTimeMillis();
            loadingOverlay.setOnDismissListener(new Pausable() {
                @Override
                public void pause() {
                }

                @Override
                public void resume() {

                    // The duration is logged in whole seconds, truncated: 3750 ms is logged as
                    // "3".
                    long timeLapse = System.currentTimeMillis() - startTime;
                    Analytics.logEvent("Opening_Screen_Showed", true, "LoadingTime",
                            String.valueOf(timeLapse / 1000));
                    // SHOWING_DESKTOP holds only during hideLoading and host.setWelcomeVisible; it
                    // is then set to NONE so showDesktopIconsHighlight passes its guard.
                    currentStep = Step.SHOWING_DESKTOP;
                    hideLoading();
                    host.setWelcomeVisible(false);
                    currentStep = Step.NONE;
                    showDesktopIconsHighlight();
                }
            });
            // After this call isReady returns false, so the welcome is not offered again even if
            // loading never completes.
            markLoadingSeen();
            host.onLoadingStarted();
            LoadingHelper.start();
        }

    }

    private void hideLoading() {
        if (loadingOverlay != null) {
            currentStep = Step.NONE;
            host.onLoadingFinished();
            host.removeWelcomeOverlay(loadingOverlay);
            // host.onLoadingFinished pairs with the onLoadingStarted call in showLoading; clearing
            // the field lets a later showLoading create a new overlay.
            loadingOverlay = null;
        }

    }

    private void finishLoading() {
        if (loadingOverlay != null) {
            // The overlay may defer the actual dismissal until its icon has made two turns.
            loadingOverlay.dismissWhenReady();
            DebugFlags.getInstance().markLoaded();
        }
    }

    private void showDesktopIconsHighlight() {
        if (desktopIconsOverlay == null && currentStep == Step.NONE) {
            currentStep = Step.FEATURE_ICON_HIGHLIGHT;
            DesktopIconsHighlightOverlay overlay = (DesktopIconsHighlightOverlay) LayoutInflater.from(host.getContext()).
                    inflate(R.layout.h9, host.getOverlayContainer(), false);
            host.addWelcomeOverlay(overlay);
            overlay.setLikeOrDislikeClickCallback(new DesktopIconsHighlightOverlay.LikeDislikeListener() {
                @Override
                public void onLikeClicked(int likePeroid, int dislikePeroid) {
                    // The runnable handed to the rating overlay removes the highlight overlay when
                    // it runs.
                    showFiveStarRate(likePeroid, dislikePeroid, () -> {
                        hideDesktopIconsHighlight();
                    });
                }

                @Override
                public void onDislikeClicked(int likePeroid, int dislikePeroid) {
                    showFeedback(likePeroid, dislikePeroid, () -> {
                        hideDesktopIconsHighlight();
                    });
                }
            });
            overlay.setOnDismissListener(new Pausable() {
                @Override
                public void pause() {
                    // Checkpoint 2 and the badge update happen before resume() moves on to the
                    // wizard.
                    saveCheckPoint(2);
                    trackThemeFeature();
                }

                @Override
                public void resume() {
                    hideDesktopIconsHighlight();
                    // The wizard's completion callback is what ends the welcome on the host.
                    host.showWizard(AppConfig.getWizardType(), true, () -> {
                        host.onWelcomeFinished();
                    });
                }
            });
            overlay.show(host);
            // The result only feeds analytics.
            SafeMode.checkSetAsHome(new SafeMode.ResultCallback() {
                @Override
                public void onResult(boolean isSet) {
                    if (isSet) {
                        Analytics.logEvent("Opening_Guide_Wallpaper_Showed_SetAsHome", true);
                    }
                }
            });
            desktopIconsOverlay = overlay;
        }
    }

    private void hideDesktopIconsHighlight() {
        if (desktopIconsOverlay != null) {
            // Resets the step only if the highlight still holds the flow; once the rating or
            // feedback overlay has taken over, its step is kept.
            if (currentStep == Step.FEATURE_ICON_HIGHLIGHT) {
                currentStep = Step.NONE;
            }
            host.removeWelcomeOverlay(desktopIconsOverlay);
            desktopIconsOverlay = null;
        }
    }

    private void showFiveStarRate(int likePeriod, int dislikePeriod, Runnable goToWizard) {
        // Set without a NONE guard, so this step takes over from the highlight while the highlight
        // overlay is still on screen.
        currentStep = Step.FIVE_STAR_RATE;
        // An existing overlay is reused and shown again with the new runnable, keeping the periods
        // and listener from when it was created.
        if (fiveStarsOverlay == null) {
            fiveStarsOverlay = (FiveStarsOverlay)
                    LayoutInflater.from(host.getContext()).inflate(R.layout.ik, host.getOverlayContainer(), false);
            host.addWelcomeOverlay(fiveStarsOverlay);
            fiveStarsOverlay.setPeriods(likePeriod, dislikePeriod);
            fiveStarsOverlay.setOnDismissListener(new Pausable() {

                @Override
                public void pause() {
                    saveCheckPoint(2);
                    trackThemeFeature();
                }

                @Override
                public void resume() {
                    hideFiveStarRate();
                    host.showWizard(AppConfig.getWizardType(), true, () -> {
                        host.onWelcomeFinished();
                    });
                }
            });
            fiveStarsOverlay.show(goToWizard);
        } else {
            fiveStarsOverlay.show(goToWizard);
        }
    }

    private void hideFiveStarRate() {
        if (fiveStarsOverlay != null) {
            currentStep = Step.NONE;
            host.removeWelcomeOverlay(fiveStarsOverlay);
            fiveStarsOverlay = null;
        }
    }

    private void showFeedback(int likePeroid, int dislikePeroid, Runnable goToWizard) {
        // Follows the same pattern as showFiveStarRate: it takes the step unconditionally and
        // reuses an existing overlay.
        currentStep = Step.FEEDBACK;
        if (feedbackOverlay == null) {
            feedbackOverlay = (FeedBackOverlay)
                    LayoutInflater.from(host.getContext()).inflate(R.layout.ii, host.getOverlayContainer(), false);
            host.addWelcomeOverlay(feedbackOverlay);
            feedbackOverlay.setPeriods(likePeroid, dislikePeroid);
            feedbackOverlay.setOnDismissListener(new Pausable() {
                @Override
                public void pause() {
                    saveCheckPoint(2);
                    trackThemeFeature();
                }

                @Override
                public void resume() {
                    hideFeedback();
                    host.showWizard(AppConfig.getWizardType(), true, () -> {
                        host.onWelcomeFinished();
                    });
                }
            });
            feedbackOverlay.show(goToWizard);
        } else {
            feedbackOverlay.show(goToWizard);
        }
    }

    private void hideFeedback() {
        if (feedbackOverlay != null) {
            currentStep = Step.NONE;
            host.removeWelcomeOverlay(feedbackOverlay);
            feedbackOverlay = null;
        }
    }

    /**
     * SHOWING_DESKTOP is set only briefly inside the loading overlay's dismiss handler.
     */
    enum Step {
        NONE,
        START,
        SET_AS_DEFAULT,
        CHOOSE_THEME,
        LOADING,
        SHOWING_DESKTOP,
        FEATURE_ICON_HIGHLIGHT,
        FIVE_STAR_RATE,
        FEEDBACK;

    }

    /**
     * Reads the remote config value at theme / Application / SellingPointFeature, converts it with
     * AppShortcutInfo, and passes it with AppShortcutInfo.currentValue() to BadgeManager.update.
     */
    private void trackThemeFeature() {
        BadgeManager.update(AppShortcutInfo.convert(RemoteConfig.getConfig(
                "theme", "Application", "SellingPointFeature")), AppShortcutInfo.currentValue());
    }
}
