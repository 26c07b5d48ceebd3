package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * The sender of a message as the message alerts show it: name, number, photo uri and, once
 * loaded, the photo itself (not serialized).
 */
public class ContactInfo implements Serializable {
    private final String name;
    private final String number;
    private final String photoUri;
    private transient Bitmap photo;

    public ContactInfo(String name, String number, String photoUri) {
        this.name = name;
        this.number = number;
        this.photoUri = photoUri;
    }

    public String getName() {
        return name;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }
}
