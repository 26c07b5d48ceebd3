/*
 * Condition whose result is a flag set from outside; setting it true reports each still-unmet key
 * to the shared ConditionTracker.
 */
package com.brileto.color.phone.ringtone.flash;

public class ConditionGroup extends Condition {
    private boolean value;

    ConditionGroup() {
    }

    @Override
    public boolean evaluate() {
        return value;
    }

    void setValue(boolean v) {
        value = v;
        for (String app : unmetKeys) {
            if (v) {
                ConditionTracker.getInstance().onKeySatisfied(app);
            }
        }
    }
}
