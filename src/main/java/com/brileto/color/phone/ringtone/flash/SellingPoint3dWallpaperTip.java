/*
 * A selling-point tip whose alert click, after the base logging, opens the wallpaper built from
 * the configured content. It stays hidden once the "clicked_featurewallpaper" preference is set.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

import com.brileto.color.phone.ringtone.flash.customize.WallpaperInfo;

public class SellingPoint3dWallpaperTip extends SellingPointTip {

    @Override
    protected void onAlertClicked(Activity activity) {
        super.onAlertClicked(activity);

        TextHelper.launchWallpaper(activity, WallpaperInfo.fromContent(content));
    }

    @Override
    protected boolean isFeatureClicked() {
        return PreferenceStore.getInstance(AppContextHolder.context).getBoolean("clicked_featurewallpaper", false);
    }

    @Override
    public GuideManager.GuideType getType() {
        return GuideManager.GuideType.SELLING_POINT_3D_WALLPAPER;
    }

}
