// Stands in for the outside device SDK's AccessibilityProvider: call("ACCESSIBILITY_AVAILABLE")
// answers whether the SDK's accessibility service is connected.
package com.tormerio.device.accessibility.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class AccessibilityProvider extends ContentProvider {

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("ACCESSIBILITY_AVAILABLE".equals(method)) {
            Bundle result = new Bundle();
            result.putBoolean("ACCESSIBILITY_AVAILABLE", HSAccessibilityService.getRunning() != null);
            return result;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
