/*
 * The app's binder interface to its own customize service
 * (com.brileto.color.phone.ringtone.flash.customize.CustomizeService), written as the AIDL tool
 * would generate it from:
 *
 *   package com.themelab.launcher;
 *   interface ICustomizeService {
 *       void applyTheme(String packageName);
 *       void prepareSetWallpaper();
 *       String getCurrentThemePackage();
 *   }
 */
package com.themelab.launcher;

/**
 * The Binder contract for three calls; each one may throw RemoteException when it crosses a
 * process boundary.
 */
public interface ICustomizeService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.themelab.launcher.ICustomizeService {
        /**
         * The proxy writes this string as the interface token, and the stub checks it with
         * enforceInterface, so both sides must use the same value. queryLocalInterface also
         * matches on it.
         */
        private static final java.lang.String DESCRIPTOR = "com.themelab.launcher.ICustomizeService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Attaching makes queryLocalInterface on this binder return the stub itself, which
            // lets asInterface skip the proxy inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.themelab.launcher.ICustomizeService interface,
         * generating a proxy if needed.
         */
        public static com.themelab.launcher.ICustomizeService asInterface(android.os.IBinder obj) {
            // A null binder, as from a lost connection, gives a null interface rather than a
            // proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Within the same process the service object is returned directly and calls are plain
            // method calls; otherwise a Proxy marshals each call through transact.
            if (((iin != null) && (iin instanceof com.themelab.launcher.ICustomizeService))) {
                return ((com.themelab.launcher.ICustomizeService) iin);
            }
            return new com.themelab.launcher.ICustomizeService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // The standard descriptor query is answered without checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_applyTheme: {
                    // enforceInterface throws SecurityException when the parcel's token is not
                    // this descriptor, so the method never runs on a mismatched call.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // Arguments are read in the order the proxy wrote them; here the only argument
                    // is the package name.
                    _arg0 = data.readString();
                    this.applyTheme(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_prepareSetWallpaper: {
                    data.enforceInterface(descriptor);
                    this.prepareSetWallpaper();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentThemePackage: {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getCurrentThemePackage();
                    // The no-exception header goes before the result, because the proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default: {
                    // Codes not handled here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * The client side used for a binder in another process: each method packs its arguments,
         * calls transact, and unpacks the reply.
         */
        private static class Proxy implements com.themelab.launcher.ICustomizeService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void applyTheme(java.lang.String packageName) throws android.os.RemoteException {
                // Parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Flag 0 makes the call synchronous: it blocks until the service has written
                    // the reply.
                    mRemote.transact(Stub.TRANSACTION_applyTheme, _data, _reply, 0);
                    // Rethrows on this side an exception that the service wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void prepareSetWallpaper() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_prepareSetWallpaper, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String getCurrentThemePackage() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentThemePackage, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException has confirmed that the call
                    // succeeded.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * The stub and the proxy share these codes; they start at FIRST_CALL_TRANSACTION and
         * follow the order the methods are declared in.
         */
        static final int TRANSACTION_applyTheme = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_prepareSetWallpaper = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getCurrentThemePackage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    public void applyTheme(java.lang.String packageName) throws android.os.RemoteException;

    public void prepareSetWallpaper() throws android.os.RemoteException;

    public java.lang.String getCurrentThemePackage() throws android.os.RemoteException;
}
