/*
 * Holds four static string keys that are not initialized here, so each is null until some code
 * assigns it.
 */
package com.brileto.color.phone.ringtone.flash;

public class AnalyticsKeys {

    public static String placementKey;
    public static String vendorKey;
    public static String adTypeKey;
    public static String adChanceKey;
}
