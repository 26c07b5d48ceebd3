/*
 * Default Occasion that is never available, shows nothing and reports the five-star occasion id,
 * for subclasses to override.
 */
package com.brileto.color.phone.ringtone.flash;

public abstract class BaseTipCondition implements Occasion {

    @Override
    public boolean show() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public int getId() {
        return OccasionType.FIVE_STAR.getCode();
    }
}
