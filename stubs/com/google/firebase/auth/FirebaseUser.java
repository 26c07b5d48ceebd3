package com.google.firebase.auth;

/** Stands in for Firebase Authentication's signed-in user; the stand-in FirebaseAuth never has one. */
public abstract class FirebaseUser {
}
