/*
 * Holds the Context for WebClientProxy, built only through Builder, which stores the application
 * context of whatever context it is given.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

/**
 * What WebClientProxy works with: the application context.
 */
public class WebInterceptorConfig {
    private final Context context;

    private WebInterceptorConfig(Builder builder) {
        this.context = builder.context;
    }


    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            // The context must be non-null. Keeping its application context means the config never
            // holds on to an activity.
            this.context = context.getApplicationContext();
        }

        public WebInterceptorConfig build() {
            return new WebInterceptorConfig(this);
        }
    }
}
