// Stands in for androidx.work.PeriodicWorkRequest and its Builder: a worker class run every
// interval (the flex period is kept but a run is simply due at each interval's end).
package androidx.work;

import com.brileto.color.phone.ringtone.flash.BaseWorker;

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

    PeriodicWorkRequest(Builder builder) {
        workerClass = builder.workerClass;
        intervalMs = builder.intervalMs;
        flexMs = builder.flexMs;
        tags = builder.tags;
        inputData = builder.inputData;
    }

    public static class Builder {
        private final Class<? extends BaseWorker> workerClass;
        private final long intervalMs;
        private final long flexMs;
        private final Set<String> tags = new HashSet<>();
        private Data inputData = Data.EMPTY;

        public Builder(Class<? extends BaseWorker> workerClass, long interval, TimeUnit intervalUnit,
                    long flex, TimeUnit flexUnit) {
            this.workerClass = workerClass;
            // Both spans are taken as given in this stub; the library raises an interval under 15
            // minutes and a flex under 5 minutes to those minimums.
            this.intervalMs = intervalUnit.toMillis(interval);
            this.flexMs = flexUnit.toMillis(flex);
        }

        public Builder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public Builder setInputData(Data data) {
            inputData = data;
            return this;
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(this);
        }
    }
}
