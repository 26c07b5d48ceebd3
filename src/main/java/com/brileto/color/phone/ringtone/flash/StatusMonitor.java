/*
 * Polls on a background thread whether the launcher is the default home, and tells a listener when
 * that changes. start creates the HandlerThread and its handler, posts the first poll at once and
 * a quit after 30 seconds. Each poll then reposts itself every 500 ms until quit. The handler and
 * thread fields are shared between the caller's thread and the handler thread, and the quit step
 * clears both on the handler thread.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

class StatusMonitor {

    private volatile StatusHandler handler;
    private volatile HandlerThread thread;

    /**
     * Baseline for change detection. The first poll only fills it, so the initial state never
     * triggers a callback. start does not reset it.
     */
    private Boolean lastState = null;

    /**
     * Invoked on the handler thread, not on the caller's thread.
     */
    private StateListener listener;

    void start(StateListener pListener) {

        // With a null listener nothing is started, so handler stays null and a later stop only
        // clears the listener.
        if (pListener == null) {
            return;
        }

        listener = pListener;

        HandlerThread thread = new HandlerThread("DefaultStatusMonitor",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        StatusHandler mHandler = new StatusHandler(thread.getLooper());

        this.thread = thread;
        handler = mHandler;

        // The first poll runs at once. The delayed quit limits the session to 30 seconds unless
        // stop comes first.
        Message message = Message.obtain(mHandler, StatusHandler.MSG_DO);
        message.sendToTarget();

        message = Message.obtain(mHandler, StatusHandler.MSG_QUIT);
        mHandler.sendMessageDelayed(message, 30 * 1000);
    }

    /**
     * Quit is posted to the handler thread so that teardown happens there. Clearing the listener
     * makes any queued poll return early.
     */
    void stop() {
        StatusHandler mHandler = handler;

        if (mHandler != null) {
            mHandler.obtainMessage(StatusHandler.MSG_QUIT).sendToTarget();
        }

        listener = null;
    }

    /* package */
    interface StateListener {
        void onStateChanged(boolean state);
    }

    class StatusHandler extends Handler {
        private static final int MSG_DO = 0;
        private static final int MSG_QUIT = 1;

        private StatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // The volatile fields are read once. After quit, pending messages return without
            // doing any work. After stop, only the quit message still runs.
            StatusHandler mHandler = handler;
            StateListener listener = StatusMonitor.this.listener;

            if (mHandler == null || (listener == null && msg.what != MSG_QUIT)) {
                return;
            }

            switch (msg.what) {
                case MSG_DO:
                    Boolean last = lastState;
                    if (last == null) {
                        lastState = LauncherState.isDefault();
                    } else {
                        boolean state = LauncherState.isDefault();

                        // Example: baseline false and a poll returns true, so the listener gets
                        // true and true becomes the baseline. Later polls returning true stay
                        // silent.
                        if (state != last) {
                            listener.onStateChanged(state);
                            lastState = state;
                        }
                    }

                    Message message = Message.obtain(mHandler, MSG_DO);
                    mHandler.sendMessageDelayed(message, 500);
                    break;

                case MSG_QUIT:
                    // Dropping every queued message first keeps the 500 ms poll from rescheduling
                    // itself before the looper exits.
                    mHandler.removeCallbacksAndMessages(null);
                    handler = null;
                    HandlerThread mThread = thread;
                    thread = null;
                    if (mThread != null) {
                        // quitSafely exists only from API 18; older versions use quit.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            mThread.quitSafely();
                        } else {
                            mThread.quit();
                        }
                    }
                    break;
            }
        }

    }

}
