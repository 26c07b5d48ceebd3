/*
 * Inflates the frame of an express interstitial from one of two layout resources, moves the ad's
 * view into its content area and makes the close button finish the hosting activity. The layout is
 * chosen by name through InterstitialLayout.fromName.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

public class InterstitialLayoutFactory
{
    public enum InterstitialLayout {
        EXPRESS_1(R.layout.acb_express_interstitial_effect_1), EXPRESS_2(R.layout.acb_express_interstitial_effect_2);

        /**
         * Keys are the lowercased constant names, "express_1" and "express_2", filled once by the
         * static block.
         */
        private static final HashMap<String, InterstitialLayout> byName = new HashMap<String, InterstitialLayout>();

        InterstitialLayout(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        static {
            for (InterstitialLayout code : InterstitialLayout.values())
                byName.put(code.toString().toLowerCase(Locale.ENGLISH), code);
        }

        public int getLayoutRes() {
            return layoutRes;
        }

        private int layoutRes;

        /**
         * Case-insensitive, and any unknown name falls back to EXPRESS_1: "Express_2" gives
         * EXPRESS_2, while "fancy" gives EXPRESS_1. A null name throws.
         */
        public static InterstitialLayout fromName(String name) {
            InterstitialLayout layout = byName.get(name.toLowerCase(Locale.ENGLISH));
            if (layout == null)
                //unknown style
                return EXPRESS_1;
            else
                return layout;
        }
    }

    public static View createView(final Activity activity, ViewGroup parent, InterstitialLayout layout, ExpressInterstitialAd ad) {
        // Inflates with attachToRoot false, so the parent only supplies layout parameters and the
        // caller adds the returned view.
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(layout.getLayoutRes(), parent, false);
        View viewAd = ad.getViewAd().getAdView(activity);
        if (viewAd != null) {
            // A view can have only one parent, so it is detached first; removeAllViews clears
            // every child of the previous container, not just this view.
            if (viewAd.getParent() != null && viewAd.getParent() instanceof ViewGroup) {
                ((ViewGroup) viewAd.getParent()).removeAllViews();
            }
            ((ViewGroup) view.findViewById(R.id.content_view)).addView(viewAd);
        }

        // The close button is optional in a layout, and it finishes the activity rather than
        // notifying the ad directly.
        TextView closeButton = (TextView) view.findViewById(R.id.close_btn);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
        return view;
    }
}
