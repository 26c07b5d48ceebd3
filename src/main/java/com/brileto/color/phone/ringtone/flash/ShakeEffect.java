/*
 * A three-frame bitmap effect that plays a one-second, fading animation with both x and y ranging
 * from -100 to 50 dp.
 */
package com.brileto.color.phone.ringtone.flash;

public class ShakeEffect extends BitmapEffect {

  public ShakeEffect(Launcher context, String root) {
    super(context, root, 3);
  }

  @Override
  public void playEffect (int frameCount, int interval, int scale) {
    FlashSize viewSize = new FlashSize(frameCount, interval);

    // The count is scaleFactor × scale. Because scaleFactor is shared and static, changing it
    // affects every effect that uses it.
    new FlashAnimationBuilder(context, this, viewSize, container)
                   .setDuration(1000)
                   .setXRange(-DisplayUtils.dpToPx(100), DisplayUtils.dpToPx(50))
                   .setYRange(-DisplayUtils.dpToPx(100), DisplayUtils.dpToPx(50))
                   .setInterpolator(FlashInterpolators.defaultInterpolator())
                   .setFadeOut(true)
                   .setCount(scaleFactor * scale)
                   .setStartDelay(0)
                   .start();
  }
}
