/*
 * Wraps a FileUploader so uploads run only when a RateLimiter allows them, recording failures
 * against the limiter and resetting it after a success; create wires a jittered backoff and a
 * MaxRetriesPolicy into the limiter's RetryState.
 */
package com.brileto.color.phone.ringtone.flash;

import java.io.File;
import java.util.List;

class RateLimitedUploader implements UploadPolicy {
    private final FileUploader uploader;

    private final RateLimiter limiter;

    public static RateLimitedUploader create(FileUploader uploader) {
        JitteredBackoff successLimit = new JitteredBackoff(new BaseBackoff(1000L, 8), 0.1);
        MaxRetriesPolicy failureLimit = new MaxRetriesPolicy(5);
        RetryState limitPolicy = new RetryState(successLimit, failureLimit);
        RateLimiter limiter = new RateLimiter(limitPolicy);
        return new RateLimitedUploader(uploader, limiter);
    }

    RateLimitedUploader(FileUploader uploader, RateLimiter limiter) {
        this.uploader = uploader;
        this.limiter = limiter;
    }

    @Override
    public boolean send(List<File> files) {
        long time = System.nanoTime();
        // A refused attempt returns false without calling the uploader or recording a failure;
        // otherwise this same timestamp is later passed to recordFailure.
        if (!limiter.canAttempt(time)) {
            return false;
        }

        if (!uploader.send(files)) {
            limiter.recordFailure(time);
            return false;
        }

        limiter.reset();
        return true;
    }
}
