/*
 * onCreateView always returns a bare FrameLayout as its root. Without arguments, or when the show
 * flag is missing or false, it reports failure at once and leaves the root empty. Otherwise it
 * adds an AdHostView for the placement at full width, forwards shown and clicked events from it,
 * and starts a load whose loaded and failed results reach the listener. setAdListener has to be
 * called before onCreateView for the early failure to be heard, and onDestroyView destroys the
 * host view.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment that shows the express ad of the placement in its "ad_placement" argument, when the
 * "ACB_PHONE_MESSAGE_AD_SHOW" argument allows ads. The listener hears loaded, shown, clicked and
 * failed.
 */
public class AdFragment extends Fragment {
    private AdListener adListener;
    private AdHostView adView;

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FrameLayout root = new FrameLayout(inflater.getContext());
        Bundle args = getArguments();
        // May be null without arguments; AdHostView.load then reports a failure with code 15.
        String placement = args == null ? null : args.getString("ad_placement");
        boolean showAd = args != null && args.getBoolean("ACB_PHONE_MESSAGE_AD_SHOW", false);
        // This failure is reported synchronously, while failures from AdHostView arrive later
        // through its main-thread handler.
        if (!showAd) {
            if (adListener != null) {
                adListener.onAdFailed();
            }
            return root;
        }
        adView = new AdHostView(inflater.getContext(), placement, null);
        adView.setExpressAdViewListener(new AdHostView.ExpressAdViewListener() {
            @Override
            public void onAdShown(AdHostView view) {
                if (adListener != null) {
                    adListener.onAdShown();
                }
            }

            @Override
            public void onAdClicked(AdHostView view) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            // Closing the ad is not passed to the fragment's listener.
            @Override
            public void onAdClosed(AdHostView view) {
            }
        });
        root.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.loadAd(new AdHostView.ExpressAdLoadListener() {
            @Override
            public void onAdLoaded(AdHostView view, float height) {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailed(AdHostView view, AdError2 error) {
                if (adListener != null) {
                    adListener.onAdFailed();
                }
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when ads were not allowed, since the early return never creates a host view.
        if (adView != null) {
            adView.destroy();
            // Cleared so a later onCreateView starts with a fresh host view.
            adView = null;
        }
    }

    /** Each screen overrides the events it needs. */
    public interface AdListener {
        default void onAdLoaded() {
        }

        default void onAdShown() {
        }

        default void onAdClicked() {
        }

        default void onAdFailed() {
        }
    }
}
