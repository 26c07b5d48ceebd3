package com.brileto.color.phone.ringtone.flash;

/**
 * A set of values (minutes, counts, ...) that an experiment reports at; matches tells whether
 * any of them meets the caller's condition.
 */
public class ExperimentFilter {

    public interface Condition {
        boolean test(int value);
    }

    private final int[] values;

    private ExperimentFilter(int[] values) {
        this.values = values == null ? new int[0] : values;
    }

    public static ExperimentFilter getFilter(int[] values) {
        return new ExperimentFilter(values);
    }

    public boolean matches(Condition condition) {
        for (int value : values) {
            if (condition.test(value)) {
                return true;
            }
        }
        return false;
    }
}
