/*
 * Keeps the user's ad-data consent state in a private preferences file. setConsentState writes the
 * new state and then tells the registered listeners, but only when the state really changed.
 * showConsentDialog only asks the user and saves nothing itself. Its Callback has to pass the
 * answer on, for example through setConsentGranted, for the state to change.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * GDPR consent to the use of data for ads. Consent is asked for in the EU/EEA/UK (by the device's
 * country); the answer is kept in preferences ("gdpr_consent") and listeners hear each change.
 * The ad SDK reads it when it starts (AdInitializer).
 */
public final class ConsentManager {
    private static final String PREFS = "gdpr_consent";
    private static final String KEY_STATE = "consent_state";
    private static final Set<String> CONSENT_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB", "IS", "LI", "NO"));
    private static final List<Listener> listeners = new ArrayList<>();

    public enum ConsentState {
        ACCEPTED, DECLINED, TO_BE_CONFIRMED
    }

    /** Looks of the consent dialog. */
    public enum Style {
        AGREE_STYLE
    }

    public interface Listener {
        void onChanged(ConsentState oldState, ConsentState newState);
    }

    public interface Callback {
        void onAgree();

        void onDecline();
    }

    private ConsentManager() {
    }

    private static SharedPreferences prefs() {
        // The AppContextHolder context is preferred, and AppContext is used when that holder has
        // none.
        Context context = AppContextHolder.getContext() != null ? AppContextHolder.getContext() : AppContext.getContext();
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Listener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static boolean isConsentRequired() {
        // The country comes from the default locale, not from the SIM or network, and an empty
        // country means no consent is required. Upper-casing with the English locale keeps the
        // codes from changing under locale-specific case rules.
        return CONSENT_COUNTRIES.contains(Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH));
    }

    public static ConsentState getConsentState() {
        // A missing key, or a stored name that matches no state, both read as TO_BE_CONFIRMED.
        String state = prefs().getString(KEY_STATE, ConsentState.TO_BE_CONFIRMED.name());
        try {
            return ConsentState.valueOf(state);
        } catch (IllegalArgumentException e) {
            return ConsentState.TO_BE_CONFIRMED;
        }
    }

    /** The user granted (true) or withdrew (false) consent. */
    public static void setConsentGranted(boolean granted) {
        setConsentState(granted ? ConsentState.ACCEPTED : ConsentState.DECLINED);
    }

    public static void setConsentState(ConsentState newState) {
        ConsentState oldState = getConsentState();
        // The old state is read before the write so the comparison below sees the previous value.
        // The apply() change is visible to later reads at once, even though the disk write happens
        // later.
        prefs().edit().putString(KEY_STATE, newState.name()).apply();
        if (oldState != newState) {
            List<Listener> copy;
            // Listeners are copied under the lock and then called outside it, on the caller's
            // thread. A listener can therefore call init without deadlocking, and a listener added
            // during notification is not called this time.
            synchronized (listeners) {
                copy = new ArrayList<>(listeners);
            }
            for (Listener listener : copy) {
                listener.onChanged(oldState, newState);
            }
        }
    }

    /** Asks for consent; the privacy policy link is shown when there is one. */
    public static void showConsentDialog(Activity activity, Style style, String privacyUrl, final Callback callback) {
        String message = "We use data about your device to show ads that fit you. You can change this later in Settings.";
        if (!TextUtils.isEmpty(privacyUrl)) {
            message += "\n\nPrivacy policy: " + privacyUrl;
        }
        // The dialog cannot be cancelled, so it only closes through one of its two buttons, and
        // each button reports once to the callback when one is given.
        new AlertDialog.Builder(activity)
                .setTitle("Data usage")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onAgree();
                        }
                    }
                })
                .setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onDecline();
                        }
                    }
                })
                .show();
    }
}
