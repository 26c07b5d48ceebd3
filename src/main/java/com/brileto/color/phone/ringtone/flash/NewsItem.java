/*
 * News list entry holding a timestamp, a styled title and summary, a URL and an unread flag, all
 * set by the constructor, and reporting view-type code 70.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.Spanned;

public class NewsItem implements ListItem {
    public long timestamp;
    public Spanned title;
    public Spanned summary;
    public String url;
    public boolean unread;

    public NewsItem(long timestamp, Spanned title, Spanned summary, String url, boolean unread) {
        this.timestamp = timestamp;
        this.title = title;
        this.summary = summary;
        this.url = url;
        this.unread = unread;
    }

    @Override
    public int getViewType() {
        return 70;
    }
}
