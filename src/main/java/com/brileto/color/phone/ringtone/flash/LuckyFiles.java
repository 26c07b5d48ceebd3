package com.brileto.color.phone.ringtone.flash;

/** Where the Lucky game keeps its state: the preference file of the toy collection and its stages. */
public class LuckyFiles {
    public static final String PREFS = "lucky_game";
}
