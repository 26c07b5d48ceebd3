package com.brileto.color.phone.ringtone.flash;

import android.content.Intent;

/**
 * One entry of the result page's list under the card: a title and the screen it opens.
 */
public class ResultCardItem {

    private final String title;
    private final Intent intent;

    public ResultCardItem(String title, Intent intent) {
        this.title = title;
        this.intent = intent;
    }

    public String getTitle() {
        return title;
    }

    public Intent getIntent() {
        return intent;
    }
}
