package net.vallara.ads.adadapter.AdmobBannerAdapter;

/**
 * The AdMob banner adapter's switch: BannerSetupCallback restricts it (with DfpBannerAdapter) on
 * Huawei devices unless the remote config allows the high-version ad. No vendor list names
 * ADMOBBANNER, so no AdMob banner is loaded.
 */
public class AdmobBannerAdapter {
    private static boolean restricted = false;

    public static void setRestricted(boolean isRestricted) {
        restricted = isRestricted;
    }

}
