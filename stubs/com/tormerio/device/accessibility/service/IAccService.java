// Stands in for the outside device SDK's AIDL interface IAccService, returned by HSAccPartnerService:
// register/unregister an event listener and perform a global action on the running accessibility
// service. The app and the service share one process here, so Stub is a local binder.
package com.tormerio.device.accessibility.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAccService extends IInterface {

    int registerEventListener(IAccEventListener listener) throws RemoteException;

    void unregisterEventListener(int key) throws RemoteException;

    void performGlobalAction(int action) throws RemoteException;

    abstract class Stub extends Binder implements IAccService {
        static final String DESCRIPTOR = "com.tormerio.device.accessibility.service.IAccService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAccService) {
                return (IAccService) local;
            }
            throw new IllegalArgumentException("IAccService is only served in this process");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
