/*
 * Builds a dialog that logs show analytics on construction, then inflates and fills its title,
 * subtitle, image and styled action button. The close control only finishes the host activity. The
 * action button logs click analytics and saves the DIALOG_CLEAR_DEFAULT ordinal under
 * show.set.default.source. It then finishes the activity with a custom exit animation and reports
 * the source passed in.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

public class ClearDialogView extends ConstraintLayout {
    private Activity activity;
    private int source;

    /**
     * The activity is kept for string lookups and finishing; source is read only when the action
     * is clicked.
     */
    public ClearDialogView(Activity activity, int source) {
        super(activity);
        this.source = source;
        this.activity = activity;
        Analytics.trackEvent("SetAsHome_Alert_Clear_Show");
        Analytics2.logEvent("Clear", "SetAsHome_Alert_Clear_Show");
        Analytics.trackFlag("SetAsHome_Alert_Show_SingleMode", true);
        inflateClearLayout();
    }

    private void inflateClearLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.dd, this, true);
        TextView title = (TextView) findViewById(R.id.z9);
        TextView subtitle1 = (TextView) findViewById(R.id.y6);
        TextView action = (TextView) findViewById(R.id.y7);
        ImageView imageView = (ImageView) findViewById(R.id.y5);

        title.setText(activity.getString(R.string.bq5));
        subtitle1.setText(activity.getString(R.string.a4x, getResources().getString(R.string.bjs)));
        imageView.setImageResource(R.drawable.aeo);

        findViewById(R.id.y8).setOnClickListener(view -> activity.finish());

        action.setBackground(DrawableFactory.createBackground(
                getResources().getColor(R.color.q6),
                (int) getResources().getDimension(R.dimen.hn),
                true));

        action.setText(activity.getString(R.string.bq4));
        action.setOnClickListener(view -> {
            ResolverManager.GuideEntry guideEntry = ResolverManager.GuideEntry.DIALOG_CLEAR_DEFAULT;

            Analytics.trackEvent("SetAsHome_Alert_Clear_Click");
            Analytics2.logEvent("Clear", "SetAsHome_Alert_Clear_Click");
            Analytics.trackFlag("SetAsHome_Alert_Click_SingleMode", true);


            // Because an ordinal is stored, the saved value depends on the declaration order of
            // GuideEntry.
            FeatureFlags2.putValue(activity,
                    "show.set.default.source",
                    guideEntry.ordinal());
            activity.finish();
            // Called right after finish so the exit uses this animation instead of the default
            // one.
            activity.overridePendingTransition(0, R.anim.t);

            GuideStatsReporter.report(source);
        });
    }
}
