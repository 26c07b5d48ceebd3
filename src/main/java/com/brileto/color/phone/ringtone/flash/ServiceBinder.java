/*
 * Binds to a service through the shared app context and reports connect and disconnect events to
 * one Callback on a chosen Handler. The connected flag changes only by compareAndSet, so each
 * transition notifies once. The transition can come from the service connection, the binder's
 * death recipient, a failed bind or unbind. While connected, a further bind hands the stored
 * binder to the new callback instead of binding again. Callbacks run at once when the caller is
 * already on the handler's looper and are posted otherwise.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public class ServiceBinder {

    private Callback callback;
    private Handler handler;
    private IBinder binder;
    /**
     * Set only once a binder is stored and linked to death, and cleared before the binder is
     * dropped.
     */
    private AtomicBoolean connected = new AtomicBoolean(false);

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Logger.info("libDevice","service died, thread:" + Thread.currentThread().getName());
            notifyDisconnected();
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // Linking first means a binder that has already died throws here, so no connect is
                // reported and the binder is not stored.
                iBinder.linkToDeath(deathRecipient, 0);
                binder = iBinder;
                notifyConnected();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.info("libDevice", "err:" + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.info("libDevice", "ComponentName:" + componentName + " thread:" + Thread.currentThread().getName());
            notifyDisconnected();
        }
    };

    public void bind(Intent i, ServiceBinder.Callback l) {
        bindWithHandler(i, l, null);
    }

    public void bindWithHandler(Intent i, ServiceBinder.Callback l, Handler v) {
        // Each bind replaces the callback and handler, so events from an earlier bind go to the
        // newest callback.
        callback = l;
        handler = HandlerUtil.getValidHandler(v);

        IBinder b = binder;
        if (connected.get() && (b != null)) {
            deliverConnected(b);
        } else {
            Context c = AppContextHolder2.getContext();
            // Without a context or intent the method returns without binding or calling back.
            if (c == null || (i == null)) {
                return;
            }
            try {
                c.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Throwable e) {
                Logger.info("libDevice", "error-->" + e);
                // This calls onDisconnected only if a connection was already marked; otherwise the
                // failure is just logged.
                notifyDisconnected();
            }
        }
    }

    public void unbind() {
        try {
            if(serviceConnection != null)
            {
                // unbindService is called whenever a context is available. The finally block still
                // reports a disconnect if connected.
                if(AppContextHolder2.getContext() != null)
                    AppContextHolder2.getContext().unbindService(serviceConnection);

            }
        } catch (Throwable e) {
            Logger.info("libDevice", "error-->" + e);
        } finally {
            notifyDisconnected();
        }
    }

    private void notifyConnected() {
        if (connected.compareAndSet(false, true)) {
            deliverConnected(binder);
        }
    }

    private void deliverConnected(final IBinder b) {
        // On the handler's own looper the callback runs synchronously; from any other thread it is
        // posted.
        if (handler.getLooper() == Looper.myLooper()) {
            ServiceBinder.Callback l = callback;
            if (l != null) {
                l.onConnected(b);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ServiceBinder.Callback l = callback;
                    if (l != null) {
                        l.onConnected(b);
                    }
                }
            });
        }
    }

    private void notifyDisconnected() {
        if (connected.compareAndSet(true, false)) {

            try {
                // Failures to unlink, such as for a binder that has already died, are ignored.
                binder.unlinkToDeath(deathRecipient, 0);
            } catch (Exception exception) {
            }

            // With binder cleared, the next bind calls bindService again rather than reusing it.
            binder = null;
            if (handler.getLooper() == Looper.myLooper()) {
                ServiceBinder.Callback l = callback;
                if (l != null) {
                    l.onDisconnected();
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ServiceBinder.Callback l = callback;
                        if (l != null) {
                            l.onDisconnected();
                        }
                    }
                });
            }
        }
    }

    public interface Callback {

        void onConnected(IBinder v);

        void onDisconnected();
    }

}
