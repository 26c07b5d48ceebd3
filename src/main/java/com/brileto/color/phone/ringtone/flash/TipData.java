package com.brileto.color.phone.ringtone.flash;

/**
 * What a float-window tip shows: its title and its text.
 */
public class TipData {
    public final CharSequence title;
    public final CharSequence text;

    public TipData(CharSequence title, CharSequence text) {
        this.title = title;
        this.text = text;
    }
}
