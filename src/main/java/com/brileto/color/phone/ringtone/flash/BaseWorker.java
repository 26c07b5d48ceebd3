package com.brileto.color.phone.ringtone.flash;

import androidx.work.Data;

import java.util.UUID;

/**
 * Base of the app's scheduled workers: a worker is made through its no-argument constructor, gets
 * the request's input data, and doWork() reports SUCCESS or FAILURE. WorkScheduler hands the
 * requests to the work manager, which runs doWork() when a request is due.
 */
public abstract class BaseWorker {

    public enum Result {
        SUCCESS,
        FAILURE,
        RETRY
    }

    private Data inputData = Data.EMPTY;
    private UUID id;

    public abstract Result doWork();

    public final Data getInputData() {
        return inputData;
    }

    public final UUID getId() {
        return id;
    }

    public void setup(Data data, UUID workId) {
        inputData = data == null ? Data.EMPTY : data;
        id = workId;
    }
}
