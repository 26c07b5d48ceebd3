package com.google.firebase.perf.metrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Performance's Trace: keeps its attributes and start/stop times locally.
 */
public class Trace {
    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private long startTime;
    private long stopTime;

    public Trace(String name) {
        this.name = name;
    }

    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getAttribute(String attribute) {
        return attributes.get(attribute);
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Stopping only stores the time, where Firebase's Trace.stop ends the trace and queues it for
     * upload.
     */
    public void stop() {
        stopTime = System.currentTimeMillis();
    }

    public String getName() {
        return name;
    }
}
