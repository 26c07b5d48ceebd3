package com.brileto.color.phone.ringtone.flash;

/**
 * The name of the theme whose set time is recorded ("theme_set_time:" + value).
 */
public class ThemeSetTime {

    public static String value = "default";
}
