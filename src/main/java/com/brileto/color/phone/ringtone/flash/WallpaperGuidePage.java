/*
 * Wizard step that offers an image as the wallpaper. bindViews draws the path onto a bundled
 * step-one drawable as a preview. The primary button sends the path in a broadcast limited to this
 * package with launcher start turned off, and the secondary button only logs. Unlike the all-apps
 * step, animateIn here relabels the buttons without logging a shown event.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class WallpaperGuidePage extends WizardStep {

    private String wallpaperPath;

    WallpaperGuidePage(String wallpaperPath) {
        this.wallpaperPath = wallpaperPath;
    }

    @Override
    public void bindViews(View parent) {
        super.bindViews(parent);

        image = (ImageView) parent.findViewById(R.id.b96);
        container = parent.findViewById(R.id.b9f);

        // Same compositing call as the icon step, with its own drawable and fractions;
        // getIdentifier gives 0 if the drawable name is missing.
        Bitmap bitmap = overlayBitmap(parent.getResources(),
                parent.getResources().getIdentifier(
                        "zmoji_wizard_step_1", "drawable", parent.getContext().getPackageName()),
                wallpaperPath, 0.32f, 0.5f, 0.55f);
        image.setImageBitmap(bitmap);
    }

    @Override
    public void onPrimaryClick() {
        Analytics.logEvent("Zmoji_WallpaperAlert_OK_Clicked");

        Intent intent = new Intent("com.futurebits.zmoji.lib.intent.action.SET_AS_WALLPAPER");
        intent.setPackage(AppContext.getContext().getPackageName());
        intent.putExtra("start_launcher_when_done", false);
        intent.putExtra("com.futurebits.zmoji.lib.extra.SET_AS_WALLPAPER", wallpaperPath);
        AppContext.getContext().sendBroadcast(intent);
    }

    @Override
    public void onSecondaryClick() {
        Analytics.logEvent("Zmoji_WallpaperAlert_NO_Clicked");
    }

    @Override
    void animateIn() {
        super.animateIn();

        primaryButton.setText(R.string.a9s);
        secondaryButton.setText(R.string.a9r);
    }
}
