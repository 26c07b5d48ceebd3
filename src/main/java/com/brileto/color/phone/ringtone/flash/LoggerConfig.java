package com.brileto.color.phone.ringtone.flash;

/**
 * Settings of the analytics logger: whether events are logged and whether they are echoed to the
 * debug log.
 */
public class LoggerConfig {

    public final boolean enabled;
    public final boolean logToConsole;

    private LoggerConfig(Builder builder) {
        this.enabled = builder.enabled;
        this.logToConsole = builder.logToConsole;
    }

    public static class Builder {
        private boolean enabled = true;
        private boolean logToConsole;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setLogToConsole(boolean logToConsole) {
            this.logToConsole = logToConsole;
            return this;
        }

        public LoggerConfig build() {
            return new LoggerConfig(this);
        }
    }
}
