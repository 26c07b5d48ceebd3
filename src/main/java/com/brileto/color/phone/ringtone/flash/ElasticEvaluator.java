package com.brileto.color.phone.ringtone.flash;

import android.animation.TypeEvaluator;

/**
 * A scale that springs around 1: within the first activeFraction of the animation it swings by up
 * to amplitude, oscillations times, dying away with the decay time (as a fraction of that part);
 * the rest of the animation, like its start, stays at 1.
 */
public class ElasticEvaluator implements TypeEvaluator<Float> {

    private final float amplitude;
    private final float oscillations;
    private final float decay;
    private final float activeFraction;

    public ElasticEvaluator(float amplitude, float oscillations, float decay, float activeFraction) {
        this.amplitude = amplitude;
        this.oscillations = oscillations;
        this.decay = decay;
        this.activeFraction = activeFraction;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        if (fraction <= 0f || fraction >= activeFraction) {
            return 1f;
        }
        float t = fraction / activeFraction;
        return (float) (1 + amplitude * Math.exp(-t / decay) * Math.sin(2 * Math.PI * oscillations * t));
    }
}
