/*
 * Makes the app lock's set of locked packages equal to a chosen set. It removes each lock not in
 * the set, then locks each chosen package, then refreshes the lock manager.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;

import java.util.Set;

/** The apps chosen for the app lock, kept by {@link AppLockProvider}. */
public class LockAppManager {

    private static final LockAppManager INSTANCE = new LockAppManager();

    public static LockAppManager getInstance() {
        return INSTANCE;
    }

    /** Locks exactly these packages. */
    public void saveSelectedPackages(Set<String> packages) {
        for (String pkg : AppLockProvider.getLockedApps()) {
            // An empty set therefore unlocks every locked app; the set must not be null.
            if (!packages.contains(pkg)) {
                AppLockProvider.removeLock(pkg);
            }
        }
        for (String pkg : packages) {
            AppLockProvider.lockApp(pkg);
        }
        AppLockManager.getInstance().refresh();
    }

    public Set<String> getLockedPackages() {
        return AppLockProvider.getLockedApps();
    }
}
