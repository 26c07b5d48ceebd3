/*
 * Turns an HTTP status code into an int flag that callers can use to decide whether to retry.
 */
package com.brileto.color.phone.ringtone.flash;

public class HttpStatusCheck {
    // 0 for 2xx and 4xx responses, 1 for everything else
    public static int isRetryableStatus(int statusCode) {
        if (statusCode >= 200 && statusCode <= 299) {
            return 0;
        }
        if (statusCode >= 300 && statusCode <= 399) {
            return 1;
        }
        // Codes below 200 and codes of 500 or above reach here; for example, 100 and 503 both
        // return 1.
        if (statusCode < 400 || statusCode > 499) {
            return statusCode >= 500 ? 1 : 1;
        } else {
            return 0;
        }
    }
}
