/*
 * Treats only the status value 1 as OK; every other value fails.
 */
package com.brileto.color.phone.ringtone.flash;

public class StatusChecker {

    public static boolean isStatusOk(int status) {
        return 1 == status;
    }
}
