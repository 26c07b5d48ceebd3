/*
 * Sends analytics events for the set-as-default-home wizard, tagging each with the wizard type and
 * the guide entry it was opened from. logWizardShown records which variant was shown: 1 without
 * accessibility, 2 with it. logWizardResult then reuses that variant as the suffix of the success
 * event. All of this state is static and lives until reset.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SetAsHomeTracker {
    /**
     * Event names already sent. A name found here is not sent again, even with different
     * parameters, until reset clears the set.
     */
    static private Set<String> loggedEvents = new HashSet<>(6);

    /**
     * 0 means no variant is recorded. logWizardShown sets it to 1 or 2, and a failed result or a
     * missing guide entry on success sets it back to 0.
     */
    private static int wizardVariant = 0;
    private static int counter;

    static void reset() {
        loggedEvents.clear();
        counter = 0;
        wizardVariant = 0;
    }

    static void logWizardShown(SetAsDefaultManager.Flow type, boolean useAccessibility) {
        ResolverManager.GuideEntry from = ResolverManager.getInstance().getGuideEntry();
        // With no guide entry nothing is logged and wizardVariant keeps its previous value.
        if (from == null) {
            Logger.debug(ResolverManager.TAG, "No set-as-default wizard source");
            return;
        }
        if (from == ResolverManager.GuideEntry.OPENING) {
            logEvent("SetAsHome_Guide_Opening_Viewed_" + (useAccessibility ? "2" : "1"),
                    "type", getWizardTypeName(type),
                    "from", getSourceName(from));
        } else {
            logEvent("SetAsHome_Resolver_Show_" + (useAccessibility ? "2" : "1"),
                    "type", getWizardTypeName(type),
                    "from", getSourceName(from));
        }
        wizardVariant = useAccessibility ? 2 : 1;
    }

    static void logWizardResult(boolean success) {
        if (success) {
            ResolverManager.GuideEntry from = ResolverManager.getInstance().getGuideEntry();
            if (from == null) {
                Logger.debug(ResolverManager.TAG, "No set-as-default wizard source");
                wizardVariant = 0;
                return;
            }
            if (from == ResolverManager.GuideEntry.OPENING) {
                // Any variant other than 1 gives suffix 2, so a success that follows a reset, with
                // variant 0, is logged with _2. A success leaves wizardVariant unchanged.
                logEvent("SetAsHome_Guide_Opening_Succeed_" + (wizardVariant == 1 ? "1" : "2"),
                        "type", getWizardTypeName(SetAsDefaultManager.getCurrentCode()),
                        "from", getSourceName(from));
            } else {
                logEvent("SetAsHome_Resolver_Success_" + (wizardVariant == 1 ? "1" : "2"),
                        "type", getWizardTypeName(SetAsDefaultManager.getCurrentCode()),
                        "from", getSourceName(from));
                // The Hub card event is checked against the same set of names, but it is sent with
                // a single parameter through logEventWithParam.
                if (from == ResolverManager.GuideEntry.MOMENT) {
                    String eventName = "Hub_SetAsDefault_Card_Clicked";
                    if (loggedEvents.contains(eventName)) {
                        Logger.debug(ResolverManager.TAG, "Duplicated event log: " +
                                eventName + ", param: type, Succeed");
                    } else {
                        loggedEvents.add(eventName);
                        Analytics.logEventWithParam(eventName, "type", "Succeed");
                    }
                }
            }
            // These two alerts skip the duplicate check, so they go to both Analytics and
            // SetAsHomeAnalytics on every success from their entries.
            if (from == ResolverManager.GuideEntry.BOOST_TIP) {
                Analytics.logEvent("SetAsHome_Alert_Boost_Success");
                SetAsHomeAnalytics.logEvent("Boost", "SetAsHome_Alert_Boost_Success");
            } else if (from == ResolverManager.GuideEntry.ALL_APPS_BANNER) {
                Analytics.logEvent("SetAsHome_AppDrawer_Success");
                SetAsHomeAnalytics.logEvent("AppDrawer", "SetAsHome_AppDrawer_Success");
            }
        } else {
            // A failed result forgets which variant was shown.
            wizardVariant = 0;
        }
    }

    /**
     * Flows that are not listed map to an empty type name.
     */
    private static String getWizardTypeName(SetAsDefaultManager.Flow type) {
        String typeName;
        switch (type) {
            case SETTINGS_THEN_RESOLVER:
                typeName = "SettingsThenResolver";
                break;
            case SETTINGS_ONLY:
                typeName = "SettingsOnly";
                break;
            case RESOLVER:
                typeName = ResolverWizardView.getWizardTypeString();
                break;
            default:
                typeName = "";
        }
        return typeName;
    }

    /**
     * Maps each guide entry to the "from" parameter. DEBUG and any entry not listed give an empty
     * string.
     */
    private static String getSourceName(ResolverManager.GuideEntry from) {
        String sourceName;
        switch (from) {
            case OPENING:
                sourceName = "Opening";
                break;
            case BACK_TO_DESKTOP:
                sourceName = "SetAsHome_Back";
                break;
            case BOOST_TIP:
                sourceName = "SetAsHome_Boost";
                break;
            case SETTINGS:
                sourceName = "Launcher Settings";
                break;
            case MOMENT:
                sourceName = "Hub";
                break;
            case ALL_APPS_BANNER:
                sourceName = "AppDrawer";
                break;
            case BALL_GUIDE:
                sourceName = "SetAsHome_Quit";
                break;
            case AIR_TIP:
                sourceName = "SetAsHome_Air";
                break;
            case DEBUG:
            default:
                sourceName = "";
        }
        return sourceName;
    }

    /**
     * Sends the event with the name/value pairs the callers pass, the first time its name is seen.
     * After that it only writes a debug line.
     */
    private static void logEvent(String event, String... parameters) {
        if (loggedEvents.contains(event)) {
            Logger.debug(ResolverManager.TAG, "Duplicated event log: " +
                    event + ", param: " + Arrays.toString(parameters));
        } else {
            loggedEvents.add(event);
            Analytics.logEventWithParams(event, true, parameters);
        }
    }
}
