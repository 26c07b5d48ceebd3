/*
 * Extends AdConfig with extra display fields such as tag, icon URL, theme, badge, shortcut,
 * padding, call-to-action text, column count, sort order and max lines. Only the icon URL and the
 * shortcut have getters. Instances are built only through create. They are collected into a
 * VideoAdConfig with addStyle or into an AdNode with setStyles.
 */
package com.brileto.color.phone.ringtone.flash;

public class CompanionConfig extends AdConfig {
    private String tag;
    private String iconUrl;
    private String theme;
    private String badge;
    private String shortcut;
    private int padding;
    private String ctaText;
    private int columnCount;
    private int sortOrder;
    private int maxLines;
    
    public static CompanionConfig create() {
        return new CompanionConfig();
    }
    
    /**
     * The AdConfig constructor runs first and sets the title to an empty string. This line then
     * replaces it with "companion", while the other inherited defaults, such as platform "web",
     * stay as they were.
     */
    private CompanionConfig() {
        this.title = "companion";
    }
    
    public void setMaxLines(final int maxLines) {
        this.maxLines = maxLines;
    }
    
    public void setSortOrder(final int sortOrder) {
        this.sortOrder = sortOrder;
    }
    
    public void setColumnCount(final int columnCount) {
        this.columnCount = columnCount;
    }
    
    public void setPadding(final int padding) {
        this.padding = padding;
    }
    
    public String getIconUrl() {
        return this.iconUrl;
    }
    
    public void setIconUrl(final String iconUrl) {
        this.iconUrl = iconUrl;
    }
    
    public void setCtaText(final String ctaText) {
        this.ctaText = ctaText;
    }
    
    public String getShortcut() {
        return this.shortcut;
    }
    
    public void setShortcut(final String shortcut) {
        this.shortcut = shortcut;
    }
    
    public void setBadge(final String badge) {
        this.badge = badge;
    }
    
    public void setTheme(final String theme) {
        this.theme = theme;
    }
    
    public void setTag(final String tag) {
        this.tag = tag;
    }
}
