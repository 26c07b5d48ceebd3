package com.brileto.color.phone.ringtone.flash;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener for callers that only override onAnimationEnd (the others do nothing).
 */
public class AnimationEndListener extends AnimatorListenerAdapter {
}
