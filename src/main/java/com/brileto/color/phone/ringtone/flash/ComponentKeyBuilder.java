package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.text.TextUtils;

/**
 * Builds and compares app components. A component known only by its package (some badge
 * broadcasts carry no activity) has an empty class name and matches every activity of that
 * package.
 */
public class ComponentKeyBuilder {

    /** The component of the package and activity; a missing activity gives a package-only component. */
    public static ComponentName fromPackageAndClass(String packageName, String className) {
        if (TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException("No package name");
        }
        return new ComponentName(packageName, className == null ? "" : className);
    }

    /** Reads "package/class" (the class may be short, ".Main"); throws on any other form. */
    public static ComponentName fromFlattened(String flattened) {
        ComponentName component = ComponentName.unflattenFromString(flattened);
        if (component == null) {
            throw new IllegalArgumentException("Not a component: " + flattened);
        }
        return component;
    }

    /** The settings key of an activity: "package/class". */
    public static String build(String packageName, String className) {
        return packageName + "/" + (className == null ? "" : className);
    }

    /** Same package, and the same activity unless either side names none. */
    public static boolean matches(ComponentName a, ComponentName b) {
        if (a == null || b == null || !TextUtils.equals(a.getPackageName(), b.getPackageName())) {
            return false;
        }
        return TextUtils.isEmpty(a.getClassName()) || TextUtils.isEmpty(b.getClassName())
                || TextUtils.equals(a.getClassName(), b.getClassName());
    }

    /** The very same activity (both null counts as the same). */
    public static boolean isSameComponent(ComponentName a, ComponentName b) {
        return a == null ? b == null : a.equals(b);
    }
}
