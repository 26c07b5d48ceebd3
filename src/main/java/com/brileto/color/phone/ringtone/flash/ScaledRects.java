/*
 * Keeps four rectangles (size, padding, bounds and margin), each as a raw copy and a
 * density-scaled copy. Each setter stores the raw values and then immediately rewrites the scaled
 * copy by passing every edge through DensityScaler.toPx, so the two copies stay in step. The
 * getters return the scaled Rect objects themselves rather than copies. Callers therefore see
 * later updates, and any change a caller makes to a returned Rect alters this object's state until
 * the next matching setter overwrites it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Rect;

public class ScaledRects {
    private final DensityScaler scaler;
    
    private final Rect sizeRaw;
    private final Rect sizeScaled;
    
    private final Rect boundsRaw;
    private final Rect boundsScaled; 
    
    private final Rect paddingRaw;
    private final Rect paddingScaled;
    
    private final Rect marginRaw;
    private final Rect marginScaled;
    
    public static ScaledRects create(Context ctx) {
        return new ScaledRects(ctx);
    }
    
    /**
     * Package-visible constructor that takes a scaler directly. The public create method instead
     * obtains one from DensityScaler.get with a Context.
     */
    ScaledRects(DensityScaler scaler) {
        this.scaler = scaler;
        sizeRaw = new Rect();
        sizeScaled = new Rect();
        boundsRaw = new Rect();
        boundsScaled = new Rect();
        paddingRaw = new Rect();
        paddingScaled = new Rect(); 
        marginRaw = new Rect();
        marginScaled = new Rect();
    }
    
    private ScaledRects(Context ctx) {
        this(DensityScaler.get(ctx));
    }
    
    /**
     * The size rectangle is always anchored at 0,0, so its right and bottom hold the width and
     * height. For example, setSize(100, 50) stores (0, 0, 100, 50) and then scales each of the
     * four values, zeros included.
     */
    public void setSize(int width, int height) {
        sizeRaw.set(0, 0, width, height);
        scaleInto(sizeRaw, sizeScaled);
    }
    
    public void setPadding(int left, int top, int right, int bottom) {
        paddingRaw.set(left, top, right, bottom);
        scaleInto(paddingRaw, paddingScaled); 
    }
    
    public void setBounds(int left, int top, int right, int bottom) {
        boundsRaw.set(left, top, right, bottom);
        scaleInto(boundsRaw, boundsScaled);
    }
    
    public void setMargin(int left, int top, int right, int bottom) {
        marginRaw.set(left, top, right, bottom);
        scaleInto(marginRaw, marginScaled);
    }
    
    public Rect getScaledBounds() {
        return boundsScaled;
    }
    
    public Rect getScaledPadding() {
        return paddingScaled;
    }
    
    public Rect getScaledMargin() {
        return marginScaled;
    }
    
    public Rect getScaledSize() {
        return sizeScaled;
    }
    
    /**
     * Scales each edge independently rather than scaling a width and height. It writes into the
     * existing output Rect in place, so references already handed out by the getters reflect the
     * new values.
     */
    private void scaleInto(final Rect input, final Rect output) {
        output.set(
        		this.scaler.toPx(input.left),
        		this.scaler.toPx(input.top),
        		        		this.scaler.toPx(input.right),
        this.scaler.toPx(input.bottom));
    }
}
