package com.brileto.color.phone.ringtone.flash;

/**
 * A custom layout for a native or express ad: the layout resource and the ids of the views the ad
 * fills. 0 means the layout has no such view.
 */
public class AdLayoutConfig {
    private final int layoutId;
    private int titleId;
    private int subtitleId;
    private int callToActionId;
    private int iconId;
    private int coverId;
    private int cornerId;

    public AdLayoutConfig(int layoutId) {
        this.layoutId = layoutId;
    }

    public AdLayoutConfig setTitleId(int id) { titleId = id; return this; }
    public AdLayoutConfig setSubtitleId(int id) { subtitleId = id; return this; }
    public AdLayoutConfig setCallToActionId(int id) { callToActionId = id; return this; }
    public AdLayoutConfig setIconId(int id) { iconId = id; return this; }
    public AdLayoutConfig setCoverId(int id) { coverId = id; return this; }
    public AdLayoutConfig setCornerId(int id) { cornerId = id; return this; }

    public int getLayoutId() { return layoutId; }
    public int getTitleId() { return titleId; }
    public int getSubtitleId() { return subtitleId; }
    public int getCallToActionId() { return callToActionId; }
    public int getIconId() { return iconId; }
    public int getCoverId() { return coverId; }
    public int getCornerId() { return cornerId; }
}
