package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A call-screen theme as the theme list, the preview and the contact screens show it: the
 * {@link CallScreenItem} plus its list icon, selection state and local-push settings.
 */
public class ContactTheme extends CallScreenItem {
    private static List<ContactTheme> cache;

    private boolean selected;
    private int icon;
    private String localPushIcon;
    private String localPushPreview;
    private boolean localPushEnabled;
    private int downloadNum;

    /** The themes of {@link CallScreenItem#getAll()} that are ContactThemes, cached. */
    public static synchronized List<ContactTheme> getAllThemes() {
        if (cache == null) {
            List<ContactTheme> themes = new ArrayList<>();
            int[] icons = null;
            BaseFeature feature = AppComponent.getScreenFlashFeature();
            if (feature != null && feature.getActivityCallback() instanceof ThemePageConfig) {
                icons = ((ThemePageConfig) feature.getActivityCallback()).themeIcons;
            }
            for (CallScreenItem item : getAll()) {
                if (item instanceof ContactTheme) {
                    ContactTheme theme = (ContactTheme) item;
                    if (icons != null && icons.length > 0) {
                        theme.icon = icons[themes.size() % icons.length];
                    }
                    themes.add(theme);
                }
            }
            cache = themes;
        }
        return cache;
    }

    /** Reloads the theme list (after new config or files). */
    public static synchronized void refresh() {
        CallScreenItem.reset();
        cache = null;
    }

    /** Drops the cached list; the next read rebuilds it (e.g. after a language change). */
    public static synchronized void clearCache() {
        cache = null;
    }

    /** Makes this theme the one shown for every call without a contact theme. */
    public void switchTheme() {
        PreferencesProvider.getInstance().putInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", getId());
        for (ContactTheme theme : getAllThemes()) {
            theme.setSelected(theme.getId() == getId());
        }
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return getThemeName();
    }

    public boolean isImageTheme() {
        return getType() == TYPE_IMAGE || getType() == TYPE_GIF;
    }

    public boolean isVideo() {
        return getType() == TYPE_VIDEO;
    }

    public boolean hasPreview() {
        return !TextUtils.isEmpty(previewUrl);
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    /** The theme's media file is in the flash directory (or it needs none). */
    public boolean isCached() {
        return !needsDownload() || new File(FlashStorage.getFlashDir(), getFileName()).isFile();
    }

    public int getPlaceholder() {
        return icon;
    }

    public int getIcon() {
        return icon;
    }

    /** The local-push card shows only for themes that have it switched on. */
    public boolean isCardVisible() {
        return localPushEnabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLocalPushIcon(String localPushIcon) {
        this.localPushIcon = localPushIcon;
    }

    public void setLocalPushPreview(String localPushPreview) {
        this.localPushPreview = localPushPreview;
    }

    public void setLocalPushEnabled(boolean localPushEnabled) {
        this.localPushEnabled = localPushEnabled;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public int getDownloadNum() {
        return downloadNum;
    }
}
