/*
 * Copy of an AdGroup, made only through copyOf. copyOf copies the shared AdConfig fields one by
 * one and maps the group's title, description, button text and image to label, value, format and
 * image. Values are read when copyOf is called, so later reassignment of the group's fields does
 * not reach the snapshot. The AdImage object itself is shared by reference.
 */
package com.brileto.color.phone.ringtone.flash;

public final class AdGroupSnapshot extends AdConfig {

    // A link's own fields (AdLink reads them).
    private String label;
    private String value;
    private String format;
    private AdImage image;

    private AdGroupSnapshot() {
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getFormat() {
        return format;
    }

    public AdImage getImage() {
        return image;
    }

    public static AdGroupSnapshot copyOf(AdGroup childBanner) {
        AdGroupSnapshot section = new AdGroupSnapshot();

        section.customButtonText = childBanner.customButtonText;
        section.platform = childBanner.platform;
        section.closeLabel = childBanner.closeLabel;
        section.reportUrl = childBanner.reportUrl;
        section.looping = childBanner.looping;
        section.autoplay = childBanner.autoplay;
        section.skippable = childBanner.skippable;
        section.clickUrl = childBanner.clickUrl;
        section.flags = childBanner.flags;
        section.ratio = childBanner.ratio;
        section.priority = childBanner.priority;
        section.longText = childBanner.longText;
        section.hint = childBanner.hint;
        section.shortText = childBanner.shortText;
        // Title and description are inherited fields read directly, while button text and image
        // come through the group's getters.
        section.label = childBanner.title;
        section.value = childBanner.description;
        section.format = childBanner.getButtonText();
        section.image = childBanner.getImage();

        return section;
    }
}
