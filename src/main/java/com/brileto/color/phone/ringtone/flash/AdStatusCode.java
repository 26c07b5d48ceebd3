package com.brileto.color.phone.ringtone.flash;

/** How a Smaato banner request ended. */
public enum AdStatusCode {
    SUCCESS,
    ERROR
}
