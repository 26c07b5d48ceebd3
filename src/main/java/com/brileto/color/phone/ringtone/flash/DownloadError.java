package com.brileto.color.phone.ringtone.flash;

/**
 * Failure of a download or HTTP task: a negative code for the task's own errors (-101 already
 * run, -102 file, -103 bad URL, -104 canceled, -105 I/O, -107 timeout, -1 other) or an HTTP status.
 */
public class DownloadError extends Exception {

    private final int code;

    public DownloadError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "DownloadError{code=" + code + ", message=" + getMessage() + "}";
    }
}
