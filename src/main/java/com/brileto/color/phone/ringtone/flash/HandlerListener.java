/*
 * Wraps a listener so each event is delivered asynchronously on the given handler, or on the main
 * handler when none is set. When the posted task runs, it checks that the wrapped listener is
 * still registered under name on bus and skips delivery if it was removed in between. It passes
 * its own name field rather than the incoming key.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;

class HandlerListener implements EventListener2 {
    String name;

    EventListener2 listener;

    EventBus2 bus;

    Handler handler;

    @Override
    public void onEvent(final String key, final KeyEventInfo message) {
        Handler targetHandler;
        if (this.handler != null) {
            targetHandler = handler;
        } else {
            targetHandler = AppExecutors2.getInstance().mainHandler();
        }
        targetHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // should check hasListener() on the thread
                        if (bus.hasListener(name, listener)) {
                            listener.onEvent(name, message);
                        }
                    }
                }
        );
    }

}
