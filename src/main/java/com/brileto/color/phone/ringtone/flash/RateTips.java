package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * The five-star rate tip that {@link FiveStarRateTip} shows (GuideManager type FIVE_STAR_RATE) at a
 * good moment of the app ({@link RateSource}): a card over the screen asking for a rating. "Rate 5
 * stars" opens the app's store page; "Later" or Back close it and the guide queue moves on.
 */
public class RateTips {

    /** Where the rate tip was asked for. */
    public enum RateSource { WALLPAPER, BOOST, BOOSTPLUS, SETTING, BACK_DESKTOP }

    private static AlertDialog floatingTip;

    /** Shows the tip for source over the activity context is (nothing shows for another context). */
    public static void recordAction(Context context, RateSource source) {
        Analytics.logEvent("FiveStar_Tip_Showed", "Source", source.name());
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            GuideManager.getInstance().showNext();
            return;
        }
        hideFloatingTip();
        floatingTip = new AlertDialog.Builder(context)
                .setMessage(R.string.extras10_five_star_title)
                .setPositiveButton(R.string.extras10_five_star_rate, (dialog, which) -> {
                    Analytics.logEvent("FiveStar_Tip_Rate_Clicked", "Source", source.name());
                    ThemeInstaller.openStore();
                })
                .setNegativeButton(R.string.extras10_later, null)
                .create();
        floatingTip.setOnDismissListener(dialog -> {
            floatingTip = null;
            if (GuideManager.getInstance().getCurrent().guideType == GuideManager.GuideType.FIVE_STAR_RATE) {
                GuideManager.getInstance().showNext();
            }
        });
        floatingTip.show();
    }

    public static void hideFloatingTip() {
        if (floatingTip != null) {
            AlertDialog tip = floatingTip;
            floatingTip = null;
            tip.setOnDismissListener(null);
            tip.dismiss();
        }
    }
}
