// Stands in for androidx.work.Configuration and its Builder: setMaxSchedulerLimit(n) sets the most
// work scheduled at once, build() builds.
package androidx.work;

public class Configuration {
    final int maxSchedulerLimit;

    Configuration(int maxSchedulerLimit) {
        this.maxSchedulerLimit = maxSchedulerLimit;
    }

    public static class Builder {
        private int maxSchedulerLimit = 20;

        public Builder setMaxSchedulerLimit(int limit) {
            maxSchedulerLimit = limit;
            return this;
        }

        public Configuration build() {
            return new Configuration(maxSchedulerLimit);
        }
    }
}
