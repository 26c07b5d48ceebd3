/*
 * Specializes AdConfig for video ads with close, replay, skip, countdown, mute and display
 * options. It also holds a provider of type T and a list of CompanionConfig styles. getDuration2
 * and getCountdown are overridden to read the provider's width and height instead of the inherited
 * fields, and both return 0 while no provider is set. Styles are added one at a time with addStyle
 * and read back as a copy. createDefault fixes the provider type to NativeAd3, while create leaves
 * it to the caller.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;

public final class VideoAdConfig<T extends AdProvider> extends AdConfig {
    private float delay;
    private final ArrayList<Object> extras;
    private AdImage closeTarget;
    private T provider;
    private String closeButtonText;
    private String replayText;
    private boolean showCountdown;
    private boolean showClose;
    private boolean closable;
    private boolean skipEnabled;
    private boolean skipAllowed;
    private boolean muted;
    private boolean autoClose;
    private boolean fullscreen;
    private boolean progressVisible;
    private boolean countdownVisible;
    private String skipHint;
    private float fadeDuration;
    private float opacity;
    private boolean expanded;
    private final ArrayList<CompanionConfig> styles;
    
    public static VideoAdConfig<NativeAd3> createDefault() {
        return create();
    }
    
    public static <T extends AdProvider> VideoAdConfig<T> create() {
        return new VideoAdConfig<T>();
    }
    
    /**
     * The AdConfig constructor runs first, so the inherited defaults such as platform "web" and
     * LARGE_FLAGS still apply. The fade duration and opacity are not set here and start at 0.0.
     */
    private VideoAdConfig() {
        this.styles = new ArrayList<CompanionConfig>();
        this.extras = new ArrayList<Object>();
        this.closeButtonText = "Close";
        this.replayText = "Replay";
        // Holds a %d placeholder: formatting it with String.format and 5 would give "Ad can be
        // skipped after 5s". This class stores the string and never formats it.
        this.skipHint = "Ad can be skipped after %ds";
        this.showCountdown = false;
        this.showClose = true;
        this.closable = true;
        this.skipEnabled = true;
        this.skipAllowed = true;
        this.muted = true;
        this.autoClose = false;
        this.fullscreen = false;
        this.expanded = false;
        this.progressVisible = true;
        this.countdownVisible = true;
        this.delay = 0.0f;
    }
    
    public void setShowCountdown(final boolean showCountdown) {
        this.showCountdown = showCountdown;
    }
    
    public void setShowClose(final boolean showClose) {
        this.showClose = showClose;
    }
    
    public void setCloseButtonText(final String closeButtonText) {
        this.closeButtonText = closeButtonText;
    }
    
    public void setClosable(final boolean closable) {
        this.closable = closable;
    }
    
    public void setCloseTarget(final AdImage closeTarget) {
        this.closeTarget = closeTarget;
    }
    
    public void setReplayText(final String replayText) {
        this.replayText = replayText;
    }
    
    public void setSkipAllowed(final boolean skipAllowed) {
        this.skipAllowed = skipAllowed;
    }
    
    public void setProvider(final T provider) {
        this.provider = provider;
    }
    
    /**
     * Null until setProvider is called, which is why the duration and countdown overrides check
     * for null.
     */
    public T getProvider() {
        return this.provider;
    }
    
    public String getCloseButtonText() {
        return this.closeButtonText;
    }
    
    public String getReplayText() {
        return this.replayText;
    }
    
    public boolean isShowCountdown() {
        return this.showCountdown;
    }
    
    public boolean isSkipAllowed() {
        return this.skipAllowed;
    }
    
    public boolean isShowClose() {
        return this.showClose;
    }
    
    public boolean isClosable() {
        return this.closable;
    }
    
    
    
    public AdImage getCloseTarget() {
        return this.closeTarget;
    }
    
    public boolean isSkipEnabled() {
        return this.skipEnabled;
    }
    
    public void setSkipEnabled(final boolean skipEnabled) {
        this.skipEnabled = skipEnabled;
    }
    
    public void setDelay(final float delay) {
        this.delay = delay;
    }
    
    public float getDelay() {
        return this.delay;
    }
    
    public void setMuted(final boolean muted) {
        this.muted = muted;
    }
    
    public boolean isMuted() {
        return this.muted;
    }
    
    
    public void setFadeDuration(final float fadeDuration) {
        this.fadeDuration = fadeDuration;
    }
    
    
    public void setOpacity(final float alpha) {
        this.opacity = alpha;
    }
    
    /**
     * Returns the provider's width, or 0 without a provider. With a provider of width 30 it
     * returns 30 even after setDuration(15), because the inherited duration field is ignored.
     */
    @Override
    public int getDuration2() {
        return (this.provider != null) ? this.provider.getWidth() : 0;
    }
    
    /**
     * Returns the provider's height, or 0 without a provider, and ignores any value stored through
     * setCountdown.
     */
    @Override
    public int getCountdown() {
        return (this.provider != null) ? this.provider.getHeight() : 0;
    }
    
    /**
     * Returns a new list on each call, so changes to it leave this config's list unchanged. The
     * CompanionConfig objects inside are shared, not copied.
     */
    public ArrayList<CompanionConfig> getStyles() {
        return new ArrayList<CompanionConfig>(this.styles);
    }
    
    /**
     * Appends in call order without checking for duplicates or null.
     */
    public void addStyle(final CompanionConfig style) {
        this.styles.add(style);
    }
    
    public boolean isProgressVisible() {
        return this.progressVisible;
    }
    
    public void setProgressVisible(final boolean progressVisible) {
        this.progressVisible = progressVisible;
    }
    
    public boolean isCountdownVisible() {
        return this.countdownVisible;
    }
    
    public void setCountdownVisible(final boolean countdownVisible) {
        this.countdownVisible = countdownVisible;
    }
    
    public String getSkipHint() {
        return this.skipHint;
    }
    
    public void setSkipHint(final String skipHint) {
        this.skipHint = skipHint;
    }
}
