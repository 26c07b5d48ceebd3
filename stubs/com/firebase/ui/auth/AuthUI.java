package com.firebase.ui.auth;

import android.content.Intent;

import java.util.List;

/**
 * Stands in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth). The sign-in intent opens
 * {@link KickoffActivity}, which reports at once that nobody signed in (RESULT_CANCELED).
 */
public final class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static final class SignInIntentBuilder {
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public Intent build() {
            return new Intent().setClassName(FirebaseAuthContext.packageName(), KickoffActivity.class.getName());
        }
    }

    /** A sign-in provider. */
    public static final class IdpConfig {
        private IdpConfig() {
        }

        public static final class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    /** The app's package, for the sign-in intent's component. */
    static final class FirebaseAuthContext {
        static String packageName() {
            try {
                return (String) Class.forName("android.app.ActivityThread").getMethod("currentPackageName").invoke(null);
            } catch (Throwable t) {
                return "";
            }
        }
    }
}
