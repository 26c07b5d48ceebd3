package com.google.firebase.auth;

/**
 * Stands in for Firebase Authentication (com.google.firebase:firebase-auth). No sign-in service is
 * reachable here: there is never a signed-in user, and signing out does nothing.
 */
public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** No user is ever signed in. */
    public FirebaseUser getCurrentUser() {
        return null;
    }

    public void signOut() {
    }
}
