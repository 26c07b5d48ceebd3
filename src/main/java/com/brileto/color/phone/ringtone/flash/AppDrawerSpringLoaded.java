/*
 * A RunnableView built on a Launcher that adds nothing but its own fixed description string.
 */
package com.brileto.color.phone.ringtone.flash;

public class AppDrawerSpringLoaded extends RunnableView {
    public AppDrawerSpringLoaded(Launcher launcher) {
        super(launcher);
    }

    @Override
    public String getDescription() {
        return "AppDrawerSpringLoaded";
    }
}
