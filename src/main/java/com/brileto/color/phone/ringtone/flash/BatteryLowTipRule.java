/*
 * Guide rule for the low-battery tip: it asks to be shown only once the context counter reaches
 * three and its arguments are three Runnables, which it passes to a BatteryLowTipDialog.
 */
package com.brileto.color.phone.ringtone.flash;

public class BatteryLowTipRule implements GuideHandler {

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.BATTERY_LOW;
    }

    @Override
    public GuideManager.ShowCode getShowCode(GuideManager.GuideContext context) {
        // Example: count 3 with valid arguments, not yet shown, gives SHOW; count 2 gives
        // NOT_SHOW.
        if (!context.isShown()
                && canShow(context)
                && context.count >= 3) {
            return GuideManager.ShowCode.SHOW;
        }
        return GuideManager.ShowCode.NOT_SHOW;
    }

    @Override
    public void show(GuideManager.GuideContext context) {
        // Re-checks the arguments before casting them; when they are invalid, GuideManager moves
        // to the next guide instead of showing anything.
        if (canShow(context)) {
            new BatteryLowTipDialog(context.context, (Runnable) context.args[0],
                    (Runnable) context.args[1],
                    (Runnable) context.args[2]);
        } else {
            GuideManager.getInstance().next();
        }
    }

    @Override
    public void hide() {
        BatteryLowTipDialog.dismissAll();
    }

    @Override
    public boolean canShow(GuideManager.GuideContext context) {
        // Exactly three arguments are required, each a Runnable, and the context type must be
        // BATTERY_LOW.
        return context.type == this.getGuideType() && context.args != null && context.args.length == 3
                && context.args[0] instanceof Runnable
                && context.args[1] instanceof Runnable
                && context.args[2] instanceof Runnable;
    }
}
