package com.brileto.color.phone.ringtone.flash;

import android.animation.TypeEvaluator;

public class FloatArrayEvaluator implements TypeEvaluator<float[]> {
    /**
     * This function returns the result of linearly interpolating the start and
     * end values, with <code>fraction</code> representing the proportion
     * between the start and end values. The calculation is a simple parametric
     * calculation on each element of the arrays.
     *  @param fraction The fraction from the starting to the ending values
     *  @param startValue The start float array
     *  @param endValue The end float array
     */
    @Override
    public float[] evaluate(float fraction, float[] startValue, float[] endValue) {
        return interpolate(fraction, startValue, endValue);
    }

    /**
     * When a buffer is set, every call returns this same array, so callers must copy any result
     * they want to keep.
     */
    private float[] buffer;

    public FloatArrayEvaluator(float[] buffer) {
        this.buffer = buffer;
    }

    public float[] interpolate(float fraction, float[] startValue, float[] endValue) {
        // The loop length comes from the output array, so both inputs must be at least that long.
        // Example: fraction 0.25 between 0 and 8 gives 2.
        float[] ret = buffer == null ? new float[startValue.length] : buffer;
        for (int i = 0; i < ret.length; ++i) {
            ret[i] = startValue[i] + ((endValue[i] - startValue[i]) * fraction);
        }
        return ret;
    }
}
