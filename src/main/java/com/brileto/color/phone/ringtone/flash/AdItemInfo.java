/*
 * Plain data holder for one ad item's image, title, subtitle, link and package name.
 */
package com.brileto.color.phone.ringtone.flash;

public class AdItemInfo {
    public String imageUrl;
    public String title;
    public String subtitle;
    public String url;
    public String packageName;
}
