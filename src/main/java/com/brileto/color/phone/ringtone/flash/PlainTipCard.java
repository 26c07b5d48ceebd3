/*
 * Sets up a simple-style tip dialog with a title and description from resources, an empty content
 * string, no-op bind and detach hooks, a single-layer animation, and auto-dismiss turned off.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

public class PlainTipCard extends BaseTipDialog {
  @Override protected String getTitle() {
    return getResources().getString(R.string.bjs);
  }

  @Override protected String getContent() {
    return "";
  }

  @Override protected String getDescription() {
    return getResources().getString(R.string.a0f);
  }

  @Override protected void onBindContent(View animView) {
  }

  @Override protected void onDetach() {
  }

  @Override protected AnimationType getAnimationType() {
    return AnimationType.SingleLayer;
  }

  public PlainTipCard(Context context) {
    super(context);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  /**
   * Returning false turns off the base dialog's automatic dismissal for this card.
   */
  @Override protected boolean isAutoDismiss() {
    return false;
  }

  @Override protected boolean isSimpleStyle() {
    return true;
  }
}
