package com.brileto.color.phone.ringtone.flash;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.wizard.SetAsDefaultGuideActivity;

/**
 * The guide button of SetAsDefaultGuideActivity. The set variant (source 1) asks the system to
 * make this app the home app; the clear variant (source 2) opens the details page of the home app
 * that is the default now, where its default can be cleared. The guide then closes.
 */
public class SetAsDefaultGuideButtonListener implements View.OnClickListener {

    private final SetAsDefaultGuideActivity activity;

    public SetAsDefaultGuideButtonListener(SetAsDefaultGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.source == 2) {
            Analytics.logEvent("SetAsHome_Alert_Clear_Clicked");
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            ResolveInfo current = activity.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
            String pkg = current != null && current.activityInfo != null ? current.activityInfo.packageName : null;
            if (pkg != null && !"android".equals(pkg)) {
                ActivityLauncher.startActivitySafely(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", pkg, null)));
            } else {
                ActivityLauncher.startActivitySafely(activity, new Intent(Settings.ACTION_HOME_SETTINGS));
            }
        } else {
            Analytics.logEvent("SetAsHome_Alert_Set_Clicked");
            ResolverManager.getInstance().request(new Launcher.SetDefaultRequest(null, false),
                    ResolverManager.GuideEntry.BACK_TO_DESKTOP);
        }
        activity.finish();
    }
}
