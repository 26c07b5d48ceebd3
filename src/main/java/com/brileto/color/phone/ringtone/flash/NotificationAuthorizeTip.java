/*
 * Registers the notification-authorize guide, always in focus show mode, and builds a new
 * NotificationAuthorizeCard from the context's Android context each time it is shown.
 */
package com.brileto.color.phone.ringtone.flash;

public class NotificationAuthorizeTip extends AbstractGuide {
  @Override public GuideManager.GuideType getType() {
    return GuideManager.GuideType.NOTIFICATION_AUTHORIZE;
  }

  @Override public GuideManager.ShowMode getShowMode(GuideManager.GuideContext context) {
    return GuideManager.ShowMode.FOCUS_SHOW;
  }

  @Override public void show(GuideManager.GuideContext context) {
    NotificationAuthorizeCard card = new NotificationAuthorizeCard(context.context);
    card.show();
  }
}
