package com.brileto.color.phone.ringtone.flash;

/** Whether the lock screens offer "forgot password" (remote config, off by default). */
public class ForgetPasswordConfig {
    public static boolean isEnabled() {
        return RemoteConfig.getBoolean(false, "Application", "AppLock", "ForgetPassword", "Enable");
    }
}
