package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;

/**
 * An app as shown in a list or a desktop widget: its package, name and icon.
 */
public class AppDisplayInfo extends ItemInfo {
    public String packageName;
    /** The app's name (also kept in title and label). */
    public String appName;
    public Bitmap icon;
    /** The icon drawn on a desktop cell; the same bitmap as icon. */
    public Bitmap iconBitmap;
    public boolean usingLowResIcon;
}
