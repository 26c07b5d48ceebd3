/*
 * Offers notification badge binding on the Launcher as a guide step, and show passes control on to
 * the next guide whether or not it bound anything.
 */
package com.brileto.color.phone.ringtone.flash;

/**
 * Guide for showing icon badge permission dialog.
 */
public class IconBadgeGuide extends AbstractGuide {

    /** {@inheritDoc} */
    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.ICON_BADGE;
    }

    /** {@inheritDoc} */
    @Override
    public GuideManager.ShowCode getShowCode(GuideManager.GuideContext context) {
        if (canShow(context)) {
            if (context.isQueued()) {
                return GuideManager.ShowCode.SHOW_AFTER_CURRENT;
            } else  if (context.count == 30 && !Preferences2.getInstance(AppContext.context).getBoolean("update.user", false)) {
                return GuideManager.ShowCode.SHOW;
            }
        }
        return GuideManager.ShowCode.NOT_SHOW;
    }

    /** {@inheritDoc} */
    @Override
    public void show(GuideManager.GuideContext context) {
        if (canShow(context)) {
            Launcher launcher = Launcher.from(context.context);
            // A destroyed Launcher gets no badge binding or event, but the queue still advances
            // below.
            if (!launcher.isDestroyed()) {
                launcher.bindBadge();
                Analytics3.logEvent("notificaiton_badge_bind");
            }
        }

        GuideManager.getInstance().showNextGuide();
    }

    /** {@inheritDoc} */
    @Override
    public boolean canShow(GuideManager.GuideContext context) {
        // Requires the base check, a Launcher context and the iconBadgeEnabled flag.
        return super.canShow(context) && context.context != null && context.context instanceof Launcher && FeatureFlags2.iconBadgeEnabled;
    }
}
