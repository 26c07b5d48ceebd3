/*
 * Contract for a candidate that OccasionManager ranks by lowest getId among available ones, then
 * shows.
 */
package com.brileto.color.phone.ringtone.flash;

public interface Occasion {

    int getId();

    boolean isAvailable();

    boolean show();
}
