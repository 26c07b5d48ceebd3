/*
 * Supplies the content of a guide card for the charging show feature to BaseCard: title and
 * subtitle text with colors and size multipliers read from resources, button colors, label and
 * size, an icon and a background. Showing the card logs one analytics event and one parameterized
 * event. Clicking its button logs another pair and then opens ChargingShowActivity.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;

import com.bravoria.libchargingshow.activity.ChargingShowActivity;

public class ChargingGuidePage extends BaseCard {

    public ChargingGuidePage(Context context) {
        super(context);
    }

    @Override
    protected int getButtonType() {
        return 1;
    }

    @Override
    protected int getIndicatorType() {
        return 0;
    }

    @Override
    protected GuideText createTitleStyle() {
        TypedValue outValue = new TypedValue();
        // The dimen resource is read as a raw TypedValue and getFloat is taken from it, so
        // R.dimen.ib has to be declared as a plain float value rather than a dp or sp size.
        getResources().getValue(R.dimen.ib, outValue, true);
        float multiplier = outValue.getFloat();
        return new GuideText(
                getResources().getString(R.string.l3),
                getResources().getColor(R.color.hr),
                multiplier);
    }

    @Override
    protected GuideText createSubtitleStyle() {
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.i8, outValue, true);
        float multiplier = outValue.getFloat();
        return new GuideText(
                context.getString(R.string.l2),
                getResources().getColor(R.color.g0),
                multiplier);
    }

    /**
     * specifies the style
     */
    @Override
    protected ButtonSpec createButtonStyle() {
        // getDimension returns the size in pixels as a float, and the cast truncates it, so 47.9
        // px becomes 47.
        ButtonSpec btnSpec = new ButtonSpec(
                getResources().getColor(R.color.q6),
                getResources().getColor(R.color.fz),
                getResources().getString(R.string.zv),
                (int) getResources().getDimension(R.dimen.hn));
        return btnSpec;
    }

    @Override
    protected void onPageShown() {
        super.onPageShown();
        Analytics.logEvent("ChargingShow_GuidePage_Show");
        EventLogger.logEventWithParams("ChargingShow", "GuidePage", "Show");
    }

    /**
     * @return The drawable object of the icon.
     */
    @Override
    protected Drawable getIconDrawable() {
        return ContextCompat.getDrawable(context,R.drawable.ajn);
    }

    /**
     * @return The drawable object of the background, loaded once and cached.
     */
    @Override
    protected Drawable getBackgroundDrawable() {
        // The drawable is loaded on the first call only. Later calls return the same object, so
        // any state set on it is shared between them.
        if (cachedBackground == null) {
            cachedBackground = ContextCompat.getDrawable(context, R.drawable.a30);
        }
        return cachedBackground;
    }

    @Override
    protected void onButtonClicked(View view) {
        // Base handling and both click events happen before ChargingShowActivity.launch is called
        // with the clicked view's context.
        super.onButtonClicked(view);
        Analytics.logEvent("ChargingShow_GuidePage_OK_Clicked");
        EventLogger.logEventWithParams("ChargingShow", "GuidePage", "OK_Clicked");
        ChargingShowActivity.launch(view.getContext());
    }
}
