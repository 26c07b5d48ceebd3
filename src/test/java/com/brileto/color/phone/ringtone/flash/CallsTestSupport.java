package com.brileto.color.phone.ringtone.flash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

/** What the calls tests share: the app context, the colour-phone start-up stage, a contacts provider. */
final class CallsTestSupport {

    private CallsTestSupport() {
    }

    static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder2.context = app;
        AppContextHolder.context = app;
        return app;
    }

    /** The item factory that LauncherApplication's "InitColorPhone" stage registers. */
    static void initColorPhone() {
        AppComponent.getListManager().setItemFactory(new AppComponent.ItemFactory() {
            @Override
            public CallScreenItem create(Map<String, ?> m) {
                ContactTheme item = new ContactTheme();
                CallScreenItem.fillFromMap(item, m);
                return item;
            }
        });
        AppComponent.getListManager().setContactSelect(new ContactSelectBase());
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app starts the given activity; the intent that starts it. */
    static Intent nextStarted(Application app, Class<?> activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && activity.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * The phone's contacts, as the system contacts provider returns them: a PhoneLookup of a
     * number answers the contacts with that number only.
     */
    static void installContacts(final String[][] rows) {
        ContentProvider provider = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor c = new MatrixCursor(projection);
                boolean lookup = uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString());
                for (String[] row : rows) {
                    if (lookup && !digits(row[2]).equals(digits(uri.getLastPathSegment()))) {
                        continue;
                    }
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        String col = projection[i];
                        if (col.equals(ContactsContract.CommonDataKinds.Phone._ID)
                                || col.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)) {
                            values[i] = Integer.parseInt(row[0]);
                        } else if (col.equals(ContactsContract.Contacts.DISPLAY_NAME)) {
                            values[i] = row[1];
                        } else if (col.equals(ContactsContract.CommonDataKinds.Phone.NUMBER)
                                || col.equals(ContactsContract.PhoneLookup.NUMBER)) {
                            values[i] = row[2];
                        }
                    }
                    c.addRow(values);
                }
                return c;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        provider.attachInfo(RuntimeEnvironment.getApplication(), info);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, provider);
    }

    private static String digits(String number) {
        return number.replaceAll("[^0-9]", "");
    }

    /** The phone state as Android broadcasts it (the telephony shadow set to the same state). */
    static void phoneState(Application app, int callState, String extraState, String number) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(callState, number);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, extraState);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
