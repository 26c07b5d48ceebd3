package com.brileto.color.phone.ringtone.flash;

/**
 * Common base for record type entities.
 *
 */
public abstract class BaseRecord2 {

    /** Record ID. */
    private final int id;

    /**
     * Base constructor.
     * @param the_id Record ID.
     */
    public BaseRecord2(int the_id) {
        // The id is fixed once constructed.
        id = the_id;
    }

}
