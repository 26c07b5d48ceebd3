/*
 * SessionListener whose callbacks all do nothing; shouldReport always returns false and, despite
 * declaring IOException, never throws it.
 */
package com.brileto.color.phone.ringtone.flash;

import java.io.IOException;

class NoOpSessionListener implements SessionListener {
    @Override
    public void onStart() {}

    @Override
    public void onStop() {}

    @Override
    public void onActivityEvent(ActivityContext activityContext, String value) {}

    @Override
    public void onSessionEvent(ActivityEvents.Code code) {}

    @Override
    public boolean shouldReport() throws IOException {
        return false;
    }

    @Override
    public void onReset() {}
}
