/*
 * Supplies the current wall-clock time in epoch milliseconds as a TimeProvider.
 */
package com.brileto.color.phone.ringtone.flash;

public class SystemTimeSource implements TimeProvider {

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
