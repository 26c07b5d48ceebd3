package com.brileto.color.phone.ringtone.flash;

/**
 * What a Smaato banner request ended with, as its view reports it to EventCallback listeners
 * (through EventDispatcher): the kind of content received ("banner", or "none" when no ad came).
 */
public class AdEvent2 {
    private final String contentType;

    public AdEvent2(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
