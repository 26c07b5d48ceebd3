package com.brileto.color.phone.ringtone.flash;

/**
 * Static wrapper over a named preferences file. Both flags read false until they are set.
 */
public class NewsPrefs {
    /**
     * Stores news preferences of application.
     */
    private static final PreferencesProvider prefs;

    static {
        prefs = PreferencesProvider.createNamed(AppContext2.getContext(), AppContext.newsPrefsName);
    }

    /**
     * Set to display news on home page or hide news.
     *
     * @param showOnHome
     *            Value to set.
     */
    public static void setShowNewsOnHome(boolean showOnHome) {
        // This key must match the one in isShowNewsOnHome, or the saved value is never read back.
        prefs.putBoolean("news.show.on.home", showOnHome);
    }

    /**
     * Check whether display news on home page or hide news.
     *
     * @return Whether news is shown on home page.
     */
    public static boolean isShowNewsOnHome() {
        return prefs.getBoolean("news.show.on.home", false);
    }

    public static void setSaveNewsData(boolean saveData) {
        // This key must match the one in isSaveNewsData.
        prefs.putBoolean("news.save.data", saveData);
    }

    public static boolean isSaveNewsData() {
        return prefs.getBoolean("news.save.data", false);
    }
}
