package com.brileto.color.phone.ringtone.flash;

/** A download's progress bar (a View): percent progress, a pending state and a reset. */
public interface ProgressIndicator {
    void setProgress(int percent);

    /** Shows that the download waits to start. */
    void showPending();

    /** Back to no progress. */
    void reset();
}
