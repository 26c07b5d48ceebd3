package com.brileto.color.phone.ringtone.flash;

/** An installed icon pack app: its package and name. */
public class IconPack {
    public final String packageName;
    public final String name;

    public IconPack(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }
}
