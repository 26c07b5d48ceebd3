package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The screens of the Feast SDK, registered by FeastManager.init, so the app can tell them apart.
 */
public class ActivityRegistry {
    private static final ActivityRegistry INSTANCE = new ActivityRegistry();
    private final Set<Class<? extends Activity>> activities =
            Collections.synchronizedSet(new LinkedHashSet<Class<? extends Activity>>());

    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    @SafeVarargs
    public final void registerActivities(Class<? extends Activity>... classes) {
        Collections.addAll(activities, classes);
    }
}
