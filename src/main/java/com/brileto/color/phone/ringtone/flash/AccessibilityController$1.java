package com.brileto.color.phone.ringtone.flash;

import android.os.IBinder;

import com.tormerio.device.accessibility.service.IAccService;

/**
 * Asks the service to perform the global action stored in action. The binding is released on
 * failure or disconnect and kept on success.
 */
class AccessibilityController$1 implements ServiceBinder.Callback {
    int action;
    ServiceBinder serviceBinder;

    AccessibilityController$1() {
    }

    @Override
    public void onConnected(IBinder binder) {
        try {
            IAccService.Stub.asInterface(binder).performGlobalAction(this.action);
            Logger.info("libDevice", "performGlobalAction:" + this.action);
        } catch (Exception e) {
            this.serviceBinder.unbind();
        }
    }

    @Override
    public void onDisconnected() {
        this.serviceBinder.unbind();
    }
}
