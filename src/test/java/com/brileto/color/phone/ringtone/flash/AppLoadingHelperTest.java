/*
 * Checks how LoadingHelper.run orders four start-up stages, each of which appends its name to the
 * shared ran list, so that list's order is the order of execution. Stages that are not delayed run
 * during the call itself, in list order, through their own dispatch, which here runs inline. The
 * delayed stage appears only after the main looper is idled. Both counters must then cover all
 * four stages.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The order in which the Application's start-up stages run: critical ones at once and in order,
 * the others through their own dispatcher, the delayed ones only once the start-up work in hand
 * is done.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLoadingHelperTest {

    /**
     * Shared by every Stage of the test instance; JUnit makes a fresh instance per test method, so
     * it starts empty.
     */
    private final List<String> ran = new ArrayList<>();

    private class Stage extends TimedTask {
        private final String name;
        private final boolean critical;

        Stage(String name, boolean critical, boolean delayed) {
            super(name, null, delayed);
            this.name = name;
            this.critical = critical;
        }

        @Override
        public void run() {
            ran.add(name);
        }

        @Override
        boolean isCritical() {
            return critical;
        }

        @Override
        boolean isRepeating() {
            return false;
        }

        @Override
        boolean isPostponable() {
            // Non-critical stages report themselves as postponable; "ads" is the only one that is
            // also delayed.
            return !critical;
        }

        @Override
        boolean isSingleThread() {
            return true;
        }

        /**
         * Runs the work on the calling thread, so every non-delayed stage has finished before
         * LoadingHelper.run returns and the first assertion can see it.
         */
        @Override
        void dispatch(Runnable runnable) {
            runnable.run();
        }
    }

    private Stage stage(String name, boolean critical, boolean delayed) {
        return new Stage(name, critical, delayed);
    }

    @Test
    public void criticalStagesRunFirstAndDelayedOnesAfterTheStart() {
        // Expected trace: "a" and "b" are critical and "monitor" is neither critical nor delayed,
        // so these three run at once in list order; "ads" is delayed and must be missing from the
        // first check.
        LoadingHelper.run(Arrays.asList(stage("a", true, false), stage("ads", false, true),
                stage("monitor", false, false), stage("b", true, false)));
        assertEquals(Arrays.asList("a", "monitor", "b"), ran);

        // Draining the main looper is what lets the delayed "ads" stage run, so it is appended
        // last.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "monitor", "b", "ads"), ran);
        assertEquals(4, LoadingHelper.getStageCount());
        assertEquals(4, LoadingHelper.getCompletedCount());
    }
}
