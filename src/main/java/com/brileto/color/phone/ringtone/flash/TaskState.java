/*
 * States that an AsyncTask2 passes through, from INIT to its outcome.
 */
package com.brileto.color.phone.ringtone.flash;

public enum TaskState {
    INIT,
    RUNNING,
    SUCCESS,
    FAILED,
    CANCELED
}
