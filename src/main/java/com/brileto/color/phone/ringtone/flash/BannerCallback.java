/*
 * The interface declares no methods; DefaultCallback reports isEnabled false and leaves setup,
 * init and onEvent empty.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

public interface BannerCallback {
    public static class DefaultCallback implements BannerCallback {
        public boolean isEnabled() {
            return false;
        }

        public void setup() {

        }

        public void init(Context context) { }

        public void onEvent(String event) {
        }
    }
}
