/*
 * Third wizard page: shows the step 3 drawable, turns on smart folders through SmartFolderHelper
 * on a primary click, and logs each click.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

public class WizardStepThree extends WizardStep {

    @Override
    public void bindViews(View layout) {
        super.bindViews(layout);
        this.image = layout.findViewById(R.id.b98);
        this.container = layout.findViewById(R.id.b9h);
        this.image.setImageResource(layout.getResources().getIdentifier(
            "zmoji_wizard_step_3", "drawable",
            layout.getContext().getPackageName()));
    }

    @Override
    public void onPrimaryClick() {
        Analytics.logEvent("Zmoji_SmartFolderAlert_Now_Clicked", true);
        SmartFolderHelper.enable(AppContext2.get());
    }

    @Override
    public void onSecondaryClick() {
        Analytics.logEvent("Zmoji_SmartFolderAlert_Later_Clicked", true);
    }

    @Override
    void animateIn() {
        super.animateIn();

        AnalyticsLogger.logEvent("Zmoji_SmartFolderAlert_Showed");
        // These are the shared buttons bound in the base class, so the labels stay on them after
        // this page appears.
        primaryButton.setText(R.string.a9u);
        secondaryButton.setText(R.string.a9t);
    }
}
