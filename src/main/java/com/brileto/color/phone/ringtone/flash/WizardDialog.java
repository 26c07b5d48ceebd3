/*
 * Shows a non-cancelable three-page wizard dialog whose pages all bind to one inflated layout.
 * Both buttons hand the click to the current page and then advance, which slides the current page
 * out and the next one in and updates the step indicator. After a click on the last page, the
 * dialog dismisses itself one second later; that is the only dismissal in this class.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brileto.color.phone.ringtone.flash.zmoji.wizard.StepIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WizardDialog {

    private static final String TAG = WizardDialog.class.getSimpleName();

    private String firstKey;

    private String secondKey;

    private List<WizardStep> steps;

    /**
     * Walks steps in list order; when hasNext is false, the last page is showing.
     */
    private Iterator<WizardStep> stepIterator;

    private WizardStep currentStep;

    private StepIndicator stepIndicator;

    private Dialog dialog;

    public WizardDialog(String firstKey, String secondKey) {
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }

    public void show(Context context) {

        if (context == null) {
            Logger.info(TAG, "No current focused activity, skip");
            return;
        }

        final View layout = LayoutInflater.from(context).inflate(
            R.layout.sl, null);

        // Must run before the click listeners can fire, because they call currentStep, which
        // setupSteps sets to the first page.
        setupSteps(layout);

        stepIndicator = layout.findViewById(R.id.b9_);

        layout.findViewById(R.id.b9j).setOnClickListener(v -> {
            currentStep.onPrimaryClick();
            advance();
        });

        layout.findViewById(R.id.b9i).setOnClickListener(v -> {
            currentStep.onSecondaryClick();
            advance();
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        if (window != null) {
            // Transparent background so only the layout's own drawing shows; the shown event is
            // logged only when a window exists and the dialog is actually shown.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.getAttributes().gravity = Gravity.CENTER;

            AnalyticsLogger.logEvent("Zmoji_WallpaperAlert_Showed");
            dialog.show();
        }
    }

    private void setupSteps(View layout) {
        steps = new ArrayList<>();
        steps.add(new WallpaperGuidePage(firstKey));
        steps.add(new AllAppsIconGuidePage(secondKey));
        steps.add(new WizardStepThree());

        for (WizardStep step : steps) {
            step.bindViews(layout);
        }

        stepIterator = steps.iterator();
        // The first page becomes current without animateIn, so it appears as the layout presents
        // it.
        currentStep = stepIterator.next();
    }

    private void advance() {

        if (stepIterator.hasNext()) {
            WizardStep nextStep = stepIterator.next();
            currentStep.animateOut();
            nextStep.animateIn();
            currentStep = nextStep;

            // indexOf gives 1 for the second page and 2 for the third, matching the order in
            // setupSteps.
            stepIndicator.setStep(steps.indexOf(currentStep));
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips dismissing if the host activity is finishing or destroyed by the time
                    // the one-second delay ends.
                    if (!ActivityChecker.isDestroyedOrFinishing(SystemBarUtils.getActivity(
                        dialog.getContext()))) {
                        dialog.dismiss();
                    }
                }
            }, 1000L);
        }
    }
}
