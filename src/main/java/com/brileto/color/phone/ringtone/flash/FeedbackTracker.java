package com.brileto.color.phone.ringtone.flash;

/**
 * What the result card shows after a clean: the display type (kept by CleanFeedbackPrefs) and the
 * place the clean was started from.
 */
public final class FeedbackTracker {

    private FeedbackTracker() {
    }

    public static void setDisplayType(String type) {
        CleanFeedbackPrefs.saveDisplayType(type);
    }

    /** Where the clean was started from ("Clean Center", ...). */
    public static final class Source {
        private static String source;

        private Source() {
        }

        public static void setSource(String from) {
            source = from;
        }

        public static String getSource() {
            return source;
        }
    }
}
