/*
 * Builds a prompt to set the app as home launcher from one of two layouts, with analytics keyed by
 * popup type. The constructor stores the type and fills a layout through setupContent. It then
 * logs a show event for types 1 and 2; the same type later picks the click events and guide entry.
 * All clicks go through onClick. The primary-action ids lead to handlePrimaryAction, which saves a
 * GuideEntry ordinal and reports the type. The close ids finish the host activity.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressLint("ViewConstructor")
public class SetAsHomeDialog extends FrameLayout implements View.OnClickListener {
    /**
     * 1 selects the Back events and BACK_TO_DESKTOP, 2 the Quit events; any other value logs no
     * type-specific event and keeps BALL_GUIDE.
     */
    private int popupType;

    public SetAsHomeDialog(Context context, int type) {
        super(context);
        this.popupType = type;
        setupContent();
        switch (type) {
            case 1:
                Analytics.trackFlag("SetAsHome_Alert_Back_Show",
                        true);
                Analytics2.logEvent("Back",
                        "SetAsHome_Alert_Back_Show");
                break;
            case 2:
                Analytics.trackFlag("SetAsHome_Alert_Quit_Show",
                        true);
                Analytics2.logEvent("Quit",
                        "SetAsHome_Alert_Quit_Show");
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Each layout has its own ids for the two roles, so both pairs are handled: u1 and b42
        // trigger the primary action, u2 and an9 close.
        switch (v.getId()) {
            case R.id.u1:
            case R.id.b42:
                handlePrimaryAction();
                break;
            case R.id.u2:
            case R.id.an9:
                // Finishing happens only when the view was built with an Activity context;
                // otherwise the click does nothing.
                if (getContext() instanceof Activity) {
                    final Activity activity = (Activity) getContext();
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The image layout is used for the cookie variant or when the boolean resource p is false;
     * otherwise the text layout is used.
     */
    private void setupContent() {
        if (LauncherApplication.isLauncherCookie()
                || !getResources().getBoolean(R.bool.p)) {
            inflateImageLayout();
        } else {
            inflateTextLayout();
        }
        Analytics.trackEvent("SetAsHome_PopUp_Alert_Show");
    }

    @SuppressLint("StringFormatInvalid")
    private void inflateTextLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.qw, this, true);
        findViewById(R.id.an9).setOnClickListener(this);
        TextView primaryAction = findViewById(R.id.b42);
        primaryAction.setOnClickListener(this);
        primaryAction.setText(AppContext2.getInstance().getString(R.string.zv));
        TextView sub = findViewById(R.id.bm);
        // getString fills the a4r arguments with bjs, and String.format then applies bjs again to
        // any specifier left in that result.
        sub.setText(String.format(AppContext2.getInstance().getString(R.string.a4r, AppContext2.getInstance().getString(R.string.bjs)), AppContext2.getInstance().getString(R.string.bjs)));
        ((TextView) findViewById(R.id.b41)).setText(AppContext2.getInstance().getString(R.string.a52));
    }

    private void inflateImageLayout() {

        boolean isCookie = LauncherApplication.isLauncherCookie();

        // With attachToRoot true, inflate returns this view itself, so parent is the dialog and
        // receives the background color.
        final ViewGroup parent = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.hv, this, true);

        ImageView topIcon = (ImageView) parent.findViewById(R.id.u2);
        parent.findViewById(R.id.u1).setOnClickListener(this);
        parent.setBackgroundColor(getResources().getColor(R.color.hm));

        if (LauncherApplication.isLauncher()) {
            topIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.a1i));
        } else {
            topIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ajn));
        }

        // Cookie is checked before isLauncherNut, so it wins when both flags are set; otherwise
        // q6.
        @ColorRes final int cardColorRes;

        if (isCookie) {
            cardColorRes = R.color.hn;
        } else if (LauncherApplication.isLauncherNut()) {
            cardColorRes = R.color.s3;
        } else {
            cardColorRes = R.color.q6;
        }

        topIcon.setOnClickListener(this);

        // In the cookie variant the boolean, title and subtitle resources are passed as 0 and a
        // different drawable is used.
        GuideItemInfo info = new GuideItemInfo(R.color.pg,
                isCookie ? 0 : R.bool.r,
                isCookie ? 0 : R.string.bq7,
                isCookie ? 0 : R.string.bq6,
                isCookie ? R.drawable.aer : R.drawable.aeq,
                cardColorRes);

        // One TypedValue serves both sizes; each getValue call overwrites it, so each float is
        // read before the next call.
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.ib, typedValue, true);
        float textSize = typedValue.getFloat();
        GuideText first = new GuideText(String.format(AppContext2.getInstance().getString(R.string.a4r, AppContext2.getInstance().getString(R.string.bjs)), AppContext2.getInstance().getString(R.string.bjs)),
                getResources().getColor(R.color.g2), textSize);
        getResources().getValue(R.dimen.i8, typedValue, true);
        textSize = typedValue.getFloat();
        GuideText second = new GuideText(AppContext2.getInstance().getString(R.string.a52),
                getResources().getColor(R.color.g0), textSize);

        BaseCard.addCard(parent, getContext(), info, first, null, second,
                0, AppContext2.getInstance().getString(R.string.zv));

    }

    private void handlePrimaryAction() {
        ResolverManager.GuideEntry guideEntry = ResolverManager.GuideEntry.BALL_GUIDE;
        switch (popupType) {
            case 1:
                Analytics.trackFlag("SetAsHome_Alert_Back_Click",
                        true);
                Analytics2.logEvent("Back",
                        "SetAsHome_Alert_Back_Click");
                guideEntry = ResolverManager.GuideEntry.BACK_TO_DESKTOP;
                break;
            case 2:
                Analytics.trackFlag("SetAsHome_Alert_Quit_Click",
                        true);
                Analytics2.logEvent("Quit",
                        "SetAsHome_Alert_Quit_Click");
                guideEntry = ResolverManager.GuideEntry.BALL_GUIDE;
                break;
            default:
                break;
        }

        Analytics.trackEvent("SetAsHome_PopUp_Alert_Show_Click");


        // Same key as the clear dialog writes, so the latest click's entry replaces any earlier
        // value.
        FeatureFlags2.putValue(getContext(),
                "show.set.default.source",
                guideEntry.ordinal());

        GuideStatsReporter.report(popupType);
    }
}
