/*
 * Callback that receives an animation info when a tip action happens.
 */
package com.brileto.color.phone.ringtone.flash;

public interface TipListener {
  void onTipAction(AnimationInfo animationInfo);
}
