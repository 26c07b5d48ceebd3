// Stands in for androidx.work.OneTimeWorkRequest (its Builder under the name Code): a worker class
// to run once after an initial delay, with tags and input data. do__2() is the request's id.
package com.brileto.color.phone.ringtone.flash;

import androidx.work.Data;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class OneTimeWorkRequest {
    final UUID id = UUID.randomUUID();
    final Class<? extends BaseWorker> workerClass;
    final long initialDelayMs;
    final Set<String> tags;
    final Data inputData;

    OneTimeWorkRequest(Code builder) {
        workerClass = builder.workerClass;
        initialDelayMs = builder.initialDelayMs;
        tags = builder.tags;
        inputData = builder.inputData;
    }

    public UUID do__2() {
        return id;
    }

    public static class Code {
        private final Class<? extends BaseWorker> workerClass;
        private long initialDelayMs;
        private final Set<String> tags = new HashSet<>();
        private Data inputData = Data.EMPTY;

        public Code(Class<? extends BaseWorker> workerClass) {
            this.workerClass = workerClass;
        }

        public Code setInitialDelay(long duration, TimeUnit unit) {
            initialDelayMs = unit == null ? 0 : unit.toMillis(duration);
            return this;
        }

        public Code addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public Code setInputData(Data data) {
            inputData = data;
            return this;
        }

        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(this);
        }
    }
}
