/*
 * A one-frame bitmap effect that starts a one-second, non-fading animation with both axes ranging
 * from 0 to 200 dp.
 */
package com.brileto.color.phone.ringtone.flash;

public class BounceEffect extends BitmapEffect {

  public BounceEffect(Launcher context, String root) {
    super(context, root, 1);
  }

  @Override
  public void playEffect(int frameCount, int interval, int scale) {
    FlashSize viewSize = new FlashSize(frameCount, interval);

    // The count uses a literal 2 rather than scaleFactor, so scale 3 always gives 6.
    new FlashAnimationBuilder(context, this, viewSize,container)
                   .setDuration(1000)
                   .setXRange(0, DisplayUtils.dpToPx(200))
                   .setYRange(0, DisplayUtils.dpToPx(200))
                   .setInterpolator(FlashInterpolators.defaultInterpolator())
                   .setFadeOut(false)
                   .setCount(2 * scale)
                   .setStartDelay(0)
                   .start();
  }
}
