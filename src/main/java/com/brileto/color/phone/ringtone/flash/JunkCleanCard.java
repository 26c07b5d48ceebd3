/*
 * A 6-by-2 card that presents a junk-clean prompt built from an AdData.Config. The config's title
 * becomes the description text and its bitmap or drawable fills the image, while the icon, button
 * label and extra text come from resources. Clicking the action first logs a start/result/end trio
 * for the matching guide type. It then launches JunkCleanAnimationActivity with from-type 2 and,
 * when a config is present, its junk size and target package, and finally dismisses the card.
 * These overrides supply content to BaseCard's create and bind hooks.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.junkclean.JunkCleanAnimationActivity;

public class JunkCleanCard extends BaseCard {

    private AdData.Config adContent;
    /**
     * Chooses which analytics label onActionClicked records; guide types other than the two
     * junk-clean tips log nothing.
     */
    private GuideManager.GuideType tipType;

    public JunkCleanCard(Context context, AdData.Config adContent, GuideManager.GuideType tipType) {
        super(context);
        this.adContent = adContent;
        this.tipType = tipType;
    }

    @Override
    protected int getWidthSpan() {
        return 6;
    }

    @Override
    protected int getHeightSpan() {
        return 2;
    }

    @Override
    protected GuideText createHeaderTitle() {
        return null;
    }

    @Override
    protected GuideText createDescription() {
        // The config's title is shown as the body text in #454545.
        CharSequence text = adContent.title;
        return new GuideText(text, Color.parseColor("#454545"), 1f);
    }

    @Override
    protected ButtonSpec createButton() {
        return new ButtonSpec(Color.parseColor("#448AFF"), Color.parseColor("#FFFFFF"),
                getCardResources().getString(R.string.l9), (int) getCardResources().getDimension(R.dimen.hn));
    }

    @Override
    protected Drawable createIcon() {
        return ContextCompat.getDrawable(context, R.drawable.a1i);
    }

    @Override
    protected void bindExtraText() {
        super.bindExtraText();
        TextView tv = rootView.findViewById(R.id.aft);
        tv.setVisibility(View.VISIBLE);
        tv.setText(getCardResources().getString(R.string.ls));
    }

    @Override
    protected void bindImage(View rootView) {
        ImageView img = rootView.findViewById(R.id.aff);
        // A bitmap takes priority over a drawable; if both are null, the ImageView is left
        // unchanged.
        if (adContent.bitmap != null) {
            img.setImageBitmap(adContent.bitmap);
        } else if (adContent.drawable != null) {
            img.setImageDrawable(adContent.drawable);
        }
    }

    @Override
    protected void onActionClicked(View view) {
        // Each junk-clean tip type logs its start, result and end events back to back under its
        // own label, so one click records a complete run.
        switch (tipType) {
            case JUNK_CLEAN_INSTALL_TIP:
                Analytics2.Tracker.trackStart("Obsolete apk");
                Analytics2.Tracker.trackResult("Obsolete apk");
                Analytics2.Tracker.trackEnd("Obsolete apk");
                break;
            case JUNK_CLEAN_UNINSTALL_TIP:
                Analytics2.Tracker.trackStart("Residual Files");
                Analytics2.Tracker.trackResult("Residual Files");
                Analytics2.Tracker.trackEnd("Residual Files");
                break;
            default:
                break;
        }

        int fromType = getFromType();
        Analytics2.setDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED");
        final Intent intent = new Intent(view.getContext(), JunkCleanAnimationActivity.class);
        intent.putExtra("INTENT_KEY_FROM", fromType);

        // The target package goes through a static setter rather than the intent, and only when it
        // is non-empty; an empty or null package leaves the setter uncalled.
        if (adContent != null) {
            final String pkg = adContent.packageName;
            if (!TextUtils.isEmpty(pkg)) {
                JunkCleanAnimationActivity.setTargetPackage(pkg);
            }
            intent.putExtra("INTENT_KEY_JUNK_SIZE", adContent.junkSize);
        }

        // Suppresses the activity transition animation for this launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ActivityLauncher.startActivity(view.getContext(), intent);

        // The card dismisses itself only after the launch request has been made.
        dismiss();
    }

    /**
     * Constant origin code passed under INTENT_KEY_FROM.
     */
    private int getFromType() {
        return 2;
    }

    @Override
    protected void onShowWindow() {
        super.onShowWindow();
        // Extra window flags are applied after the base class has handled showing the window.
        FeatureFlags2.applyWindowFlags(activity.getWindow());
    }
}
