/*
 * Base class for ad content that AdDisplayConfig, MraidAd and VastAd extend. It holds an optional
 * template image, a duration, and expandable and clickable flags that both start true. The
 * constructor replaces the inherited flags with AdFlags.SMALL_FLAGS.
 */
package com.brileto.color.phone.ringtone.flash;

public abstract class AdContent extends AdConfig {
    private AdImage template;
    private float duration;
    private boolean expandable = true;
    /**
     * AdPresenter.handleClick reads this flag on the display config to decide whether a click also
     * closes the ad.
     */
    private boolean clickable = true;

    AdContent() {
        this.flags = AdFlags.SMALL_FLAGS;
    }

    public AdImage getTemplate() {
        return template;
    }

    public void setTemplate(AdImage template) {
        this.template = template;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public boolean getExpandable() {
        return expandable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean getClickable() {
        return clickable;
    }
}
