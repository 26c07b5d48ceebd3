/*
 * Holds a fixed pair of postback URLs, a primary and a backup. Both are set once in the
 * constructor and read back through the getters.
 */
package com.brileto.color.phone.ringtone.flash;

public class AdEventPostback {

    private final String url;
    private final String backupUrl;

    public AdEventPostback(final String url, final String backupUrl) {
        this.url = url;
        this.backupUrl = backupUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    @Override
    public String toString() {
        // Quotes each URL, so a null one appears as 'null'.
        return "AdEventPostback{" +
                "url='" + url + '\'' +
                ", backupUrl='" + backupUrl + '\'' +
                '}';
    }
}
