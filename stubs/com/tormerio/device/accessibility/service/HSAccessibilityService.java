// Stands in for the outside device SDK's accessibility service (the one the user turns on in the
// accessibility settings): it passes each accessibility event to the listeners registered through
// HSAccPartnerService and performs their global actions.
package com.tormerio.device.accessibility.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public class HSAccessibilityService extends AccessibilityService {

    private static volatile HSAccessibilityService running;

    static HSAccessibilityService getRunning() {
        return running;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        running = this;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        HSAccPartnerService.dispatchEvent(event);
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = null;
        HSAccPartnerService.dispatchDisconnected();
    }
}
