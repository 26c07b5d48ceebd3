/*
 * Runs analytics logging on one background thread. The static initializer starts a HandlerThread
 * and builds a Handler on its looper. The logEvent variants build a string map and post it to
 * AnalyticsBackend.logEvent on that thread. logEventToAppsFlyer first checks the name against a
 * remote-config list, a check skipped for names starting "lib_". Only when consent is ACCEPTED
 * does it post one AnalyticsBackend.postAppsFlyerEvent call per parameter entry. start and stop
 * forward to AnalyticsBackend.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.json.JSONObject;

public class AnalyticsLogger
{
    public static Handler handler;

    /**
     * Runs once at class load, so handler is set before any static method can use it. Every posted
     * Runnable then executes one at a time on this single thread, in the order it was posted.
     */
    static
    {
        // Priority 0 is the platform's default thread priority.
        HandlerThread handlerThread = new HandlerThread("framework.Analytics", 0);
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());
    }

    public static Handler getHandler()
    {
        return handler;
    }

    public static void start()
    {
        AnalyticsBackend.start();
    }

    public static void stop()
    {
        AnalyticsBackend.stop();
    }

    public static void logEvent(String name)
    {
        postEvent(name, new HashMap<String, String>());
    }

    /**
     * An odd-length argument list drops its last element, so ("a","1","b") gives length 2 and the
     * map {a=1}. A repeated key keeps its later value because HashMap.put overwrites. An explicit
     * null array posts an empty map.
     */
    public static void logEvent(String name, String... keyValuePairs)
    {
        Map<String, String> values = new HashMap<>();
        if (null != keyValuePairs)
        {
            final int length;
            if (keyValuePairs.length % 2 == 0)
            {
                length = keyValuePairs.length;
            }
            else
            {
                length = keyValuePairs.length - 1;
            }

            for (int i = 0; i < length; )
            {
                String key = keyValuePairs[i++];
                String value = keyValuePairs[i++];
                values.put(key, value);
            }
        }

        postEvent(name, values);
    }

    public static void postEvent(final String event, final Map<String, String> keyValuePairs)
    {
        // The map reference goes to the background thread as is, so changes the caller makes after
        // this call may be seen when the Runnable runs.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                AnalyticsBackend.logEvent(event, keyValuePairs);
            }
        });
    }

    /**
     * eventName must be non-null, since startsWith is called on it before any other check. The
     * empty-name check inside the Runnable only catches "".
     */
    public static void logEventToAppsFlyer(final String eventName, Map<String, Object> params)
    {
        if (!eventName.startsWith("lib_"))
        {
            List<String> flyerArray = RemoteConfig.getStringList("libCommons", "Analytics", "FlyerEvents");

            if (null == flyerArray || flyerArray.isEmpty())
            {
                if (AppLogger.isDebuggableApp())
                {
                    Logger.error("AppsFlyerEvent", "Please add config 'libCommons.Analytics.FlyerEvents' before call logEventToAppsFlyer('" + eventName + "').");
                    // In debuggable builds assertTrue(false) throws, so a missing config fails
                    // loudly there. Release builds just return.
                    Assert.assertTrue("Please add config 'libCommons.Analytics.FlyerEvents' before call logEventToAppsFlyer('" + eventName + "').", false);
                }
                return;
            }

            int index = 0;

            // After the loop, index is the position of the first equal entry, or the list size
            // when no entry matches.
            for (String event : flyerArray)
            {
                if (TextUtils.equals(eventName, event))
                {
                    break;
                }
                index++;
            }

            if (index >= flyerArray.size())
            {
                if (AppLogger.isDebuggableApp())
                {
                    Logger.error("AppsFlyerEvent", "logEventToAppsFlyer('" + eventName + "') failed. Please add '" + eventName + "' to config 'libCommons.Analytics.FlyerEvents'.");
                }
                return;
            }

            // Only the first 8 configured names are accepted. A name listed ninth sits at index 8
            // and is rejected even though it is configured.
            if (index >= 8)
            {
                if (AppLogger.isDebuggableApp())
                {
                    Logger.error("AppsFlyerEvent", "logEventToAppsFlyer('" + eventName + "') failed. Max size of config 'libCommons.Analytics.FlyerEvents' is 8.");
                }
                return;
            }
        }

        ConsentManager.ConsentState consentState = ConsentManager.getConsentState();
        if (consentState == ConsentManager.ConsentState.ACCEPTED)
        {
            // Params are copied on the calling thread, so later changes to the caller's map do not
            // reach the posted event. A null params becomes an empty map, which takes the
            // no-parameter branch below.
            final Map<String, Object> eventParams = new HashMap<>();
            if (null != params)
            {
                eventParams.putAll(params);
            }

            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!TextUtils.isEmpty(eventName))
                    {
                        if (eventParams != null && !eventParams.isEmpty())
                        {
                            // Posts one event per entry, named eventName_key_value. For example,
                            // "buy" with {item: "gem"} posts "buy_item_gem". Each posted event
                            // carries the whole parameter map, and an empty key or a null or empty
                            // value leaves out its suffix.
                            for (Map.Entry<String, Object> entry : eventParams.entrySet())
                            {
                                String name = eventName;
                                if (!TextUtils.isEmpty(entry.getKey()))
                                {
                                    name += "_" + entry.getKey();
                                }
                                Object value = entry.getValue();
                                if (value != null && !TextUtils.isEmpty(value.toString()))
                                {
                                    name += "_" + entry.getValue();
                                }

                                AppLogger.debug("event name = " + name);
                                AppLogger.debug("AppsFlyerPublisher", name + ": " + (new JSONObject(eventParams)));
                                AnalyticsBackend.postAppsFlyerEvent(name, eventParams);
                            }
                        }
                        else
                        {
                            AppLogger.debug("event name = " + eventName);
                            AppLogger.debug("AppsFlyerPublisher", eventName);
                            // With no parameters, the bare event name is posted with null params.
                            AnalyticsBackend.postAppsFlyerEvent(eventName, null);
                        }
                    }
                    else
                    {
                        AppLogger.debug("event name is empty!");
                    }
                }
            });
        }
    }
}
