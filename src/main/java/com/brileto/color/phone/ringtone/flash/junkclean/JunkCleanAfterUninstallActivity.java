/*
 * Shows an alert card for junk left by an app install or uninstall and passes the user on to the
 * clean animation. start() stores the config and guide type in static fields and launches the
 * activity. onCreate moves them into instance fields, clears the statics, and finishes at once if
 * either is missing. setupViews then fills the icon and message, styles the card, plays the
 * entrance animation and wires the clean and close buttons. The clean button logs analytics by
 * guide type, hands the package and junk size to JunkCleanAnimationActivity, and closes this
 * screen.
 */
package com.brileto.color.phone.ringtone.flash.junkclean;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.AdData;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.Analytics2;
import com.brileto.color.phone.ringtone.flash.AppContext2;
import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.ButtonSpec;
import com.brileto.color.phone.ringtone.flash.CrashReporter;
import com.brileto.color.phone.ringtone.flash.DrawableUtils;
import com.brileto.color.phone.ringtone.flash.GuideManager;
import com.brileto.color.phone.ringtone.flash.GuideText;
import com.brileto.color.phone.ringtone.flash.InterpolatorFactory;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ViewUtils;

public class JunkCleanAfterUninstallActivity extends BaseActivity {

    public static final String logTag = JunkCleanAfterUninstallActivity.class.getSimpleName();
    // Handed over from start() to the next onCreate()
    private static AdData.Config pendingInfo;
    private static GuideManager.GuideType pendingType;
    /**
     * Instance copies that outlive the cleared statics, so the click handlers and bindIcon still
     * see the config.
     */
    private AdData.Config junkInfo;
    private GuideManager.GuideType tipType;
    private ImageView iconView;
    private View cardView;
    private View rootView;

    /**
     * The hand-off goes through statics, not the Intent: a second start() before onCreate runs
     * overwrites the first pair, and only the last one is shown.
     */
    public static void start(AdData.Config info, GuideManager.GuideType type) {
        JunkCleanAfterUninstallActivity.pendingInfo = info;
        JunkCleanAfterUninstallActivity.pendingType = type;
        Intent intent = new Intent(AppContext2.getContext(), JunkCleanAfterUninstallActivity.class);
        ActivityLauncher.start(AppContext2.getContext(), intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values must be present. A recreated instance, for example after a configuration
        // change, finds them already cleared and closes at once.
        if (pendingInfo == null || pendingType == null) {
            clearPending();
            finish();
            return;
        }

        junkInfo = pendingInfo;
        tipType = pendingType;
        // Clearing right after the copy makes the hand-off single-use, so no later instance can
        // pick up a stale config.
        clearPending();

        setContentView(R.layout.hw);
        ViewGroup container = (ViewGroup) findViewById(R.id.tu);

        container.setBackgroundColor(getResources().getColor(R.color.qf));

        setupViews();

        // The same event is logged with type Launcher or OutOfLauncher, depending on whether the
        // launcher is in the foreground when the alert opens.
        if (Launcher.isForeground()) {
            Analytics.logEvent("JunkCleaner_SpecialAlert_Viewed", true, "type",
                    "Launcher");
            Logger.verbose(logTag, "JunkCleaner_SpecialAlert_Viewed Launcher");
        } else {
            Analytics.logEvent("JunkCleaner_SpecialAlert_Viewed", true, "type",
                    "OutOfLauncher");
            Logger.verbose(logTag, "JunkCleaner_SpecialAlert_Viewed OutOfLauncher");
        }
    }

    private void clearPending() {
        pendingInfo = null;
        pendingType = null;
    }

    /**
     * bindIcon reads junkInfo, so it depends on onCreate having copied the pending config first;
     * the layout is inflated without attaching and then added to the slot by hand.
     */
    private void setupViews() {
        FrameLayout slot = (FrameLayout) findViewById(R.id.ia);
        View view = LayoutInflater.from(this).inflate(R.layout.ho, slot, false);
        bindIcon(view);

        slot.addView(view);

        TextView messageView = (TextView) ViewUtils.findView(view, R.id.z_);

        bindText(messageView, buildMessage());

        cardView = findViewById(R.id.tv);

        assert cardView != null;
        cardView.setBackground(DrawableUtils.createRoundRect(Color.WHITE,
                getResources().getDimension(R.dimen.ie), false));
        iconView = (ImageView) findViewById(R.id.ty);
        rootView = findViewById(R.id.tu);
        // animateIn uses rootView, cardView and iconView, so it must run after the lookups above;
        // called earlier, it would throw a NullPointerException.
        animateIn();
        setupButtons();


        TextView feedBackTextView = (TextView) findViewById(R.id.aft);
        feedBackTextView.setVisibility(View.VISIBLE);
        feedBackTextView.setText(getResources().getString(R.string.ls));
    }

    /**
     * The card message is the config title, drawn in dark grey at full opacity.
     */
    private GuideText buildMessage() {
        CharSequence text = junkInfo.title;
        GuideText guide = new GuideText(text,
                Color.parseColor("#454545"), 1.0f);
        return guide;
    }

    /**
     * Null or empty text hides the view with GONE so it takes no space; a null view is skipped
     * entirely.
     */
    private void bindText(TextView view, GuideText text) {
        if (view != null && text != null && !TextUtils.isEmpty(text.getText())) {
            view.setVisibility(View.VISIBLE);
            view.setText(text.getText());
            view.setTextColor(text.getTextColor());
            view.setAlpha(text.getAlpha());
        } else if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The root fades in from 0 to 1 over 320 ms while the card fades in and grows from 97% to 100%
     * over 280 ms on a custom curve.
     */
    private void animateIn() {
        rootView.setAlpha(0.0f);
        rootView.animate().setDuration(320).alpha(1.0f)
                .start();
        cardView.setAlpha(0.0f);
        cardView.setScaleX(0.97f);
        cardView.setScaleY(0.97f);
        cardView.animate().alpha(1.0f).setDuration(280).scaleX(1.0f)
                .scaleY(1.0f)
                .setInterpolator(InterpolatorFactory.create(0.06f, 0.73f, 0.42f, 0.72f)).start();
        // This clears the R.id.ty view looked up in setupViews, not the R.id.aff icon that
        // bindIcon filled.
        clearIcon(iconView);
    }

    private void clearIcon(ImageView imageView) {
        imageView.setImageDrawable(null);
    }

    /**
     * Any exception while wiring the buttons is sent to CrashReporter instead of crashing the
     * alert; the buttons after the failing step are then left without listeners.
     */
    private void setupButtons() {
        TextView cleanButton = (TextView) findViewById(R.id.u1);
        ImageView closeButton = (ImageView) findViewById(R.id.u2);
        ButtonSpec tip = createTip();

        try {
            applyTip(cleanButton, tip);
            cleanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the two junk-clean guide types log tracker events; any other type goes
                    // straight on to the hand-off below.
                    switch (tipType) {
                        case JUNK_CLEAN_INSTALL_TIP: {
                            Analytics2.Tracker.trackStart("Obsolete apk");
                            Analytics2.Tracker.trackResult("Obsolete apk");
                            Analytics2.Tracker.trackEnd("Obsolete apk");
                            break;
                        }
                        case JUNK_CLEAN_UNINSTALL_TIP: {
                            Analytics2.Tracker.trackStart("Residual Files");
                            Analytics2.Tracker.trackResult("Residual Files");
                            Analytics2.Tracker.trackEnd("Residual Files");
                            break;
                        }
                    }

                    Analytics2.setDisplayType(
                            "POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED");

                    Intent scanningIntent = new Intent(v.getContext(), JunkCleanAnimationActivity.class);
                    scanningIntent.putExtra("INTENT_KEY_FROM", 2);
                    // The package goes through a static setter and the size through an Intent
                    // extra; an empty package name skips the setter.
                    if (junkInfo != null) {
                        String pkg = junkInfo.packageName;
                        if (!TextUtils.isEmpty(pkg)) {
                            JunkCleanAnimationActivity.setTargetPackage(pkg);
                        }
                        scanningIntent.putExtra("INTENT_KEY_JUNK_SIZE", junkInfo.junkSize);
                    }

                    // NO_ANIMATION suppresses the window transition, so the animation screen
                    // replaces the alert without a visible switch.
                    scanningIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ActivityLauncher.start(v.getContext(), scanningIntent);
                    finish();
                }
            });

            // The close button is optional in the layout; when it is absent, the card can only be
            // left through the clean button or Back.
            if (closeButton != null) {
                closeButton.setImageDrawable(getIcon());
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            CrashReporter.getInstance().report(e);
        }
    }

    /**
     * The colors and the label are fixed; the corner radius comes from a dimension and is
     * truncated to an int.
     */
    private ButtonSpec createTip() {
        ButtonSpec tip = new ButtonSpec(Color.parseColor("#448AFF"),
                Color.parseColor("#FFFFFF"),
                getResources().getString(R.string.l9),
                (int) getResources().getDimension(R.dimen.hn));
        return tip;
    }

    private void applyTip(TextView clean, ButtonSpec tip) {
        clean.setActivated(true);
        clean.setText(tip.getText());
        clean.setTextColor(tip.getTextColor());
        clean.setBackground(DrawableUtils.createButtonBackground(tip.getBackgroundColor(),
                tip.getPressedColor(), tip.getCornerRadius(),
                false, true));
    }

    private Drawable getIcon() {
        return ContextCompat.getDrawable(this, R.drawable.a1i);
    }

    /**
     * A bitmap takes precedence over a drawable; if the config has neither, the ImageView keeps
     * whatever the layout gives it.
     */
    private void bindIcon(View subView) {
        ImageView iconView = (ImageView) subView.findViewById(R.id.aff);
        if (junkInfo.bitmap != null) {
            iconView.setImageBitmap(junkInfo.bitmap);
        } else if (junkInfo.drawable != null) {
            iconView.setImageDrawable(junkInfo.drawable);
        }
    }

}
