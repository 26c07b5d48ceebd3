/*
 * Group that passes on a true value only when the integer setting stored under settingKey equals
 * expectedValue; otherwise it passes false.
 */
package com.brileto.color.phone.ringtone.flash;

public class SettingCondition extends ConditionGroup {

    private String label;
    private String settingKey;
    private int expectedValue;

    String getLabel() {
        return label;
    }

    @Override
    void setValue(boolean value) {
        super.setValue((value ? Preferences.get(PrefFiles.SETTINGS).getInt(settingKey) : 0) == expectedValue ? value : false);
    }
}
