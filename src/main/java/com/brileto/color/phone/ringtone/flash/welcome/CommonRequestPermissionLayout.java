package com.brileto.color.phone.ringtone.flash.welcome;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.Pausable;
import com.brileto.color.phone.ringtone.flash.PermissionHelper;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.WelcomeHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The welcome's access page: asks for the phone and contacts permissions (request code 20, whose
 * result the welcome hands back here); "Allow" asks, "Skip" goes on. Either way the page ends
 * through its dismiss listener (pause, then resume).
 */
public class CommonRequestPermissionLayout extends FrameLayout {
    static final int REQUEST_CODE = 20;
    private static final String[] REQUIRED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};

    private WelcomeHost host;
    private Pausable dismissListener;

    public CommonRequestPermissionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether all the permissions the page asks for are granted. */
    static boolean hasRequiredPermissions(Context context) {
        return missingPermissions(context).isEmpty();
    }

    private static List<String> missingPermissions(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : REQUIRED) {
            if (PermissionHelper.checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    void setHost(WelcomeHost host) {
        this.host = host;
    }

    void setOnDismissListener(Pausable listener) {
        dismissListener = listener;
    }

    /** Shows the page with its buttons bound. */
    void startRequest() {
        findViewById(R.id.welcome_access_allow).setOnClickListener(v -> {
            Analytics.logEvent("Opening_AccessPage_Allow_Clicked", true);
            List<String> missing = missingPermissions(getContext());
            if (missing.isEmpty()) {
                dismiss();
            } else {
                PermissionHelper.requestPermissions((Activity) host.getContext(),
                        missing.toArray(new String[missing.size()]), REQUEST_CODE);
            }
        });
        findViewById(R.id.welcome_access_skip).setOnClickListener(v -> {
            Analytics.logEvent("Opening_AccessPage_Skip_Clicked", true);
            dismiss();
        });
        setVisibility(VISIBLE);
    }

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult((Activity) host.getContext(), requestCode, permissions, grantResults);
        Analytics.logEvent(hasRequiredPermissions(getContext())
                ? "Opening_Access_AllOpen" : "Opening_Access_NotAllOpen", true);
        dismiss();
    }

    private void dismiss() {
        if (dismissListener != null) {
            dismissListener.pause();
            dismissListener.resume();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The page covers the desktop: touches stop here.
        return true;
    }
}
