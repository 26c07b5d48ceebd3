/*
 * A three-frame bitmap effect that runs for one second without fading. It passes x 0 to 100 dp and
 * y values of 100 and 50 dp, and sets initial rotation (180, 180), rotation speed (360, 180) and
 * rotation acceleration (360, 180).
 */
package com.brileto.color.phone.ringtone.flash;

public class OrbitEffect extends BitmapEffect {

  public OrbitEffect(Launcher context, String root) {
    super(context, root, 3);
  }

  @Override
  public void playEffect(int frameCount, int interval, int scale) {
    FlashSize viewSize = new FlashSize(frameCount, interval);

    // The count is scaleFactor × scale, which is 6 for scale 3 with the default factor.
    new FlashAnimationBuilder(context, this, viewSize, container)
                   .setDuration(1000)
                   .setXRange(0, DisplayUtils.dpToPx(100))
                   .setYRange(DisplayUtils.dpToPx(100), DisplayUtils.dpToPx(50))
                   .setInitialRotation(180, 180)
                   .setRotationSpeed(360f, 180)
                   .setRotationAcceleration(360f, 180)
                   .setInterpolator(FlashInterpolators.defaultInterpolator())
                   .setFadeOut(false)
                   .setCount(scaleFactor * scale)
                   .setStartDelay(0)
                   .start();
  }
}
