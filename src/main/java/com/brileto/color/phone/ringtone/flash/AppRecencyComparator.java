package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import java.util.Comparator;

/**
 * The comparator is raw, and compare casts both arguments to T, so passing any other type throws
 * ClassCastException.
 */
public abstract class AppRecencyComparator<T extends ItemInfo> implements Comparator {
    private final UserManagerHelper recordStore;
    private final BindOptions currentUser;

    @Override
    public int compare(Object a, Object b) {
        return compareRecency((T) a, (T) b);
    }

    public AppRecencyComparator(Context context) {
        recordStore = UserManagerHelper.getInstance(context);
        currentUser = BindOptions.myUser();
    }

    /**
     * Items of the current user come before all others. Otherwise items are ordered by ascending
     * user serial number from UserManagerHelper.
     */
    public int compareRecency(T a, T b) {
        // Items of the current user come first; others are ordered by user serial number.
        if (currentUser.equals(a.user) != currentUser.equals(b.user)) {
            return currentUser.equals(a.user) ? -1 : 1;
        } else {
            return
                    Long.valueOf(recordStore.getSerialNumber(a.user))
                            .compareTo(Long.valueOf(recordStore.getSerialNumber(b.user)));
        }
    }
}
