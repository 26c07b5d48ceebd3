/*
 * Shows a centred, cancelable loading dialog with a text label and a spinning icon animation.
 * create builds the dialog and stores both it and the animation in static fields that all
 * instances share. show starts that animation on the icon, and dismiss clears both fields. When
 * the user cancels the dialog, a toast is shown.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class LoadingDialog2 extends Dialog {

  /**
   * Only one dialog is tracked at a time: each create call overwrites it, and any dismiss clears
   * it even if a different dialog is current.
   */
  private static LoadingDialog2 current = null;
  private static Animation loadingAnimation = null;

  public LoadingDialog2(Context context, int theme) {
    super(context, theme);
  }

  /**
   * Replaces the static current dialog and its animation. show() uses the receiver.
   */
  public static LoadingDialog2 create(Context context, String title) {
    current = new LoadingDialog2(context, R.style.mj);
    current.setContentView(R.layout.oy);
    current.setCancelable(true);
    current.setOnCancelListener(new CancelListener(context));
    TextView tvLoading = (TextView) current.findViewById(R.id.av5);
    tvLoading.setText(title);
    current.getWindow().getAttributes().gravity = Gravity.CENTER;

    loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.af);
    return current;
  }

  @Override
  public void show() {
    Context context = getContext();
    if (context instanceof Activity) {
      // Returns without showing when the Activity is finishing or when
      // SystemBarUtils.isActivityAlive returns true for it.
      if (((Activity) context).isFinishing() || SystemBarUtils
          .isActivityAlive((Activity) context)) {
        return;
      }
    }
    LoadingDialog2 base = this;
    ImageView loadingIcon = (ImageView) base.findViewById(R.id.i0);
    try {
      // A BadTokenException, thrown when the window token is no longer valid, is logged instead of
      // crashing, and the animation still starts afterwards.
      super.show();
    } catch (WindowManager.BadTokenException e) {
      ThrowableExtension.printStackTrace(e);
    }
    if (loadingIcon != null) {
      // dismiss nulls the shared animation, so it is reloaded here when show runs again after a
      // dismiss.
      if (loadingAnimation == null) {
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.af);
      }
      loadingIcon.startAnimation(loadingAnimation);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
  }

  @Override
  public void dismiss() {
    super.dismiss();
    current = null;
    loadingAnimation = null;
  }

  static class CancelListener implements OnCancelListener {

    public CancelListener(Context context) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
      ToastUtils.show(R.string.a10);
    }
  }
}
