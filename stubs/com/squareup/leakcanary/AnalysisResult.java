// Stands in for LeakCanary 1.6.3's com.squareup.leakcanary.AnalysisResult (leakcanary-analyzer,
// which is not served here): the result of a heap analysis, with the fields the app's leak
// service reads.
package com.squareup.leakcanary;

import java.io.Serializable;

public final class AnalysisResult implements Serializable {
    /** True if a leak was found in the heap dump. */
    public boolean leakFound;
    /** True if the only path to the leaking reference is through excluded references. */
    public boolean excludedLeak;
    /** Null unless the analysis failed. */
    public Throwable failure;
}
