// Stand-in for com.bravoria.call.activity.RequestPermissionsActivity of the colour call screen
// library (not in the first commit): asks Android for the permissions a call-screen feature needs
// and reports the outcome to the app's screen-flash feature callbacks.
package com.bravoria.call.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brileto.color.phone.ringtone.flash.AppComponent;
import com.brileto.color.phone.ringtone.flash.BaseFeature;
import com.brileto.color.phone.ringtone.flash.EventBus;

public class RequestPermissionsActivity extends Activity {
    static final String EXTRA_TYPE = "permission_type";
    private static final int REQUEST_CODE = 1001;

    public enum PermissionType {
        ContactsSet(new String[]{"android.permission.READ_CONTACTS"}),
        Phone(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS"});

        final String[] permissions;

        PermissionType(String[] permissions) {
            this.permissions = permissions;
        }
    }

    public enum RequestSource {
        Dialog, Activity
    }

    public enum PermissionSource {
        Dialog, Activity
    }

    public interface PermissionFlow {
        void onRequested();

        void onGranted(RequestSource source);
    }

    public interface PermissionListener {
        void onResult(boolean success);

        void onPermissionGranted();

        void onPermissionDenied();

        void onGuideRequested(Activity activity);

        void onSettingsRequested(Activity activity);

        void onFloatWindowResult(boolean success);

        void onGuideDismissed();

        void onGuideCancelled();
    }

    /** Analytics callbacks of the access guide. */
    public interface AccessGuideListener {
        void onNotificationAccessGuideShown();

        void onNotificationGuideClicked();

        void onNotificationAccessGranted();

        void onAllOpenGuideShown();

        void onRequestDefaults(Activity activity);

        void onAccessPageShown(String source, String type);

        void onPhoneAccessRequested();

        void onPhoneAccessSucceed(PermissionSource sender);

        void onContactsAccessRequested();

        void onContactsAccessSucceed(PermissionSource sender);

        void onDrawOverAppsRequested();

        void onDrawOverAppsSucceed();
    }

    public static void start(Activity activity, PermissionType type) {
        Intent intent = new Intent(activity, RequestPermissionsActivity.class);
        intent.putExtra(EXTRA_TYPE, type.name());
        activity.startActivity(intent);
    }

    private PermissionType type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_TYPE);
        type = name == null ? PermissionType.Phone : PermissionType.valueOf(name);
        AccessGuideListener guide = guide();
        if (guide != null) {
            guide.onAccessPageShown("Activity", type.name());
            if (type == PermissionType.ContactsSet) {
                guide.onContactsAccessRequested();
            } else {
                guide.onPhoneAccessRequested();
            }
        }
        requestPermissions(type.permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        BaseFeature feature = AppComponent.getScreenFlashFeature();
        PermissionListener listener = feature == null ? null : feature.getPermissionListener();
        AccessGuideListener guide = guide();
        if (listener != null) {
            listener.onResult(granted);
        }
        if (granted) {
            if (guide != null) {
                if (type == PermissionType.ContactsSet) {
                    guide.onContactsAccessSucceed(PermissionSource.Activity);
                } else {
                    guide.onPhoneAccessSucceed(PermissionSource.Activity);
                }
            }
            if (listener != null) {
                listener.onPermissionGranted();
            }
            EventBus.post("overlay_all_permission_grant");
        } else if (listener != null) {
            listener.onPermissionDenied();
        }
        finish();
    }

    private static AccessGuideListener guide() {
        BaseFeature feature = AppComponent.getScreenFlashFeature();
        return feature == null ? null : feature.getAccessGuide();
    }
}
