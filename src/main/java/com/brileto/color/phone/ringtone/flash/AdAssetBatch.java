/*
 * Holds the state of one batch of raw assets: the raw asset set, collected JSON URLs, resulting
 * GifData list and success and failure counters. The listener is held only through a
 * WeakReference, so getListener returns null once it has been garbage collected, and callers must
 * check for that before reporting success or failure. The two constructors differ only in setting
 * a tag or a base URL; the other stays null.
 */
package com.brileto.color.phone.ringtone.flash;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AdAssetBatch {
    public List<GifData> mAssets;
    public String mBaseUrl;
    /**
     * Package-private counters that start at zero; nothing shown here changes them, and toString
     * reports them.
     */
    int mBatchDownloadFailureCount;
    int mBatchDownloadSuccessCount;
    public String mId;
    Set<String> mJsonUrls;
    Set<RawAsset> mRawAssets;
    public String mTag;
    private String mBatchName;
    private final WeakReference<BatchStatusListener> mListenerRef;

    public AdAssetBatch(String batchName, Set<RawAsset> rawAssets, BatchStatusListener listener, String tag) {
        this.mBatchName = batchName;
        this.mTag = tag;
        this.mRawAssets = rawAssets;
        this.mListenerRef = new WeakReference<>(listener);
        this.mAssets = new ArrayList<>();
        this.mJsonUrls = new HashSet();
    }

    public AdAssetBatch(String batchName, String baseUrl, Set<RawAsset> rawAssets, BatchStatusListener listener) {
        this.mBatchName = batchName;
        this.mBaseUrl = baseUrl;
        this.mRawAssets = rawAssets;
        this.mListenerRef = new WeakReference<>(listener);
        this.mAssets = new ArrayList<>();
        this.mJsonUrls = new HashSet();
    }

    public final BatchStatusListener getListener() {
        return this.mListenerRef.get();
    }

    public final String toString() {
        return "AdAssetBatch{mRawAssets=" + this.mRawAssets + ", mBatchDownloadSuccessCount=" + this.mBatchDownloadSuccessCount + ", mBatchDownloadFailureCount=" + this.mBatchDownloadFailureCount + '}';
    }
}
