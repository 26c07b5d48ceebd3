/*
 * Picks the welcome implementation for the current build flavor and creates it by reflection
 * through its public no-argument constructor. The flavor chooses a class name, and the class is
 * loaded by that name at run time. If loading or construction throws one of the caught reflection
 * exceptions, the stack trace is printed and a TrivialWelcome is used instead. On every path that
 * returns, the host is attached before the welcome is handed back.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.welcome.TrivialWelcome;

import java.lang.reflect.InvocationTargetException;

public class WelcomeFactory {
    public static Welcome createWelcome(WelcomeHost host) {
        Welcome welcome = null;
        String className = null;

        // Several flavors share a class. For example, launcherChocolate and launcherEmoji both
        // resolve to CommonWelcome, and launcherNut and launcherWallpaper both resolve to
        // LivePhoneWelcome.
        switch (BuildConfig.FLAVOR) {
            case "launcher":
                className = "com.brileto.color.phone.ringtone.flash.welcome.CommonWelcome";
                break;
            case "launcherSP":
                className = "com.brileto.color.phone.ringtone.flash.welcome.PopWelcome";
                break;
            case "launcherChocolate":
                className = "com.brileto.color.phone.ringtone.flash.welcome.CommonWelcome";
                break;
            case "launcherEmoji":
                className = "com.brileto.color.phone.ringtone.flash.welcome.CommonWelcome";
                break;
            case "launcherLive":
                className = "com.brileto.color.phone.ringtone.flash.welcome.CommonWelcome";
                break;
            case "launcherPowerful":
                className = "com.brileto.color.phone.ringtone.flash.welcome.PowerPhoneWelcome";
                break;
            case "launcherSecurity":
                className = "com.brileto.color.phone.ringtone.flash.welcome.SuperLauncherWelcome";
                break;
            case "launcherFlash":
                className = "com.brileto.color.phone.ringtone.flash.welcome.FlashPhoneWelcome";
                break;
            case "launcherZmoji":
                className = "com.brileto.color.phone.ringtone.flash.welcome.AvatarMePhoneWelcome";
                break;
            case "launcherWallpaper":
                className = "com.brileto.color.phone.ringtone.flash.welcome.LivePhoneWelcome";
                break;
            case "launcherHoroscope":
                className = "com.brileto.color.phone.ringtone.flash.welcome.CommonWelcome";
                break;
            case "launcherLollipop":
                className = "com.brileto.color.phone.ringtone.flash.welcome.CommonWelcome";
                break;
            case "launcherCookie":
                className = "com.brileto.color.phone.ringtone.flash.welcome.CommonWelcome";
                break;
            case "launcherNut":
                className = "com.brileto.color.phone.ringtone.flash.welcome.LivePhoneWelcome";
                break;
            case "launcherJelly":
                className = "com.brileto.color.phone.ringtone.flash.welcome.HoroscopePhoneWelcome";
                break;

        }
        try {
            Class<?> welcomeCls = Class.forName(className);
            // The class needs an accessible constructor with no arguments, or
            // NoSuchMethodException or IllegalAccessException is caught below and the fallback is
            // used. An exception thrown inside the constructor arrives wrapped as
            // InvocationTargetException.
            welcome = (Welcome) welcomeCls.getConstructor().newInstance();
        } catch (ClassNotFoundException exp) {
            exp.printStackTrace();
        } catch (IllegalAccessException exp) {
            exp.printStackTrace();
        } catch (InstantiationException exp) {
            exp.printStackTrace();
        } catch (NoSuchMethodException exp) {
            exp.printStackTrace();
        } catch (InvocationTargetException exp) {
            exp.printStackTrace();
        }

        // welcome is still null only when one of the exceptions above was caught.
        if (welcome == null) {
            welcome = new TrivialWelcome();
        }

        // The host is set here because every welcome is built with the no-argument constructor.
        welcome.setHost(host);

        return welcome;
    }
}
