/*
 * A one-frame bitmap effect playing for one second without fade, with x from 0 to 100 dp and y
 * from -100 to 50 dp.
 */
package com.brileto.color.phone.ringtone.flash;

public class ShimmerEffect extends BitmapEffect {

  public ShimmerEffect(Launcher context, String root) {
    super(context, root, 1);
  }

  @Override
  public void playEffect(int frameCount, int interval, int scale) {
    FlashSize viewSize = new FlashSize(frameCount, interval);

    // The count is scaleFactor × scale, so scale 3 with the default factor gives 6.
    new FlashAnimationBuilder(context, this, viewSize, container)
                   .setDuration(1000)
                   .setXRange(0, DisplayUtils.dpToPx(100))
                   .setYRange(-DisplayUtils.dpToPx(100), DisplayUtils.dpToPx(50))
                   .setInterpolator(FlashInterpolators.defaultInterpolator())
                   .setFadeOut(false)
                   .setCount(scaleFactor * scale)
                   .setStartDelay(0)
                   .start();
  }
}
