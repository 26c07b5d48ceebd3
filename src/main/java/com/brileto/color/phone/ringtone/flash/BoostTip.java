/*
 * Drives the boost tip as a guide: show sets the tip state of the target in LayoutManager from the
 * context args, then posts a GuideManager dismiss on the main thread, and hide clears that state
 * for the current context. Checking for [TipTarget, Boolean] args gates both paths.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;

public class BoostTip extends AbstractGuide {

  @Override public GuideManager.GuideType getType() {
    return GuideManager.GuideType.NEED_BOOST_TIP;
  }

  /**
   * Queues behind any guide already on screen instead of taking its place.
   */
  @Override public GuideManager.ShowMode getShowMode(GuideManager.GuideContext context) {
    return context.isCurrentShowing() ? GuideManager.ShowMode.SHOW_AFTER_CURRENT : GuideManager.ShowMode.SHOW;
  }

  @Override public void show(GuideManager.GuideContext context) {
    // Stays 0 when the args are invalid, so the dismiss posted below runs at once; a valid tip
    // stays up for 5000 ms.
    long delay = 0;
    if (isValid(context)) {
      LayoutManager.getInstance()
          .setTipState((TipTarget) context.args[0], (Boolean) context.args[1]);
      delay = 5000;
    } else {
      Logger.error("error env");
    }

    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override public void run() {
        GuideManager.getInstance().dismiss();

      }
    }, delay);

  }

  @Override public void hide() {
    GuideManager.GuideContext context = GuideManager.getInstance().getCurrentContext();
    if (isValid(context)) {
      TipTarget targetPage = (TipTarget) context.args[0];
      LayoutManager.getInstance().setTipState(targetPage, false);
    }
  }

  // Expects args of the form [TipTarget, Boolean].
  @Override public boolean isValid(GuideManager.GuideContext context) {
    return super.isValid(context) && context.args != null && context.args.length >= 2
        && context.args[0] instanceof TipTarget && context.args[1] instanceof Boolean;
  }
}
