/*
 * Mutable static tuning values that any code may change; the shown code gives only their starting
 * values.
 */
package com.brileto.color.phone.ringtone.flash;

public class LayoutConfig {
    public static float factor = 2f;
    public static float unitScale = 1.f;
    public static float defaultScale = 1.f;
    public static float radiusDp = 50;
    public static float angleDegrees = 45;
    public static float ratio = 0.6f;
    public static float[] offsets = new float[]{-1, -0.5f, -0.1f, 0};
    public static float fraction = 0.35f;
    public static float spacing = 10.f;
}
