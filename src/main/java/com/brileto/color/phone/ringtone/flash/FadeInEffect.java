/*
 * A one-frame bitmap effect whose play starts a one-second animation without fade, with x and y
 * each ranging from 0 to 200 dp.
 */
package com.brileto.color.phone.ringtone.flash;

public class FadeInEffect extends BitmapEffect {
  public FadeInEffect(Launcher context, String root) {
    super(context, root, 1);
  }

  @Override
  public void playEffect(int frameCount, int interval, int scale) {
    FlashSize viewSize = new FlashSize(frameCount, interval);

    // The count is scale × 2 from a literal, so it does not follow scaleFactor. For example, scale
    // 2 gives 4.
    new FlashAnimationBuilder(context, this, viewSize, container)
                   .setDuration(1000)
                   .setXRange(0, DisplayUtils.dpToPx(200))
                   .setYRange(0, DisplayUtils.dpToPx(200))
                   .setInterpolator(FlashInterpolators.defaultInterpolator())
                   .setFadeOut(false)
                   .setCount(scale * 2)
                   .setStartDelay(0)
                   .start();
  }
}
