/*
 * Checks that an accessibility event received by HSAccessibilityService is passed to a listener
 * registered on the AccessibilityController singleton. The service is enabled through the secure
 * settings, and the partner service's binder is bound in-process through the shadow application.
 * One window-state event is then fed to the service, and exactly that event must reach the
 * listener.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.tormerio.device.accessibility.service.HSAccPartnerService;
import com.tormerio.device.accessibility.service.HSAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsAccessibilityTest {

    @Test
    public void eventsOfTheAccessibilityServiceReachTheListeners() {
        Application app = ToolsTestApps.app();
        AccessibilityController controller = AccessibilityController.getInstance();
        // Nothing in the fresh secure settings enables the service yet, so the controller reports
        // it off.
        assertFalse(controller.isAccessibilityEnabled());

        // The user turns the service on in the accessibility settings.
        Settings.Secure.putInt(app.getContentResolver(), "accessibility_enabled", 1);
        // The value has the form "package/ServiceClass", naming this app's HSAccessibilityService.
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services",
                app.getPackageName() + "/" + HSAccessibilityService.class.getName());
        assertTrue(controller.isAccessibilityEnabled());

        HSAccPartnerService partner = Robolectric.setupService(HSAccPartnerService.class);
        // This makes a bindService call for the partner component connect to the partner's own
        // binder instead of to nothing.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, HSAccPartnerService.class), partner.onBind(null));
        final List<Integer> events = new ArrayList<>();
        controller.addListener(new AccessibilityController.Listener() {
            @Override public void onDisconnected() { }
            @Override public void onError(int code, String msg) { }
            @Override public void onEvent(AccessibilityEvent event) {
                events.add(event.getEventType());
            }
        });
        // Idling delivers the posted bind connection before any event is sent.
        shadowOf(Looper.getMainLooper()).idle();

        HSAccessibilityService service = Robolectric.setupService(HSAccessibilityService.class);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        // A second idle delivers the forwarded event to the listener.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one event is expected; the listener's other two callbacks do nothing.
        assertEquals(1, events.size());
        assertEquals(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, (int) events.get(0));
    }
}
