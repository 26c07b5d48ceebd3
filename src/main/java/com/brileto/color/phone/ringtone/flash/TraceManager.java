/*
 * Starts and stops Firebase Performance traces, keeping each running trace in a static map keyed
 * by its identity hash code as a string. A start call returns that key, and a stop call removes
 * the trace under the key, optionally adds one attribute, and stops it. Each Firebase call runs
 * inside SafeRunner, so failures are contained there.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.HashMap;
import java.util.Map;

public class TraceManager {
    /**
     * Holds only traces that have been started and not yet stopped; stopTraceWithAttribute removes
     * an entry before stopping it.
     */
    private static Map<String, Trace> activeTraces = new HashMap<>();
    private static String lastTraceId;

    public static String startTrace(final String traceName) {
        return startTraceWithAttribute(traceName, null, null);
    }

    // Returns the key under which the started trace is kept; stopTrace expects this key.
    public static String startTraceWithAttribute(final String traceName, final String attributeName, final String attributeValue) {
        // Reset first so that a run which ends before the final assignment returns an empty key,
        // not the previous trace's key.
        lastTraceId = "";
        SafeRunner.run(new Runnable() {
            @Override
            public void run() {
                AdLogger.d("AcbFirebasePerformanceManager", "startTrace " + traceName);
                Trace trace = FirebasePerformance.getInstance().newTrace(traceName);
                // The attribute is added only when both name and value are non-empty.
                if (!TextUtils.isEmpty(attributeName) && !TextUtils.isEmpty(attributeValue)) {
                    trace.putAttribute(attributeName, attributeValue);
                }
                int traceId = System.identityHashCode(trace);
                activeTraces.put("" + traceId, trace);
                trace.start();
                AdLogger.d("AcbFirebasePerformanceManager", "startTrace done " + traceName);
                lastTraceId = "" + traceId;
            }
        }, "AcbFirebasePerformanceManager");
        return lastTraceId;
    }

    public static void stopTrace(String traceName) {
        stopTraceWithAttribute(traceName, null, null);
    }

    public static void stopTraceWithAttribute(final String traceName, final String attributeName, final String attributeValue) {
        AdLogger.d("AcbFirebasePerformanceManager", "endTrace " + traceName);
        if (null != activeTraces && !TextUtils.isEmpty(traceName)) {
            SafeRunner.run(new Runnable() {
                @Override
                public void run() {
                    Trace trace;
                    // The lookup uses the key from startTraceWithAttribute, so an unknown or
                    // already-stopped key removes nothing and stops nothing.
                    trace = activeTraces.remove(traceName);
                    if (trace != null) {
                        // As at start, the attribute is added only when both parts are non-empty,
                        // and before stop is called.
                        if (!TextUtils.isEmpty(attributeName) && !TextUtils.isEmpty(attributeValue)) {
                            trace.putAttribute(attributeName, attributeValue);
                        }
                        trace.stop();
                        AdLogger.d("AcbFirebasePerformanceManager", "endTrace done " + traceName);
                    }

                }
            }, "AcbFirebasePerformanceManager");
        }
    }
}
