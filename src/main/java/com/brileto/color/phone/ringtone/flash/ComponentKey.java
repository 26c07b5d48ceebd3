/*
 * A hashable key made of an activity component and a user, with the hash computed once at
 * construction.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;

/**
 * An app activity as a key: its component and its user.
 */
public class ComponentKey {

    public final ComponentName componentName;
    public final BindOptions user;
    private final int hashCode;

    public ComponentKey(ComponentName componentName, BindOptions user) {
        this.componentName = componentName;
        // A null user is replaced by the default options, so equals and hashCode never see a null
        // user.
        this.user = user == null ? BindOptions.getDefault() : user;
        // Both fields are final, so the hash computed here stays valid for the key's whole life.
        this.hashCode = java.util.Arrays.hashCode(new Object[]{componentName, this.user});
    }

    /**
     * The label the icon cache has for this component.
     */
    public String getLabel(Launcher launcher) {
        CharSequence label = AppContext.getInstance().getIconCache().getLabel(componentName, user);
        // When the icon cache has no label, the package name is used instead.
        return label == null ? componentName.getPackageName() : label.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ComponentKey)) {
            return false;
        }
        ComponentKey other = (ComponentKey) o;
        return other.componentName.equals(componentName) && other.user.equals(user);
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public String toString() {
        return componentName.flattenToString() + "#" + user;
    }
}
