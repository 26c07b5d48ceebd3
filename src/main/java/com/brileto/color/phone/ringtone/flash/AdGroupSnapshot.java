package com.brileto.color.phone.ringtone.flash;

public final class AdGroupSnapshot extends AdConfig {

    private AdGroupSnapshot() {
    }

    /**
     * Only the listed fields are carried over. Everything else on the new object keeps its value
     * from construction, and reference fields end up shared with the source.
     */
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

        return section;
    }
}
