package com.brileto.color.phone.ringtone.flash;

import android.os.Bundle;

/**
 * Bundle of string extras, assembled through {@link Builder}.
 */
public class Extras {
    private final Bundle extras;

    /**
     * Keeps the builder's own Bundle, so calls on that Builder after build() still change this
     * Extras.
     */
    private Extras(Builder builder) {
        this.extras = builder.extras;
    }

    public Bundle getExtras() {
        return this.extras;
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder() {
        }

        public Builder removeExtra(String key) {
            if (key == null) {
                throw new IllegalArgumentException("No key specified.");
            } else {
                this.extras.remove(key);
                return this;
            }
        }

        /**
         * A null key throws; a null value is still stored under the key.
         */
        public Builder putExtra(String key, String valueHolder) {
            if (key == null) {
                throw new IllegalArgumentException("No key specified");
            } else {
                this.extras.putString(key, valueHolder);
                return this;
            }
        }

        public Extras build() {
            return new Extras(this);
        }
    }
}
