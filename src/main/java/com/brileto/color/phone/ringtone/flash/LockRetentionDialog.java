/*
 * A card dialog with a title, body text, main icon, secondary icon and an image set to 150 dp
 * high, plus two buttons. The positive button logs an analytics event and may dismiss the card.
 * The negative button may dismiss it and also finishes the host activity. The colors, text sizes
 * and button heights come from resources or are given directly in the getters.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class LockRetentionDialog extends BaseCard {

    public LockRetentionDialog(Context context) {
        super(context);
    }

    @Override
    protected int getPrimaryType() {
        return 3;
    }

    @Override
    protected int getSecondaryType() {
        return 0;
    }

    @Override
    protected GuideText getPrimaryText() {
        return new GuideText(getResources().getString(R.string.extras10_retention_title), Color.parseColor("#3c3c3c"), 1f);
    }

    @Override
    protected GuideText getSecondaryText() {
        return new GuideText(getResources().getString(R.string.extras10_retention_text), Color.parseColor("#454545"), 0.78f);
    }

    @Override
    protected ButtonSpec getPositiveButton() {
        int bgColor = getResources().getColor(R.color.q6);
        int textColor = Color.WHITE;
        String buttonText = getResources().getString(R.string.extras10_retention_lock);
        final int height = (int) getResources().getDimension(R.dimen.hn);
        // getDimension gives pixels as a float, and the cast truncates it, for example 47.5
        // becomes 47.
        return new ButtonSpec(bgColor, textColor, buttonText, height);
    }

    @Override
    protected ButtonSpec getNegativeButton() {
        int bgColor = Color.WHITE;
        int textColor = Color.parseColor("#448AFF");
        String buttonText = getResources().getString(R.string.extras10_retention_leave);
        final int height = (int) getResources().getDimension(R.dimen.hn);
        return new ButtonSpec(bgColor, textColor, buttonText, height);
    }

    @Override
    protected Drawable getIcon() {
        return ContextCompat.getDrawable(activity, R.drawable.ajn);
    }

    @Override
    protected void onPositiveClick(View v) {
        Analytics.trackEvent("AppLock_Alert_Rention_LockApps_Click");
        if (!SystemBarUtils.isActivityAlive(SystemBarUtils.getActivity(activity))) {
            dismiss();
        }
    }

    @Override
    protected void onNegativeClick(View v) {
        if (!SystemBarUtils.isActivityAlive(SystemBarUtils.getActivity(activity))) {
            dismiss();
        }
        // The reference is nulled after finish, so a second negative click does not call finish
        // again.
        if (activity != null) {
            activity.finish();
            activity = null;
        }
    }


    @Override
    protected Drawable getSecondaryIcon() {
        return ContextCompat.getDrawable(activity, R.drawable.a0j);
    }

    @Override
    protected void setupImage(ImageView imageView) {
        // Only the height of the existing layout params is changed. The image view must already
        // have layout params, for example from inflation, or this throws a NullPointerException.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = DisplayUtils.dpToPx(150.0F);
        imageView.setLayoutParams(layoutParams);

        // The height is set before the base setup runs, so that setup sees the 150 dp height.
        super.setupImage(imageView);
    }

}
