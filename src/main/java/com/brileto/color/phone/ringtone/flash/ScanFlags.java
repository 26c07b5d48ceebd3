/*
 * Global mutable switches for which scan categories run; each defaults to false.
 */
package com.brileto.color.phone.ringtone.flash;

public class ScanFlags {
    public static boolean scanApp;
    public static boolean scanMemory;
    public static boolean scanApk;
}
