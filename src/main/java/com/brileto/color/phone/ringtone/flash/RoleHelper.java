package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

/**
 * The "set as default home" page and how often it may show. Types: 1 the back-to-desktop tip,
 * 2 Home pressed while another home app is default, 3 this app stopped being the default.
 * A type shows at most once a day; its button asks the system for the home role (Android 10+)
 * or opens the system's home-app settings.
 */
public final class RoleHelper {

    static final long MIN_INTERVAL_MS = 24L * 60 * 60 * 1000;
    private static final String PREFS = "launcher.role.prefs";

    private RoleHelper() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the page of type may show now (not shown in the last day). */
    public static boolean canShow(int type) {
        long last = prefs().getLong("shown." + type, 0);
        return System.currentTimeMillis() - last >= MIN_INTERVAL_MS;
    }

    public static void recordShown(int type) {
        prefs().edit().putLong("shown." + type, System.currentTimeMillis()).apply();
    }

    /** Whether a request of type may be made (none in the last day). */
    public static boolean isRoleRequestable(int type) {
        long last = prefs().getLong("requested." + type, 0);
        return System.currentTimeMillis() - last >= MIN_INTERVAL_MS;
    }

    public static void markRoleRequested(int type) {
        prefs().edit().putLong("requested." + type, System.currentTimeMillis()).apply();
    }

    /** Whether a request of type is held for later (may be made now). */
    public static boolean isHeld(int type) {
        return isRoleRequestable(type);
    }

    public static void requestRole(int type) {
        markRoleRequested(type);
    }

    /** The intent that asks the system to make this app the home app. */
    public static Intent createRequestIntent(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager rm = context.getSystemService(RoleManager.class);
            if (rm != null && rm.isRoleAvailable(RoleManager.ROLE_HOME) && !rm.isRoleHeld(RoleManager.ROLE_HOME)) {
                return rm.createRequestRoleIntent(RoleManager.ROLE_HOME);
            }
        }
        return new Intent(Settings.ACTION_HOME_SETTINGS);
    }

    /**
     * The page of type: the set-as-home page (SetAsHomeDialog). Its button, after its own record and
     * report, asks for the home role; its close finishes the activity.
     */
    public static View createContentView(final Activity activity, final int type) {
        final SetAsHomeDialog page = new SetAsHomeDialog(activity, type);
        View.OnClickListener ask = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.onClick(v);
                markRoleRequested(type);
                try {
                    activity.startActivityForResult(createRequestIntent(activity), 1);
                } catch (RuntimeException e) {
                    activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
                activity.finish();
            }
        };
        for (int id : new int[] {R.id.b42, R.id.u1}) {
            View button = page.findViewById(id);
            if (button != null) {
                button.setOnClickListener(ask);
            }
        }
        return page;
    }
}
