/*
 * LeakCanary service that keeps the default leak display and then forwards the leak text to
 * LeakReporter, but only for reports worth sending.
 */
package com.brileto.color.phone.ringtone.flash.debug;

import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.LeakReporter;
import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.DisplayLeakService;
import com.squareup.leakcanary.HeapDump;
import com.squareup.leakcanary.LeakCanary;

public class UploadLeakService extends DisplayLeakService {

    @Override
    public void afterDefaultHandling(HeapDump heapDump, AnalysisResult result,
                                     String leakInfo) {
        super.afterDefaultHandling(heapDump, result, leakInfo);

        // Excluded leaks are dropped. Both found leaks and failed analyses (failure set) go on to
        // be reported.
        if (!result.excludedLeak && (result.leakFound || result.failure != null)) {
            String leakInfos = LeakCanary.leakInfo(this, heapDump, result, true);
            // Leaks of the lifecycle ReportFragment are skipped by matching this exact phrase in
            // the text.
            if (!TextUtils.isEmpty(leakInfos) && leakInfos.contains("android.arch.lifecycle.ReportFragment has leaked")) {
                return;
            }
            LeakReporter.report(leakInfos);
        }

    }
}
