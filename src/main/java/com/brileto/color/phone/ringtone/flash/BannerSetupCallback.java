/*
 * A banner callback that reports itself enabled. In setup it restricts the AdMob and DFP banner
 * adapters unless the remote-config switch Application/HuaWeiHighVersionAd (false by default) is
 * on.
 */
package com.brileto.color.phone.ringtone.flash;

import net.vallara.ads.adadapter.AdmobBannerAdapter.AdmobBannerAdapter;
import net.vallara.ads.adadapter.DfpBannerAdapter.DfpBannerAdapter;

public class BannerSetupCallback extends BannerCallback.DefaultCallback {
    public BannerSetupCallback() {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setup() {
        if (LauncherApplication.isLauncherCookie()) {
            // Outside the launcher-cookie, Huawei, ads-enabled case, the restriction is left as it
            // was.
            if (!DeviceInfo.isHuawei || !FeatureFlags2.adsEnabled) {
                return;
            }

            boolean mopubAdVersionInService = RemoteConfig.getBoolean(false, "Application", "HuaWeiHighVersionAd");

            AdmobBannerAdapter.setRestricted(!mopubAdVersionInService);
            DfpBannerAdapter.setRestricted(!mopubAdVersionInService);
        }
    }
}
