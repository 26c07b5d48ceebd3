package com.brileto.color.phone.ringtone.flash;

/**
 * A listener interface for reporting batch status.
 */
public interface BatchStatusListener {
    /**
     * Both callbacks pass the batch itself, so its counters and assets can be read.
     */
    void onBatchFailure(AdAssetBatch batch);

    void onBatchSuccess(AdAssetBatch batch);
}
