/*
 * Mutable style settings owned by an AdTemplate: display booleans, integer colors, padding, corner
 * radius and a content type that starts as "html". The constructor sets each int field and turns
 * enabled on. The other five booleans keep Java's default of false until their setters run.
 * Besides the setters, applyFormat is the only method that changes a value.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Color;

public final class TemplateStyle {

    /**
     * Only enabled is set in the constructor, so showSkip, autoPlay, muted, looping and showClose
     * start false.
     */
    private boolean enabled, showSkip, autoPlay, muted, looping, showClose;
    private int padding, borderColor, buttonColor, progressColor, titleColor, backgroundColor, foregroundColor, subtitleColor, iconColor, accentColor, ctaColor, ctaTextColor, radius;

    private String contentType = "html";

    /**
     * Every int field gets its starting value here rather than at its declaration, so a new field
     * left out of this list would start at 0.
     */
    public TemplateStyle() {
        padding = -1;
        borderColor = -3806472;
        buttonColor = -16755546;
        progressColor = -1;
        titleColor = -10066330;
        backgroundColor = -5000269;
        foregroundColor = -16777216;
        subtitleColor = -10066330;
        // The only default here taken from an android.graphics.Color constant rather than an int
        // literal.
        iconColor = Color.GRAY;
        accentColor = -7829368;
        ctaColor = -16732432;
        ctaTextColor = -16746839;
        radius = -1;
        enabled = true;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getShowSkip() {
        return showSkip;
    }

    public void setShowSkip(boolean showSkip) {
        this.showSkip = showSkip;
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean getMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean getLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean getShowClose() {
        return showClose;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public void setSubtitleColor(int subtitleColor) {
        this.subtitleColor = subtitleColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    public int getCtaColor() {
        return ctaColor;
    }

    public void setCtaColor(int ctaColor) {
        this.ctaColor = ctaColor;
    }

    public int getCtaTextColor() {
        return ctaTextColor;
    }

    public void setCtaTextColor(int ctaTextColor) {
        this.ctaTextColor = ctaTextColor;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Only the exact string "standard_300x250" changes anything, and it sets buttonColor to
     * Color.BLACK. equals is called on the literal, so a null format returns without effect
     * instead of throwing. Any other format, such as "standard_320x50", also leaves the style
     * unchanged.
     */
    public void applyFormat(String format) {
        if ("standard_300x250".equals(format)) {
            buttonColor = Color.BLACK;
        }
    }
}
