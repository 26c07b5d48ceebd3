/*
 * Collects a worker class, an interval, a tag and input data, then builds either a one-time or a
 * periodic WorkManager request from them. The same stored interval serves as the one-time initial
 * delay and as the periodic repeat period.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;

import java.util.concurrent.TimeUnit;

public class WorkRequestBuilder {

    private Class<? extends BaseWorker> workerClass;
    private long intervalValue;
    private TimeUnit intervalUnit;
    private Data inputData;
    private String tag;

    public WorkRequestBuilder(Class<? extends BaseWorker> cls) {
        workerClass = cls;
    }

    /**
     * Alias of setPeriodicInterval; both overwrite the single stored interval.
     */
    public WorkRequestBuilder setRepeatInterval(long value, TimeUnit unit) {
        setPeriodicInterval(value, unit);
        return this;
    }

    public WorkRequestBuilder setPeriodicInterval(long value, TimeUnit unit) {
        intervalValue = value;
        intervalUnit = unit;
        return this;
    }

    public WorkRequestBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public WorkRequestBuilder setInputData(Data data) {
        inputData = data;
        return this;
    }

    public OneTimeWorkRequest buildOneTimeRequest() {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(workerClass);
        builder.setInitialDelay(intervalValue, intervalUnit);
        // A null or empty tag adds no tag, and null input data leaves the builder's default input.
        if (!TextUtils.isEmpty(tag)) {
            builder.addTag(tag);
        }
        if (inputData != null) {
            builder.setInputData(inputData);
        }
        return builder.build();
    }

    public PeriodicWorkRequest buildPeriodicRequest() {
        // The five-minute flex lets each run happen within the last five minutes of every period;
        // for example, a one-hour interval runs between minute 55 and minute 60.
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(workerClass, intervalValue, intervalUnit, 5, TimeUnit.MINUTES);
        if (!TextUtils.isEmpty(tag)) {
            builder.addTag(tag);
        }
        if (inputData != null) {
            builder.setInputData(inputData);
        }
        return builder.build();
    }
}
