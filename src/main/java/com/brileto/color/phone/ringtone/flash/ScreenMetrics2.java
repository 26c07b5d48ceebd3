package com.brileto.color.phone.ringtone.flash;

/**
 * The screen's density scale, shared: {@link #scale(float)} turns pixels into density-independent
 * pixels.
 */
public class ScreenMetrics2 {
    private static final ScreenMetrics2 INSTANCE = new ScreenMetrics2();

    public static ScreenMetrics2 getInstance() {
        return INSTANCE;
    }

    public float scale(float pixels) {
        return pixels / AppContextHolder2.getContext().getResources().getDisplayMetrics().density;
    }
}
