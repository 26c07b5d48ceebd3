/*
 * A four-frame bitmap effect that runs a one-second, fading animation over 0 to 200 dp on both
 * axes. It starts rotation at (180, 180) with rotation speed (360, 180).
 */
package com.brileto.color.phone.ringtone.flash;

public class ScaleTurnEffect extends BitmapEffect {

  public ScaleTurnEffect(Launcher context, String root) {
    super(context, root, 4);
  }

  @Override
  public void playEffect(int frameCount, int interval, int scale) {
    FlashSize viewSize = new FlashSize(frameCount, interval);

    // The count comes from the shared scaleFactor times scale, which is 6 for scale 3 by default.
    new FlashAnimationBuilder(context, this, viewSize, container)
                   .setDuration(1000)
                   .setXRange(0, DisplayUtils.dpToPx(200))
                   .setYRange(0, DisplayUtils.dpToPx(200))
                   .setInterpolator(FlashInterpolators.defaultInterpolator())
                   .setInitialRotation(180, 180)
                   .setRotationSpeed(360, 180)
                   .setFadeOut(true)
                   .setCount(scaleFactor * scale)
                   .setStartDelay(0)
                   .start();
  }
}
