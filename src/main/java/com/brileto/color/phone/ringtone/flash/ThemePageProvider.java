package com.brileto.color.phone.ringtone.flash;

import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.List;

/**
 * What the theme list screen asks the app for: the theme maps, fonts, the options menu, and the
 * privacy policy and terms links.
 */
public interface ThemePageProvider {
    List<?> getThemeList();

    Typeface getSemiboldTypeface();

    Typeface getRegularTypeface();

    void switchItems(List<CallScreenItem> items);

    boolean onCreateMenu(Menu menu);

    void onInflateMenu(MenuInflater inflater, Menu menu);

    boolean onMenuItemSelected(MenuItem item);

    String getPrivacyPolicyUrl();

    String getPrivacyPolicyTitle();

    String getTermsUrl();

    String getTermsTitle();
}
