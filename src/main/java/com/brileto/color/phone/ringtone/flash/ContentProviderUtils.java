/*
 * Calls a content provider method through ContentResolver.call, retrying briefly when the call
 * yields null or throws SecurityException, and reports SecurityException failures to two analytics
 * sinks. The static startTime set by markStart and the static reported flag are shared across
 * calls. The first failing call reports how long after markStart it happened, coarsened into
 * buckets, and later failures report only the error count and the URI. callProvider is the entry
 * point that supplies the context from AppContext2.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ContentProviderUtils {
    /**
     * Milliseconds since the epoch, recorded by markStart; if markStart is never called it stays
     * 0, so the measured span falls into the day bucket.
     */
    private static long startTime;
    /**
     * Set by the first reported failure, so the report with a time span is sent at most once while
     * this class stays loaded.
     */
    private static boolean reported = false;

    // Marks the start time that the first failure report measures its time span from
    public static void markStart(){
        startTime = System.currentTimeMillis();
    }

    public static Bundle callProvider(Uri uri, String method, String arg, Bundle bundle) {
        return callProviderWithRetry(AppContext2.getContext(), uri, method, arg, bundle);
    }

    /**
     * Returns the first non-null provider result, or null when all three attempts fail, when an
     * IllegalArgumentException ends the loop early, or when the thread is interrupted.
     */
    public static Bundle callProviderWithRetry(Context context, Uri uri, String method, String arg, Bundle bundle) {
        final int constRetryTimes = 3;
        int calledCounter = 0;
        int errorTimes = 0;
        // Pause in milliseconds between attempts, passed to Thread.sleep.
        final long delayTime = 3;
        Bundle result = null;

        //Retry call provider, but only retry securityException 3 times, because illegalArgumentException
        //is unrecoverableError.
        while (calledCounter < constRetryTimes) {

            try {
                ContentResolver cr = context.getApplicationContext().getContentResolver();
                //This call method is interProcess call.
                result = cr.call(uri, method, arg, bundle);
            } catch (SecurityException exception) {
                // A SecurityException is counted and then falls through to the retry path like a
                // null result, so it uses up one of the three attempts.
                errorTimes++;
            } catch (IllegalArgumentException paramException){
                // IllegalArgumentException stops retrying at once; result is still null because
                // any earlier non-null result would already have ended the loop.
                break;
            }

            if (result != null) {
                break;
            }

            calledCounter++;
            try {
                Thread.sleep(delayTime);
            } catch (InterruptedException ie) {
                ThrowableExtension.printStackTrace(ie);
                // Sleep clears the interrupt flag when it throws, so it is set again for callers
                // to see before retrying stops.
                Thread.currentThread().interrupt();
                break;
            }
        }

        // Only SecurityException leads to a report; null results and IllegalArgumentException send
        // no event.
        if(errorTimes != 0){
            if(!reported){
                reported = true;
                long timespan = System.currentTimeMillis() - startTime;

                // The span is cut to whole seconds, and each branch then scales it into its own
                // unit and bucket: 45 s gives 45/10 = 4 and is sent as "4s"; 1500 s is 25 min,
                // 25/10 = 2, sent as "2m"; 18000 s is 5 h, 5/2 = 2, sent as "2h"; 172800 s is sent
                // as "2d".
                timespan = timespan / 1000;
                if(timespan < 60){
                    timespan = timespan / 10;
                    try {
                        // The tracker call is wrapped so an exception there is logged and does not
                        // stop the Analytics3 event that follows.
                        AnalyticsTracker.getInstance().track(new CustomEvent("ContentProviderUtils_Failed")
                                .addParam("Reason","SecurityException" + errorTimes)
                                .addParam("TimeSpans", timespan + "s")
                                .addParam("FirstUri", uri.toString()));
                    } catch (Throwable ex) {
                        Logger.error(ex.getMessage());
                    }
                    Analytics3.logEvent("ContentProviderUtils_Failed", "Reason", "SecurityException" + errorTimes, "TimeSpan", timespan + "s", "FirstUri", uri.toString());
                }
                else if(timespan < 3600){
                    timespan = timespan /60;
                    timespan = timespan / 10;
                    try {
                        AnalyticsTracker.getInstance().track(new CustomEvent("ContentProviderUtils_Failed")
                                .addParam("Reason","SecurityException" + errorTimes)
                                .addParam("TimeSpanm", timespan + "m")
                                .addParam("FirstUri", uri.toString()));
                    } catch (Throwable ex) {
                        Logger.error(ex.getMessage());
                    }
                    Analytics3.logEvent("ContentProviderUtils_Failed", "Reason", "SecurityException" + errorTimes, "TimeSpan", timespan + "m", "FirstUri", uri.toString());
                }
                else if(timespan < 86400){
                    timespan = timespan /3600;
                    timespan = timespan / 2;
                    try {
                        AnalyticsTracker.getInstance().track(new CustomEvent("ContentProviderUtils_Failed")
                                .addParam("Reason","SecurityException" + errorTimes)
                                .addParam("TimeSpanh", timespan + "h")
                                .addParam("FirstUri", uri.toString()));
                    } catch (Throwable ex) {
                        Logger.error(ex.getMessage());
                    }
                    Analytics3.logEvent("ContentProviderUtils_Failed", "Reason", "SecurityException" + errorTimes, "TimeSpan", timespan + "h", "FirstUri", uri.toString());

                }else {
                    timespan = timespan/86400;
                    try {
                        AnalyticsTracker.getInstance().track(new CustomEvent("ContentProviderUtils_Failed")
                                .addParam("Reason", "SecurityException" + errorTimes)
                                .addParam("TimeSpand", timespan + "d")
                                .addParam("FirstUri", uri.toString()));
                    } catch (Throwable ex) {
                        Logger.error(ex.getMessage());
                    }
                    Analytics3.logEvent("ContentProviderUtils_Failed", "Reason", "SecurityException" + errorTimes, "TimeSpan", timespan + "d", "FirstUri", uri.toString());
                }
            }
            else{
                // After the first report, each further failure is sent with its URI under ErrorUri
                // and no time span.
                try{
                    AnalyticsTracker.getInstance().track(new CustomEvent("ContentProviderUtils_Failed")
                            .addParam("Reason", "SecurityException" + errorTimes)
                            .addParam("ErrorUri", uri.toString()));
                }catch (Throwable ex){
                    Logger.error(ex.getMessage());
                }
                Analytics3.logEvent("ContentProviderUtils_Failed", "Reason", "SecurityException" + errorTimes, "ErrorUri", uri.toString());

            }
        }
        return result;
    }

}
