/*
 * Base type for scan results. Each new item starts selected and in group 0, and subclasses supply
 * the type, package name, app name and size.
 */
package com.brileto.color.phone.ringtone.flash;

public abstract class JunkItem {

    private boolean selected;
    private int group;

    public JunkItem() {
        selected = true;
        group = 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean select) {
        selected = select;
    }

    public void setGroup(int g) {
        group = g;
    }

    public int getGroup() {
        return group;
    }

    @Override
    public int hashCode() {
        // Two items of the same type and package name hash alike, whatever their size, group or
        // selection.
        return (getType() + getPackageName2()).hashCode();
    }

    public abstract String getPackageName2();
    public abstract String getAppName2();
    public abstract String getType();
    public abstract long getSize();
}
