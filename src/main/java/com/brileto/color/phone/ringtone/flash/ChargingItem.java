/*
 * Base for adapter rows; the public type field selects each row's view type.
 */
package com.brileto.color.phone.ringtone.flash;

public abstract class ChargingItem  {
    public int type;

}
