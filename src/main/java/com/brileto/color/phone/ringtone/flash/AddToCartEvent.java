/*
 * Ecommerce event reported under the name addToCart.
 */
package com.brileto.color.phone.ringtone.flash;

import java.math.BigDecimal;

public class AddToCartEvent extends EcommerceEvent<AddToCartEvent> {

    /**
     * Math.pow(10, 6) is exactly 1.0E6, so this is 1,000,000.
     */
    static final BigDecimal MICROS_PER_UNIT = new BigDecimal(Math.pow(10, 6));

    @Override String getEventName() {
        return "addToCart";
    }
}
