/*
 * Profile helper for API 21 and above. It keeps two maps between profile serial numbers and
 * BindOptions wrappers of each UserHandle, and it badges icons and labels through PackageManager.
 * refresh rebuilds both maps under the object lock. Once that cache exists, getUserProfiles
 * answers from it; until then it queries UserManager on every call. Badged labels fall back to the
 * plain text on a null profile or on any exception.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@TargetApi(21)
public class UserManagerCompatApi21
    extends UserManagerCompatBase
{
    private final PackageManager packageManager;
    private final Context context;
    
    UserManagerCompatApi21(final Context context) {
        super(context);
        this.packageManager = context.getPackageManager();
        this.context = context;
    }
    
    @Override
    public void refresh() {
        synchronized (this) {
            // Fresh maps replace the old ones, so profiles removed since the last refresh do not
            // linger. Both maps are filled together, which keeps them inverse to each other.
            this.serialNumberToUser = new LongSparseArray<>();
            this.userToSerialNumber = new HashMap<>();
            final List<UserHandle> userProfiles = this.userManager.getUserProfiles();
            // A null profile list leaves both maps empty but still marks the cache as built.
            if (userProfiles != null) {
                for (final UserHandle userHandle : userProfiles) {
                    final long serialNumberForUser = this.userManager.getSerialNumberForUser(userHandle);
                    final BindOptions user = BindOptions.of(userHandle);
                    this.serialNumberToUser.put(serialNumberForUser, user);
                    this.userToSerialNumber.put(user, serialNumberForUser);
                }
            }
        }
    }
    
    @Override
    public List<BindOptions> getUserProfiles() {
        synchronized (this) {
            if (this.serialNumberToUser != null) {
                // Returns a new list copied from the cached keys, so callers can change it without
                // touching the cache.
                return new ArrayList<BindOptions>(this.userToSerialNumber.keySet());
            }
        }
        // Uncached path: wraps each UserHandle anew on every call and returns an empty list when
        // the system gives null.
        final List<UserHandle> userProfiles = this.userManager.getUserProfiles();
        if (userProfiles == null) {
            return Collections.emptyList();
        }
        final ArrayList<BindOptions> list = new ArrayList<BindOptions>(userProfiles.size());
        final Iterator<UserHandle> iterator = userProfiles.iterator();
        while (iterator.hasNext()) {
            list.add(BindOptions.of(iterator.next()));
        }
        return list;
    }
    
    @Override
    public Drawable getBadgedIcon(final Drawable drawable, final BindOptions bindOptions) {
        // Unlike getBadgedLabel, this has no null check or exception handling.
        return this.packageManager.getUserBadgedIcon(drawable, bindOptions.getUserHandle());
    }
    
    @Override
    public CharSequence getBadgedLabel(final CharSequence charSequence, final BindOptions bindOptions) {
        CharSequence userBadgedLabel = charSequence;
        // With a null profile, or when the system call throws, the label is returned unchanged.
        if (bindOptions != null) {
            try {
                userBadgedLabel = this.packageManager.getUserBadgedLabel(charSequence, bindOptions.getUserHandle());
            }
            catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
                userBadgedLabel = charSequence;
            }
        }
        return userBadgedLabel;
    }
}
