// Stands in for androidx.work.OneTimeWorkRequest and its Builder: a worker class to run once after
// an initial delay, with tags and input data. getId() is the request's id.
package androidx.work;

import com.brileto.color.phone.ringtone.flash.BaseWorker;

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

    OneTimeWorkRequest(Builder builder) {
        workerClass = builder.workerClass;
        initialDelayMs = builder.initialDelayMs;
        tags = builder.tags;
        inputData = builder.inputData;
    }

    public UUID getId() {
        return id;
    }

    public static class Builder {
        private final Class<? extends BaseWorker> workerClass;
        private long initialDelayMs;
        private final Set<String> tags = new HashSet<>();
        private Data inputData = Data.EMPTY;

        public Builder(Class<? extends BaseWorker> workerClass) {
            this.workerClass = workerClass;
        }

        public Builder setInitialDelay(long duration, TimeUnit unit) {
            // A null unit gives no delay in this stub; the library's builder calls toMillis on the
            // unit and so throws NullPointerException.
            initialDelayMs = unit == null ? 0 : unit.toMillis(duration);
            return this;
        }

        public Builder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public Builder setInputData(Data data) {
            inputData = data;
            return this;
        }

        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(this);
        }
    }
}
