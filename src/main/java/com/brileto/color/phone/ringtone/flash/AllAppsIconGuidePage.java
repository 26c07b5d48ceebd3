/*
 * Wizard step that offers an image as the all-apps icon. bindViews draws the image onto a bundled
 * step-two drawable as a preview, and animateIn relabels the buttons and logs that the step was
 * shown. The primary button sends the path in a broadcast with launcher start turned off; the
 * secondary button only logs.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class AllAppsIconGuidePage extends WizardStep {

    /**
     * Image file path, used both for the preview and as the broadcast extra.
     */
    private String iconPath;

    AllAppsIconGuidePage(String iconPath) {
        this.iconPath = iconPath;
    }

    @Override
    public void bindViews(View parent) {
        super.bindViews(parent);

        image = (ImageView) parent.findViewById(R.id.b97);
        container = parent.findViewById(R.id.b9g);

        // The drawable is found by name at runtime, and getIdentifier gives 0 when no such
        // resource exists; the three fractions go to overlayBitmap as they are.
        Bitmap bitmap = overlayBitmap(parent.getResources(),
                parent.getResources().getIdentifier(
                        "zmoji_wizard_step_2", "drawable", parent.getContext().getPackageName()),
                iconPath, 0.4f, 0.75f, 0.36f);
        image.setImageBitmap(bitmap);
    }

    @Override
    public void onPrimaryClick() {
        Analytics.logEvent("Zmoji_AllAppsIconAlert_OK_Clicked");

        Intent intent = new Intent("com.futurebits.zmoji.lib.intent.action.SET_AS_ALL_APPS_ICON");
        // setPackage limits delivery of the broadcast to receivers inside this app.
        intent.setPackage(AppContext.getContext().getPackageName());
        intent.putExtra("start_launcher_when_done", false);
        intent.putExtra("com.futurebits.zmoji.lib.extra.SET_AS_ALL_APPS_ICON", iconPath);
        AppContext.getContext().sendBroadcast(intent);
    }

    @Override
    public void onSecondaryClick() {
        Analytics.logEvent("Zmoji_AllAppsIconAlert_NO_Clicked");
    }

    @Override
    void animateIn() {
        super.animateIn();

        Analytics.logEvent("Zmoji_AllAppsIconAlert_Showed");
        primaryButton.setText(R.string.a9s);
        secondaryButton.setText(R.string.a9r);
    }
}
