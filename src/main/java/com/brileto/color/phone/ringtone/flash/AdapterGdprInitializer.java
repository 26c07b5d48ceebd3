/*
 * Hands a GDPR consent flag to GdprConsentManager off the caller's thread by posting to the shared
 * work handler. Both consent calls run inside a trace that the finally block stops, and any
 * throwable goes to ErrorReporter instead of escaping the handler.
 */
package com.brileto.color.phone.ringtone.flash;

public class AdapterGdprInitializer {
    public static void applyGdprConsent(final boolean consent) {
        AppExecutors2.getInstance().getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                String traceId = TraceManager.startTraceWithAttribute("adapter_init_gdpr", "vendor", "MYTAEGET");
                try {
                    GdprConsentManager.setUserConsent(consent);
                    GdprConsentManager.applyUserConsent(consent);
                } catch (Throwable th) {
                    try {
                        ErrorReporter.getInstance().report(th);
                    } catch (Throwable ignored) {
                    }
                } finally {
                    TraceManager.stopTrace(traceId);
                }
            }
        });
    }
}
