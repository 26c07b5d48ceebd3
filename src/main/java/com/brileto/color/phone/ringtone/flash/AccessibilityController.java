/*
 * Keeps one app-wide link to the accessibility partner service and fans its events out to
 * registered listeners. The first addListener binds to HSAccPartnerService and registers an event
 * callback whose key is kept in listenerKey; later listeners share that registration. Service
 * events, errors and disconnects are posted to each listener on its own Handler, but only while
 * the connected flag is set. Removing the last listener clears the flag and unregisters the key
 * over a fresh one-shot binding, and performGlobalAction also uses its own short-lived binding.
 * The enabled and available checks read system settings or a content provider and touch none of
 * this state.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tormerio.device.accessibility.service.AccessibilityProvider;
import com.tormerio.device.accessibility.service.HSAccPartnerService;
import com.tormerio.device.accessibility.service.IAccEventListener;
import com.tormerio.device.accessibility.service.IAccService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AccessibilityController {
    /**
     * Each listener maps to the Handler its callbacks are posted on. ConcurrentHashMap rejects
     * null keys and values, so a null listener or a null Handler makes put throw, and the notify
     * loops can iterate while other threads add or remove without a
     * ConcurrentModificationException.
     */
    private final Map<Listener, Handler> listeners = new ConcurrentHashMap<>();
    /**
     * True from the first addListener until the last listener is removed or the registration is
     * lost. Notifications are dropped while it is false.
     */
    private final AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Key returned by registerEventListener; -1 means no registration has completed or it has been
     * dropped, and unregisterService sends an unregister call only when it is 0 or more.
     */
    private int listenerKey = -1;
    /**
     * Binding held by the current registration.
     */
    private ServiceBinder registrationBinder;

    public interface Listener {
        void onDisconnected();

        void onError(int i, String str);

        void onEvent(AccessibilityEvent accessibilityEvent);
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that happen once.
     */
    static class InstanceHolder {
        private static final AccessibilityController INSTANCE = new AccessibilityController();

        InstanceHolder() {
        }
    }

    public static AccessibilityController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * In debuggable builds, fails fast if either required string resource still equals
     * "1234567890"; other builds skip both reads.
     */
    private AccessibilityController() {
        if (Logger.isDebuggableApp()) {
            String appName = AppContextHolder2.getContext().getString(DeviceResources.Strings.app_name);
            Logger.info("libDevice", "appName:" + appName);
            if (TextUtils.equals(appName, "1234567890")) {
                throw new AssertionError("Accessibility Service need app_name in string.xml");
            }
            String accDescription = AppContextHolder2.getContext().getString(DeviceResources.Strings.accessibility_service_description);
            Logger.info("libDevice", "accDescription:" + accDescription);
            if (TextUtils.equals(accDescription, "1234567890")) {
                throw new AssertionError("Accessibility Service need accessibility_service_description in string.xml");
            }
        }
    }

    /**
     * Calls AccessibilityProvider through a content provider call and reads the boolean of the
     * same name from the reply; a null bundle gives false. Debuggable builds rethrow any failure,
     * others return false.
     */
    public boolean isAccessibilityAvailable() {
        try {
            Bundle bundle = ProviderBridge.callProvider(ProviderUriHelper.getProviderUri(AccessibilityProvider.class), "ACCESSIBILITY_AVAILABLE", null, null);
            return bundle != null ? bundle.getBoolean("ACCESSIBILITY_AVAILABLE") : false;
        } catch (Exception e) {
            if (Logger.isDebuggableApp()) {
                throw e;
            }
            return false;
        }
    }

    /**
     * True only when the global accessibility switch reads 1 and the enabled services list
     * contains this app's package name, compared case-insensitively as a substring. A missing
     * setting leaves the value at 0, so the result is false.
     */
    public boolean isAccessibilityEnabled() {
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(AppContextHolder2.getContext().getContentResolver(), "accessibility_enabled");
        } catch (Settings.SettingNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(AppContextHolder2.getContext().getContentResolver(), "enabled_accessibility_services");
            if (settingValue != null) {
                if (settingValue.toLowerCase().contains(AppContextHolder2.getContext().getPackageName().toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks the service to perform the global action. The binding is released once the call
     * returns or fails, and on disconnect.
     */
    public void performGlobalAction(final int action) {
        // A new binder for each call, separate from registrationBinder, so a global action leaves
        // the event registration alone.
        final ServiceBinder serviceBinder = new ServiceBinder();
        serviceBinder.bind(new Intent(AppContextHolder2.getContext(), HSAccPartnerService.class), new ServiceBinder.Callback() {
            @Override
            public void onConnected(IBinder binder) {
                try {
                    IAccService.Stub.asInterface(binder).performGlobalAction(action);
                    Logger.info("libDevice", "performGlobalAction:" + action);
                    serviceBinder.unbind();
                } catch (Exception e) {
                    serviceBinder.unbind();
                }
            }

            @Override
            public void onDisconnected() {
                serviceBinder.unbind();
            }
        });
    }

    public void addListener(Listener listener) {
        addListener(listener, null);
    }

    /**
     * Synchronized with removeListener and onRegistrationLost so the flag, binder and key change
     * together.
     */
    public synchronized void addListener(Listener listener, Handler handler) {
        this.listeners.put(listener, HandlerUtil.getValidHandler(handler));
        // Only the call that flips connected from false to true starts a binding; later callers
        // just join the map and share the existing registration.
        boolean bind = this.connected.compareAndSet(false, true);
        // Runs on every call and, since the flag is already set, posts error 2 to every listener,
        // not only the new one.
        if (!isAccessibilityEnabled()) {
            notifyError(2, "No Accessibility Permission");
        }
        if (bind) {
            final ServiceBinder serviceBinder = new ServiceBinder();
            // Stored before binding so onRegistrationLost can tell this binding apart from a stale
            // one.
            this.registrationBinder = serviceBinder;
            serviceBinder.bind(new Intent(AppContextHolder2.getContext(), HSAccPartnerService.class), new ServiceBinder.Callback() {
                @Override
                public void onConnected(IBinder binder) {
                    // The last listener may have been removed before the service connected; then
                    // nothing is registered and the binding is dropped.
                    if (!AccessibilityController.this.connected.get()) {
                        serviceBinder.unbind();
                    } else {
                        try {
                            // The returned key is what unregisterService later sends back to
                            // remove this callback.
                            AccessibilityController.this.listenerKey = IAccService.Stub.asInterface(binder).registerEventListener(new IAccEventListener.Stub() {
                                @Override
                                public void onAccessibilityEvent(AccessibilityEvent event) throws RemoteException {
                                    AccessibilityController.notifyEvent(AccessibilityController.this, event);
                                }

                                @Override
                                public void onDisconnected() throws RemoteException {
                                    // A remote disconnect only notifies listeners; unlike onError,
                                    // it leaves the registration and the flag in place.
                                    AccessibilityController.onServiceDisconnected(AccessibilityController.this);
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) throws RemoteException {
                                    // Listeners are notified first, while connected is still true;
                                    // onRegistrationLost then clears the flag, after which
                                    // notifyError would drop the error.
                                    AccessibilityController.notifyError(AccessibilityController.this, errorCode, errorMsg);
                                    AccessibilityController.this.onRegistrationLost(serviceBinder);
                                }
                            });
                            Logger.info("libDevice", "registerAccessibilityEvent result iListenerKey:" + AccessibilityController.this.listenerKey);
                        } catch (Exception ex) {
                            // Error 4 carries the exception message, which may be null.
                            AccessibilityController.notifyError(AccessibilityController.this, 4, ex.getMessage());
                            AccessibilityController.this.onRegistrationLost(serviceBinder);
                        }
                    }
                }

                @Override
                public void onDisconnected() {
                    // Error 5 is posted before the state is reset, for the same reason as in
                    // onError.
                    AccessibilityController.notifyError(AccessibilityController.this, 5, "Service Disconnected");
                    AccessibilityController.this.onRegistrationLost(serviceBinder);
                }
            });
        }
    }

    /**
     * Unregistering happens only when the map becomes empty; removing an unknown listener changes
     * nothing, while a null listener makes the map's remove throw.
     */
    public synchronized void removeListener(Listener listener) {
        this.listeners.remove(listener);
        if (this.listeners.isEmpty()) {
            unregisterService();
        }
    }

    /**
     * The identity check stops a callback from an older binding from resetting state that a newer
     * registration set up. Once it passes, the next addListener starts a fresh binding.
     */
    private synchronized void onRegistrationLost(ServiceBinder serviceBinder) {
        if (this.registrationBinder == serviceBinder) {
            this.registrationBinder = null;
            this.listenerKey = -1;
            this.connected.set(false);
            serviceBinder.unbind();
        }
    }

    /**
     * Runs with the controller lock held from removeListener. compareAndSet runs first, so the
     * flag is cleared even while the key is still -1; a pending registration then sees false in
     * onConnected and unbinds itself.
     */
    private void unregisterService() {
        if (this.connected.compareAndSet(true, false) && this.listenerKey >= 0) {
            final int key = this.listenerKey;
            this.listenerKey = -1;
            // The registration binding is released first, and the key is sent over a separate
            // one-shot binding.
            this.registrationBinder.unbind();
            this.registrationBinder = null;
            final ServiceBinder serviceBinder = new ServiceBinder();
            serviceBinder.bind(new Intent(AppContextHolder2.getContext(), HSAccPartnerService.class), new ServiceBinder.Callback() {
                @Override
                public void onConnected(IBinder binder) {
                    try {
                        IAccService.Stub.asInterface(binder).unregisterEventListener(key);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    serviceBinder.unbind();
                }

                @Override
                public void onDisconnected() {
                    serviceBinder.unbind();
                }
            });
        }
    }

    /**
     * Each notify method skips everything while connected is false and posts to the listener's
     * Handler, so callbacks run on that Handler's thread rather than inline on the binder thread.
     */
    private void notifyDisconnected() {
        if (this.connected.get()) {
            for (Listener listener : this.listeners.keySet()) {
                Handler handler = this.listeners.get(listener);
                if (handler != null) {
                    final Listener code = listener;
                    handler.post(new Runnable() {
                        public void run() {
                            code.onDisconnected();
                        }
                    });
                }
            }
        }
    }

    private void notifyEvent(final AccessibilityEvent event) {
        if (this.connected.get()) {
            for (final Listener listener : this.listeners.keySet()) {
                Handler handler = this.listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onEvent(event);
                        }
                    });
                }
            }
        }
    }

    private void notifyError(final int errorCode, final String msg) {
        if (this.connected.get()) {
            for (final Listener listener : this.listeners.keySet()) {
                Handler handler = this.listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onError(errorCode, msg);
                        }
                    });
                }
            }
        }
    }

    /**
     * Static forwarders let the anonymous binder callbacks reach the private notify methods
     * through a controller reference.
     */
    public static void onServiceDisconnected(AccessibilityController controller) {
        controller.notifyDisconnected();
    }

    public static void notifyEvent(AccessibilityController controller, AccessibilityEvent event) {
        controller.notifyEvent(event);
    }

    public static void notifyError(AccessibilityController controller, int errorCode, String relMsg) {
        controller.notifyError(errorCode, relMsg);
    }
}
