/*
 * Holds an element's geometry and its appearance settings. Geometry is outer size and position
 * plus inner size and position, each as a `Point` with width or x in `x` and height or y in `y`.
 * Appearance covers border and line style, colours, fill mode and an optional effect. The shorter
 * constructor delegates with fill mode "fill". Colour getters return lowercase text.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Point;

import java.util.Locale;

public class Style {
    public Point size;
    Point position;
    Point innerSize;
    Point innerPosition;
    protected String borderStyle;
    protected String lineStyle;
    protected float borderWidth;
    protected String borderColor;
    protected String backgroundColor;
    protected Effect effect;
    protected String fillMode;

    Style() {
        this.size = new Point(0, 0);
        this.position = new Point(0, 0);
        this.innerSize = new Point(0, 0);
        this.innerPosition = new Point(0, 0);
        this.borderStyle = "none";
        this.lineStyle = "straight";
        // Border width is fixed at 10 in both constructors and is never taken from a parameter.
        this.borderWidth = 10.0f;
        this.borderColor = "#ff000000";
        this.backgroundColor = "#00000000";
        this.fillMode = "fill";
        this.effect = null;
    }

    public Style(int positionX, int positionY, int width, int height, int innerX, int innerY, int innerWidth, int innerHeight, String borderStyle, String lineStyle, String borderColor, String backgroundColor, Effect effect) {
        this(positionX, positionY, width, height, innerX, innerY, innerWidth, innerHeight, "fill", borderStyle, lineStyle, borderColor, backgroundColor, effect);
    }

    public Style(int positionX, int positionY, int width, int height, int innerX, int innerY, int innerWidth, int innerHeight, String fillMode, String borderStyle, String lineStyle, String borderColor, String backgroundColor, Effect effect) {
        this.size = new Point(width, height);
        this.position = new Point(positionX, positionY);
        this.innerPosition = new Point(innerX, innerY);
        this.innerSize = new Point(innerWidth, innerHeight);
        this.borderStyle = borderStyle;
        this.borderWidth = 10.0f;
        this.fillMode = fillMode;
        this.lineStyle = lineStyle;
        // An empty colour is replaced by its default; for example, "" becomes "#ff000000". A null
        // colour throws on `length()`.
        this.borderColor = borderColor.length() == 0 ? "#ff000000" : borderColor;
        this.backgroundColor = backgroundColor.length() == 0 ? "#00000000" : backgroundColor;
        this.effect = effect;
    }

    public final String getBorderStyle() {
        return this.borderStyle;
    }

    public final String getLineStyle() {
        return this.lineStyle;
    }

    public final float getBorderWidth() {
        return this.borderWidth;
    }

    public final String getBorderColor() {
        // `Locale.US` keeps lowercasing independent of the device locale; for example, "#FFAA00CC"
        // becomes "#ffaa00cc".
        return this.borderColor.toLowerCase(Locale.US);
    }

    /**
     * Unlike the other getters, this one is not final, so subclasses may override it.
     */
    public String getBackgroundColor() {
        return this.backgroundColor.toLowerCase(Locale.US);
    }

    public final String getFillMode() {
        return this.fillMode;
    }

    public final Effect getEffect() {
        return this.effect;
    }
}
