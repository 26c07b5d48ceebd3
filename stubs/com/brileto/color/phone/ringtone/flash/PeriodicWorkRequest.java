// Stands in for androidx.work.PeriodicWorkRequest (its Builder under the name Code): a worker class
// run every interval (the flex period is kept but a run is simply due at each interval's end).
package com.brileto.color.phone.ringtone.flash;

import androidx.work.Data;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PeriodicWorkRequest {
    final UUID id = UUID.randomUUID();
    final Class<? extends BaseWorker> workerClass;
    final long intervalMs;
    final long flexMs;
    final Set<String> tags;
    final Data inputData;

    PeriodicWorkRequest(Code builder) {
        workerClass = builder.workerClass;
        intervalMs = builder.intervalMs;
        flexMs = builder.flexMs;
        tags = builder.tags;
        inputData = builder.inputData;
    }

    public static class Code {
        private final Class<? extends BaseWorker> workerClass;
        private final long intervalMs;
        private final long flexMs;
        private final Set<String> tags = new HashSet<>();
        private Data inputData = Data.EMPTY;

        public Code(Class<? extends BaseWorker> workerClass, long interval, TimeUnit intervalUnit,
                    long flex, TimeUnit flexUnit) {
            this.workerClass = workerClass;
            this.intervalMs = intervalUnit.toMillis(interval);
            this.flexMs = flexUnit.toMillis(flex);
        }

        public Code addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public Code setInputData(Data data) {
            inputData = data;
            return this;
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(this);
        }
    }
}
