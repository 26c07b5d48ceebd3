/*
 * Wraps one Download.Item as a DownloadTask whose result list is set at construction. The
 * constructor puts the item in codes and installs a callback that reports each item outcome and
 * the final finish to the caller's Listener; a null Listener drops every event.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

public class SingleDownloadTask extends DownloadTask {
    public SingleDownloadTask(Download.Item item, final Listener callback) {
        // Capacity 1, because addResult throws and nothing in this class adds a second item.
        codes = new ArrayList<>(1);
        codes.add(item);
        // Forwards download events for the single item to the caller's callback
        listener = new Download.DownloadCallback() {
            @Override
            public void onItemFinished(int progress, int index, boolean success, Download.Item item) {
                // The success flag picks the Listener method; progress and index are not passed
                // on.
                if (success) {
                    if (callback != null) {
                        callback.onItemSucceeded(item);
                    }
                } else {
                    if (callback != null) {
                        callback.onItemFailed(item);
                    }
                }
            }

            // Per-item progress never reaches the Listener.
            @Override
            public void onProgress(int index) {

            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        };
    }

    @Override
    public void addResult(Download.Item item) {
        throw new RuntimeException("SingleDownloadTask can not add DownloadItem");
    }

    @Override
    public boolean isResultEmpty() {
        // Always false, since codes holds the constructor's item.
        return false;
    }

    @Override
    public List<Download.Item> getResults() {
        return codes;
    }

    public interface Listener {
        void onFinished();

        void onItemSucceeded(Download.Item item);

        void onItemFailed(Download.Item item);
    }
}
