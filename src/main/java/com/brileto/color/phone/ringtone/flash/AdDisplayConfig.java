/*
 * Configuration for one displayed ad, built with create() and filled through setters: images,
 * colors, layout type, border width, nested content and a tracker config. AdPresenter reads it in
 * three places. It builds the first view from it, shows getContent() when the view asks for a
 * creative, and closes after a click only when getTrackers() is null and getClickable() is true.
 * Click actions collect in a list that getClickActions returns directly rather than as a copy, so
 * callers see later additions.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

public final class AdDisplayConfig extends AdContent {

    /**
     * addClickAction appends to this list in call order, and duplicates are kept.
     */
    private final List<ClickAction> clickActions = new ArrayList<>();

    private AdImage foreground;
    private AdImage background;
    /**
     * AdPresenter.showCreative swaps in a new view only when this is an MraidAd or a VastAd. For
     * any other AdContent type the old view is stopped and left in place.
     */
    private AdContent content;
    /**
     * A non-null value keeps AdPresenter.handleClick from closing the ad after a click, whatever
     * the clickable flag says.
     */
    private VideoAdConfig<NativeAd3> trackers;
    private int highlightColor = -39322;
    private int secondaryColor = -16733198;
    private int shadowColor = -16746839;
    private int layoutType;
    private int borderWidth = -1;

    private AdDisplayConfig() {

    }

    public static AdDisplayConfig create() {
        return new AdDisplayConfig();
    }

    public void setTrackers(VideoAdConfig<NativeAd3> trackers) {
        this.trackers = trackers;
    }

    public VideoAdConfig<NativeAd3> getTrackers() {
        return trackers;
    }

    public AdImage getBackground() {
        return background;
    }

    public void setBackground(AdImage background) {
        this.background = background;
    }

    public AdImage getForeground() {
        return foreground;
    }

    public void setForeground(AdImage foreground) {
        this.foreground = foreground;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public List<ClickAction> getClickActions() {
        return clickActions;
    }

    public void addClickAction(ClickAction n) {
        clickActions.add(n);
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setContent(AdContent content) {
        this.content = content;
    }

    public AdContent getContent() {
        return content;
    }
}
