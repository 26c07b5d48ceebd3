package com.brileto.color.phone.ringtone.flash;

/**
 * Property record.
 *
 */
public class Property2 extends BaseRecord2 {

    /** Indexed property keys. */
    public static final int PROPERTY_TWO = 2;
    /**
     * NativeAdData keeps one property per key, so a new key must not reuse 2, 3 or 12.
     */
    public static final int PROPERTY_THREE = 3;
    public static final int PROPERTY_TWELVE = 12;

    /** Property key. */
    private int key;

    /** Property value. */
    private String value;

    /**
     * Lookups go by key only. The id does not take part.
     */
    public Property2(int id, int key, String value) {
        super(id);
        this.key = key;
        this.value = value;
    }

    /**
     * Get property key.
     * @return Key
     */
    public int getKey() {
        return key;
    }

    /**
     * Get property value.
     * @return Value
     */
    public String getValue() {
        return value;
    }

}
