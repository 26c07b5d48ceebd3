/*
 * Wraps a UserHandle so that the current process's user maps to one shared instance and any other
 * profile to a fresh wrapper. of() folds null and the own user into getDefault(), which creates
 * that shared instance lazily under the class lock; getInstance, create, myUser and currentUser
 * all delegate to getDefault. Equality and hashing go by the wrapped handle, so a fresh wrapper
 * for the same user compares equal to an earlier one.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Process;
import android.os.UserHandle;

/**
 * The user (profile) an item belongs to: a wrapper of android.os.UserHandle. Its many factory
 * names all give the same wrapper.
 */
public class BindOptions {

    private static BindOptions myUser;

    public final UserHandle user;

    private BindOptions(UserHandle user) {
        this.user = user;
    }

    public static BindOptions of(UserHandle user) {
        // A null handle counts as the current user, so of(null) never wraps null.
        if (user == null || user.equals(Process.myUserHandle())) {
            return getDefault();
        }
        return new BindOptions(user);
    }

    public static synchronized BindOptions getDefault() {
        if (myUser == null) {
            myUser = new BindOptions(Process.myUserHandle());
        }
        return myUser;
    }

    public static BindOptions getInstance() {
        return getDefault();
    }

    public static BindOptions create() {
        return getDefault();
    }

    public static BindOptions myUser() {
        return getDefault();
    }

    public static BindOptions currentUser() {
        return getDefault();
    }

    public UserHandle getUser() {
        return user;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BindOptions && user.equals(((BindOptions) o).user);
    }

    @Override
    public int hashCode() {
        return user.hashCode();
    }

    @Override
    public String toString() {
        return user.toString();
    }
}
