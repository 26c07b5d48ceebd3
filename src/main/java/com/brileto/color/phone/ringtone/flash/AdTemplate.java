/*
 * Template entry held by AdResponse. Its single TemplateStyle is created along with it and
 * returned by reference, so changes made through getStyle() change this template. The timeout
 * starts at 60.
 */
package com.brileto.color.phone.ringtone.flash;

public final class AdTemplate extends AdConfig {

    private final TemplateStyle style = new TemplateStyle();
    private int timeout = 60;
    private String title2;
    private String url;

    private AdTemplate() {
    }

    public static AdTemplate create() {
        return new AdTemplate();
    }

    public TemplateStyle getStyle() {
        return style;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getTitle3() {
        return title2;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
