// Stands in for the outside device SDK's HSAccPartnerService: the bound service through which the
// app registers accessibility event listeners (IAccService); events come from HSAccessibilityService.
package com.tormerio.device.accessibility.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.accessibility.AccessibilityEvent;

public class HSAccPartnerService extends Service {

    private static final SparseArray<IAccEventListener> listeners = new SparseArray<>();
    private static int nextKey;

    private final IAccService.Stub binder = new IAccService.Stub() {
        @Override
        public int registerEventListener(IAccEventListener listener) {
            synchronized (listeners) {
                int key = nextKey++;
                listeners.put(key, listener);
                return key;
            }
        }

        @Override
        public void unregisterEventListener(int key) {
            synchronized (listeners) {
                listeners.remove(key);
            }
        }

        @Override
        public void performGlobalAction(int action) throws RemoteException {
            HSAccessibilityService service = HSAccessibilityService.getRunning();
            if (service == null || !service.performGlobalAction(action)) {
                throw new RemoteException("Accessibility service is not running");
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    static void dispatchEvent(AccessibilityEvent event) {
        for (IAccEventListener listener : snapshot()) {
            try {
                listener.onAccessibilityEvent(event);
            } catch (RemoteException ignored) {
            }
        }
    }

    static void dispatchDisconnected() {
        for (IAccEventListener listener : snapshot()) {
            try {
                listener.onDisconnected();
            } catch (RemoteException ignored) {
            }
        }
    }

    private static IAccEventListener[] snapshot() {
        synchronized (listeners) {
            IAccEventListener[] result = new IAccEventListener[listeners.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = listeners.valueAt(i);
            }
            return result;
        }
    }
}
