/*
 * Holds the text, media, link and playback settings of one ad as mutable fields with plain getters
 * and setters. The constructor sets most text fields to empty strings, the platform to "web" and
 * the flags to AdFlags.LARGE_FLAGS. The remaining reference fields (report and click URLs,
 * targets, link, close label, package name, custom button text) start null, and numbers and
 * booleans start at Java's defaults. getButtonLabel is the only getter that derives its result: it
 * combines the custom button text with the platform. Subclasses such as CompanionConfig and
 * VideoAdConfig change the defaults after this constructor runs or override getters, so a value
 * set here is not always the one returned.
 */
package com.brileto.color.phone.ringtone.flash;

public abstract class AdConfig {
	
    protected AdImage target;
    protected String platform;
    protected String reportUrl;
    protected String hint;
    protected int countdown;
    protected String customButtonText;
    protected String clickUrl;
    protected String headline;
    protected String subtitle;
    protected String longText;
    protected AdImage primaryTarget;
    protected String packageName;
    protected String shortText;
    protected String description;
    protected int priority;
    protected float ratio;
    protected String footer;
    protected ClickTarget link;
    protected String title;
    protected int duration;
    protected String closeLabel;
    /**
     * Created once per instance in the constructor and final with no setter, so every caller of
     * getEventTracker gets the same tracker for the lifetime of this config.
     */
    private final EventTracker eventTracker;
    protected float scale;
    protected String extraInfo;
    protected AdFlags flags;
    protected String fallbackText;
    protected boolean autoplay;
    protected boolean looping;
    protected boolean skippable;
    
    /**
     * Runs before any subclass constructor, so a subclass that assigns title or another field
     * afterwards replaces the empty default set here.
     */
    protected AdConfig() {
        this.eventTracker = EventTracker.create();
        this.headline = "";
        this.footer = "";
        this.subtitle = "";
        this.description = "";
        this.hint = "";
        this.shortText = "";
        this.longText = "";
        this.platform = "web";
        this.extraInfo = "";
        // A shared static instance; AdFlags has only final fields, so sharing it between configs
        // cannot let one config change another's flags.
        this.flags = AdFlags.LARGE_FLAGS;
        this.autoplay = false;
        this.looping = false;
        this.title = "";
        this.fallbackText = "";
    }
    
    public void setPrimaryTarget(final AdImage primaryTarget) {
        this.primaryTarget = primaryTarget;
    }
    
    public void setTarget(final AdImage target) {
        this.target = target;
    }
    
    public void setTitle(final String title) {
        this.title = title;
    }
    
    public String getDescription() {
        return this.description;
    }
    
    public void setDescription(final String description) {
        this.description = description;
    }
    
    public String getReportUrl() {
        return this.reportUrl;
    }
    
    public void setReportUrl(final String url) {
        this.reportUrl = url;
    }
    
    public String getHint() {
        return this.hint;
    }
    
    public void setHint(final String hint) {
        this.hint = hint;
    }
    
    /**
     * A non-null custom text always wins, even an empty one. Otherwise the label depends on the
     * platform: "Install" only when the platform equals "store", else "Visit". With the default
     * platform "web" and no custom text the result is "Visit". A null platform also gives "Visit",
     * because "store".equals(null) is false.
     */
    public String getButtonLabel() {
        if (this.customButtonText == null) {
            if ("store".equals(this.platform)) {
                return "Install";
            }
            return "Visit";
        }
        else {
            return this.customButtonText;
        }
    }
    
    public void setCustomButtonText(final String s) {
        this.customButtonText = s;
    }
    
    public String getClickUrl() {
        return this.clickUrl;
    }
    
    public void setClickUrl(final String s) {
        this.clickUrl = s;
    }
    
    public String getHeadline() {
        return this.headline;
    }
    
    public void setHeadline(final String headline) {
        this.headline = headline;
    }
    
    public String getSubtitle() {
        return this.subtitle;
    }
    
    public void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }
    
    public String getLongText() {
        return this.longText;
    }
    
    public void setLongText(final String longText) {
        this.longText = longText;
    }
    
    /**
     * VideoAdConfig overrides this to return its provider's height, so the value stored by
     * setCountdown is not returned there.
     */
    public int getCountdown() {
        return this.countdown;
    }
    
    public void setCountdown(final int countdown) {
        this.countdown = countdown;
    }
    
    public AdImage getPrimaryTarget() {
        return this.primaryTarget;
    }
    
    public String getFallbackText() {
        return this.fallbackText;
    }
    
    public void setFallbackText(final String s) {
        this.fallbackText = s;
    }
    
    public AdImage getTarget() {
        return this.target;
    }
    
    public String getPlatform() {
        return this.platform;
    }
    
    /**
     * Changes which default label getButtonLabel chooses when no custom button text is set.
     */
    public void setPlatform(final String platform) {
        this.platform = platform;
    }
    
    public float getRatio() {
        return this.ratio;
    }
    
    public void setRatio(final float ratio) {
        this.ratio = ratio;
    }
    
    public String getShortText() {
        return this.shortText;
    }
    
    public void setShortText(final String shortText) {
        this.shortText = shortText;
    }
    
    public String getFooter() {
        return this.footer;
    }
    
    public void setFooter(final String footer) {
        this.footer = footer;
    }
    
    public String getPackageName() {
        return this.packageName;
    }
    
    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public String getCloseLabel() {
        return this.closeLabel;
    }
    
    public void setCloseLabel(final String closeLabel) {
        this.closeLabel = closeLabel;
    }
    
    public int getPriority() {
        return this.priority;
    }
    
    public void setPriority(final int priority) {
        this.priority = priority;
    }
    
    /**
     * Returns the value stored by setDuration here, but VideoAdConfig overrides it to return its
     * provider's width, so setDuration has no visible effect on that subclass.
     */
    public int getDuration2() {
        return this.duration;
    }
    
    public void setDuration(final int duration) {
        this.duration = duration;
    }
    
    public boolean isLooping() {
        return this.looping;
    }
    
    public void setLooping(final boolean looping) {
        this.looping = looping;
    }
    
    public boolean isAutoplay() {
        return this.autoplay;
    }
    
    public void setAutoplay(final boolean autoplay) {
        this.autoplay = autoplay;
    }
    
    public boolean isSkippable() {
        return this.skippable;
    }
    
    public void setSkippable(final boolean skippable) {
        this.skippable = skippable;
    }
    
    public EventTracker getEventTracker() {
        return this.eventTracker;
    }
    
    public void setExtraInfo(final String extraInfo) {
        this.extraInfo = extraInfo;
    }
    
    public String getExtraInfo() {
        return this.extraInfo;
    }
    
    public float getScale() {
        return this.scale;
    }
    
    public void setScale(final float scale) {
        this.scale = scale;
    }
    
    public void setFlags(final AdFlags flags) {
        this.flags = flags;
    }
    
    public AdFlags getFlags() {
        return this.flags;
    }
    
    public void setLink(final ClickTarget link) {
        this.link = link;
    }
    
    public ClickTarget getLink() {
        return this.link;
    }
}
