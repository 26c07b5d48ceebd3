/*
 * Supplies PageConfig values from remote config and FontManager. The theme list and the privacy
 * and terms links come from remote config, the titles are fixed strings, and every menu hook does
 * nothing and reports the event as unhandled.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.List;

public class ThemePageConfig extends PageConfig {

    int[] themeIcons = {R.drawable.y3, R.drawable.y4, R.drawable.y5, R.drawable.y6,
            R.drawable.y7, R.drawable.yh, R.drawable.yi, R.drawable.yj};

    @Override
    public List<?> getThemeList() {
        return RemoteConfig.getListConfig("Application",
                "ScreenFlash", "Themes");
    }

    @Override
    public Typeface getSemiboldTypeface() {
        return FontManager
                .getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD);
    }

    @Override
    public Typeface getRegularTypeface() {
        return FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_REGULAR);
    }

    @Override
    public void switchItems(List<CallScreenItem> contactThemeList) {
        // Only ContactTheme entries are switched; other CallScreenItem types are skipped.
        for (CallScreenItem contactTheme : contactThemeList) {
            if (contactTheme instanceof ContactTheme) {
                ((ContactTheme) contactTheme).switchTheme();
            }
        }
    }

    @Override
    public boolean onCreateMenu(Menu menu) {
        return false;
    }

    @Override
    public void onInflateMenu(MenuInflater inflater, Menu menu) {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public String getPrivacyPolicyUrl() {
        // Falls back to an empty string when the key is absent; the terms link below does the
        // same.
        return RemoteConfig.getStringConfig("",
                "Application", "PrivacyPolicyURL");
    }

    @Override
    public String getPrivacyPolicyTitle() {
        return "Privacy Policy";
    }

    @Override
    public String getTermsUrl() {
        return RemoteConfig.getStringConfig("",
                "Application", "TermsOfServiceURL");
    }

    @Override
    public String getTermsTitle() {
        return "Term of service";
    }
}
