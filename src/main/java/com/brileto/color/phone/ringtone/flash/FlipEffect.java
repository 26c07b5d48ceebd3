/*
 * A one-frame bitmap effect that runs a one-second, fading animation over 0 to 200 dp on both
 * axes. It starts rotation at (180, 180) with rotation speed (360, 180).
 */
package com.brileto.color.phone.ringtone.flash;

public class FlipEffect extends BitmapEffect {

  public FlipEffect(Launcher context, String root) {
    super(context, root, 1);
  }

  @Override
  public void playEffect(int frameCount, int interval, int scale) {
    FlashSize viewSize = new FlashSize(frameCount, interval);

    // The count is scaleFactor × scale, so changing the shared static scaleFactor changes this
    // effect as well. Scale 3 gives 6 by default.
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
