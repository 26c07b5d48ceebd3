// Stands in for androidx.work.Configuration (Builder under the name Code), under the obfuscated
// names the code uses: do__2(n) sets the most work scheduled at once, do__3() builds.
package com.brileto.color.phone.ringtone.flash;

public class qm {
    final int maxSchedulerLimit;

    qm(int maxSchedulerLimit) {
        this.maxSchedulerLimit = maxSchedulerLimit;
    }

    public static class Code {
        private int maxSchedulerLimit = 20;

        public Code do__2(int limit) {
            maxSchedulerLimit = limit;
            return this;
        }

        public qm do__3() {
            return new qm(maxSchedulerLimit);
        }
    }
}
