/*
 * Base class for the first-run welcome flow, whose host is set by WelcomeFactory and whose
 * progress is kept in preferences. The checkpoint written by saveCheckPoint is what
 * resumeAtCheckPoint replays through showStep. A stored checkpoint of 2 keeps shouldShowWelcome
 * true even after setup is finished.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Intent;

public abstract class Welcome {
    public WelcomeHost host;

    public Welcome() {
    }

    public void setHost(WelcomeHost pHost) {
        host = pHost;
    }

    public static boolean shouldShowWelcome() {
        // With nothing saved the checkpoint reads 0, so then only an unfinished setup makes this
        // true.
        return getCheckPoint() == 2 || !LauncherState.isSetupFinished();
    }

    public abstract boolean isAvailable();

    public abstract void start();

    public abstract boolean isReady();

    final public void resumeAtCheckPoint() {
        showStep(getCheckPoint());
    }

    public abstract void showStep(int step);

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
    }

    public abstract boolean onActivityResult(int requestCode, int resultCode,
                                             Intent data);

    protected boolean isLoadingSeen() {
        // Reads false until markLoadingSeen has written the flag.
        return Preferences.get(LauncherApplication.context).getBoolean("seen_loading", false);
    }

    protected void markLoadingSeen() {
        Preferences.get(LauncherApplication.context).putBoolean("seen_loading", true);
    }

    public final void saveCheckPoint(int checkPoint) {
        Preferences.get(LauncherApplication.context).putInt("welcome_check_point", checkPoint);
    }

    protected static final int getCheckPoint() {
        return Preferences.get(LauncherApplication.context).getInt("welcome_check_point", 0);
    }

    public abstract void onToggle(boolean expand);

    public abstract void onFinish();


}
