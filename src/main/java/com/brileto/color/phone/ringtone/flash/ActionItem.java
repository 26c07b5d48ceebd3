package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

/**
 * An action with a type, an ID and a label.
 *
 */
public class ActionItem {

    /** Action type. */
    private int type;

    /** Action ID. */
    private int id;

    /** Action label. */
    private String label;

    /**
     * Nothing is checked here. Validity is judged later by isValid.
     */
    public ActionItem(int type, int id, String label) {
        this.type = type;
        this.id = id;
        this.label = label;
    }

    /**
     * Get action type.
     * @return Action type
     */
    public int getType() {
        return type;
    }

    /**
     * Get action label.
     * @return Label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Get action status.
     * @return True if the type is 1 and the label is not empty.
     */
    public boolean isValid() {
        // The id plays no part in validity.
        return getType() == 1 && !TextUtils.isEmpty(getLabel());
    }

}
