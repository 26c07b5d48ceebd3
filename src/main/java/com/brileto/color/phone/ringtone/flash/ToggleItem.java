/*
 * Pairs a fixed text label with a selected flag; only the flag can change after construction.
 */
package com.brileto.color.phone.ringtone.flash;

public class ToggleItem {
    private String label;
    private boolean selected;

    public ToggleItem(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
