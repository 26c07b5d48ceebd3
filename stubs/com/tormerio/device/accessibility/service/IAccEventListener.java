// Stands in for the outside device SDK's AIDL callback IAccEventListener: accessibility events,
// disconnects and errors sent from the SDK's accessibility service to a registered listener. The
// app and the service share one process here, so Stub is a local binder.
package com.tormerio.device.accessibility.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityEvent;

public interface IAccEventListener extends IInterface {

    void onAccessibilityEvent(AccessibilityEvent event) throws RemoteException;

    void onDisconnected() throws RemoteException;

    void onError(int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements IAccEventListener {
        static final String DESCRIPTOR = "com.tormerio.device.accessibility.service.IAccEventListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
