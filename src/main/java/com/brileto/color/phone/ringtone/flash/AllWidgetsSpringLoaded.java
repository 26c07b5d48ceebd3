/*
 * A RunnableView built on a Launcher that adds nothing but its own fixed description string.
 */
package com.brileto.color.phone.ringtone.flash;

public class AllWidgetsSpringLoaded extends RunnableView {
    public AllWidgetsSpringLoaded(Launcher launcher) {
        super(launcher);
    }

    @Override
    public String getDescription() {
        return "AllWidgetsSpringLoaded";
    }
}
