/*
 * A one-frame bitmap effect that runs for one second and fades out. It uses x from 0 to 50 dp, y
 * from -150 to 200 dp, an acceleration of 800 dp, initial rotation (180, 180) and rotation speed
 * (360, 180).
 */
package com.brileto.color.phone.ringtone.flash;

public class SweepArcEffect extends BitmapEffect {

  public SweepArcEffect(Launcher context, String root) {
    super(context, root, 1);
  }

  @Override
  public void playEffect(int frameCount, int interval, int scale) {
    FlashSize viewSize = new FlashSize(frameCount, interval);

    // The count is a literal 3 × scale, so scale 2 gives 6 regardless of scaleFactor.
    new FlashAnimationBuilder(context, this, viewSize, container)
                   .setDuration(1000)
                   .setXRange(0, DisplayUtils.dpToPx(50))
                   .setYRange(-DisplayUtils.dpToPx(150), DisplayUtils.dpToPx(200))
                   .setAcceleration(DisplayUtils.dpToPx(800))
                   .setInterpolator(FlashInterpolators.defaultInterpolator())
                   .setInitialRotation(180, 180)
                   .setRotationSpeed(360, 180)
                   .setFadeOut(true)
                   .setCount(3 * scale)
                   .setStartDelay(0)
                   .start();
  }
}
