package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Asks the user to accept or decline an incentivized ad in a dialog. Accept runs finishTask, and
 * decline hands the ad to the reward controller.
 */
class IncentivizedAdLauncher {

    private final AdContext adContext;
    private final AdRewardController rewardController;
    private final Activity activity;
    private final Runnable finishTask;
    private final AppLovinAdRewardListener rewardListener;
    private final Timer timer;

    private IncentivizedAdLauncher(final Builder builder) {
        adContext = builder.adContext;
        rewardController = builder.rewardController;
        activity = builder.activity;
        finishTask = builder.finishTask;
        rewardListener = builder.rewardListener;
        // Timer tasks run on this timer's own background thread, never on the UI thread.
        timer = new Timer("IncentivizedAdLauncher");
    }

    static Builder builder() {
        return new Builder();
    }

    /**
     * Safe to call from any thread, because the dialog is built and shown through runOnUiThread.
     */
    void launch(final AppLovinAd ad) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(adContext.getString(Keys.INCENTIVIZED_TITLE));
                builder.setMessage(adContext.getString(Keys.INCENTIVIZED_MESSAGE));
                // With back and outside taps ignored, the dialog closes only through a button, so
                // exactly one of ACCEPTED or DECLINED is tracked.
                builder.setCancelable(false);
                builder.setPositiveButton(adContext.getString(Keys.INCENTIVIZED_ACCEPT), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        adContext.getAnalytics().trackEvent(AnalyticsEvent.ACCEPTED);
                        // finishTask runs no sooner than 200 ms after the dismiss. It is posted
                        // back to the UI thread because the timer thread must not touch views.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(finishTask);
                            }
                        }, 200);
                    }
                });

                builder.setNegativeButton(adContext.getString(Keys.INCENTIVIZED_DECLINE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        adContext.getAnalytics().trackEvent(AnalyticsEvent.DECLINED);
                        // The same ad and listener given to launch are passed on unchanged.
                        rewardController.handleDeclined(ad, rewardListener);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * build() checks nothing, so any setter left uncalled leaves a null that fails only once
     * launch uses it.
     */
    static class Builder {

        private AdContext adContext;
        private AdRewardController rewardController;
        private Activity activity;
        private AppLovinAdRewardListener rewardListener;
        private Runnable finishTask;

        private Builder() {
        }

        Builder activity(final Activity activity) {
            this.activity = activity;
            return this;
        }

        Builder rewardListener(final AppLovinAdRewardListener rewardListener) {
            this.rewardListener = rewardListener;
            return this;
        }

        Builder rewardController(final AdRewardController rewardController) {
            this.rewardController = rewardController;
            return this;
        }

        Builder adContext(final AdContext adContext) {
            this.adContext = adContext;
            return this;
        }

        Builder finishTask(final Runnable finishTask) {
            this.finishTask = finishTask;
            return this;
        }

        /**
         * Each build starts a launcher with its own new Timer.
         */
        IncentivizedAdLauncher build() {
            return new IncentivizedAdLauncher(this);
        }
    }

}
