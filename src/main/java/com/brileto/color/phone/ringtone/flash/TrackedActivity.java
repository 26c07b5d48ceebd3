/*
 * Base activity that reports its create, start, stop and destroy events to the lifecycle callback
 * held by FeastManager. It also tells the stop callback whether the back key caused the stop:
 * backPressed is cleared in onStart, set by the first back key-down, and read in onStop.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class TrackedActivity extends Activity {

    /**
     * Read once when the activity object is built. A callback set on FeastManager afterwards is
     * not seen by this instance, and a null one turns off all reports.
     */
    FeastManager.LifecycleCallback lifecycleListener = FeastManager.getInstance().getLifecycleCallback();
    private boolean backPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (lifecycleListener != null) {
            lifecycleListener.onActivityCreated(this);
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
        backPressed = false;
        if (lifecycleListener != null) {
            lifecycleListener.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        if (lifecycleListener != null) {
            lifecycleListener.onActivityStopped(this, backPressed);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if (lifecycleListener != null) {
            lifecycleListener.onActivityDestroyed(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the initial press and ignores the auto-repeats of a
        // held key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            backPressed = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lets other code set or clear the flag that the next onStop passes to the callback.
     */
    public void setBackPressed(boolean backPressed)
    {
        this.backPressed = backPressed;
    }
}
