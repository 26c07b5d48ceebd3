/*
 * Eagerly created singleton that calls PhoneStateHelper.requestState once READ_PHONE_STATE is
 * held. It does so either at once, when requestPermission finds the permission granted, or later,
 * from a permission-grant event. Once granted is true, further requestPermission calls do nothing.
 */
package com.brileto.color.phone.ringtone.flash;

public class PhoneStatePermission {
    private static PhoneStatePermission instance = new PhoneStatePermission();
    private boolean granted;
    private boolean listening;

    private PhoneStatePermission() {
    }

    public static PhoneStatePermission getInstance() {
        return instance;
    }

    public void requestPermission() {
        if(!this.granted) {
            if(PermissionHelper.check(AppContextHolder2.getContext(), "android.permission.READ_PHONE_STATE") == PermissionHelper.GRANTED) {
                PhoneStateHelper.getInstance().requestState(AppContextHolder2.getContext());
                this.granted = true;
            } else if(!this.listening) {
                // The listening flag ensures that only one grant listener is ever subscribed,
                // however many times requestPermission runs before the permission arrives.
                this.listening = true;
                EventBus.subscribe("super.util.permission.grant", new EventListener() {
                    @Override
                    public void onEvent(String event, EventData2 data) {
                        // Events for other permissions are ignored; the listener does not check
                        // granted, so each matching event calls requestState again.
                        if("android.permission.READ_PHONE_STATE".equals(data.getString("super.util.permission.change.name"))) {
                            PhoneStateHelper.getInstance().requestState(AppContextHolder2.getContext());
                            PhoneStatePermission.this.granted = true;
                        }

                    }
                });
            }

        }
    }
}
