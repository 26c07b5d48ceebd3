/*
 * Base for named conditions that keep a list of keys still unmet. A key is dropped when the
 * matching monitor reports it, and the condition counts as satisfied once none remain.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class Condition {
    String name;
    private boolean sufficient;
    private boolean necessary;

    /**
     * Starts empty, so a new condition reports itself satisfied until keys are added.
     */
    List<String> unmetKeys;

    Condition() {
        unmetKeys = new ArrayList<>();
    }

    boolean isSufficient() {
        return sufficient;
    }

    boolean isNecessary() {
        return necessary;
    }

    public String getName() {
        return name;
    }

    void removeSatisfiedKey(NotificationMonitor notificationMonitor) {
        // List.remove(Object) drops only the first equal entry, so a key listed twice must be
        // reported twice.
        unmetKeys.remove(notificationMonitor.getKey());
    }

    public abstract boolean evaluate();

    boolean isSatisfied() {
        return unmetKeys.size() == 0;
    }

    @Override
    public String toString() {
        return name + " isSufficient: " + sufficient + " isNecessary: " + necessary;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null || !(obj instanceof Condition)) {
            return false;
        }

        // TextUtils.equals treats two null names as equal, so unnamed conditions match when both
        // flags agree.
        return TextUtils.equals(((Condition) obj).name, name)
                && sufficient == ((Condition) obj).isSufficient()
                && necessary == ((Condition) obj).isNecessary();
    }
}
