/*
 * Builds a static map from each listed OccasionType code to its label, filled once when the class
 * is first initialized; OccasionManager reads it to turn occasion ids into readable log text. The
 * map is a public, mutable plain HashMap, so any caller can change entries, and it has no
 * synchronization. A lookup for a code that was not put here returns null; CALL_ASSISTANT (215) is
 * not among the entries, so an id of 215 prints as "null" in the manager's messages.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.HashMap;
import java.util.Map;

public class OccasionLabels {
    /**
     * The map uses boxed Integer keys. The manager passes getId() values, which are autoboxed the
     * same way, so the equals and hashCode of the keys match.
     */
    public static Map<Integer, String> occasionLabels = new HashMap();

    static {
        // Each put uses the code as its key, so a repeated code would overwrite the earlier label
        // without warning. The 23 codes put here are all distinct, giving 23 entries; for example,
        // 50 maps to "FIVE_STAR" and 1000 to "SET_DEFAULT_BACK".
        occasionLabels.put(Integer.valueOf(OccasionType.SET_DEFAULT_BACK.getCode()), OccasionType.SET_DEFAULT_BACK.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.TRY_AGAIN.getCode()), OccasionType.TRY_AGAIN.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.SET_DEFAULT_HOME.getCode()), OccasionType.SET_DEFAULT_HOME.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.SELLING_POINT.getCode()), OccasionType.SELLING_POINT.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.FIVE_STAR.getCode()), OccasionType.FIVE_STAR.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.THEME_DOWNLOAD_ALERT.getCode()), OccasionType.THEME_DOWNLOAD_ALERT.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.THEME_FIVE_STAR.getCode()), OccasionType.THEME_FIVE_STAR.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.CHARGING_REPORT_GUIDE.getCode()), OccasionType.CHARGING_REPORT_GUIDE.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.GESTURE_GUIDE.getCode()), OccasionType.GESTURE_GUIDE.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.COLOR_PHONE_ASSISTANT.getCode()), OccasionType.COLOR_PHONE_ASSISTANT.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.CHARGING_REPORT.getCode()), OccasionType.CHARGING_REPORT.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.SCREEN_GREETING.getCode()), OccasionType.SCREEN_GREETING.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.HEALTH_TIP.getCode()), OccasionType.HEALTH_TIP.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.SMART_ASSISTANT.getCode()), OccasionType.SMART_ASSISTANT.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.JUNK_CLEANER.getCode()), OccasionType.JUNK_CLEANER.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.CREDIT_VIDEO.getCode()), OccasionType.CREDIT_VIDEO.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.CREDIT_PROMOTION.getCode()), OccasionType.CREDIT_PROMOTION.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.GAME_PROMOTION.getCode()), OccasionType.GAME_PROMOTION.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.DESKTOP_TIPS.getCode()), OccasionType.DESKTOP_TIPS.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.GAME_VIDEO_PROMOTION.getCode()), OccasionType.GAME_VIDEO_PROMOTION.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.LUCKY_DRAW_PROMOTION.getCode()), OccasionType.LUCKY_DRAW_PROMOTION.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.DESKTOP_GAME_RECOMMEND.getCode()), OccasionType.DESKTOP_GAME_RECOMMEND.getLabel());
        occasionLabels.put(Integer.valueOf(OccasionType.PHONE_MASTER.getCode()), OccasionType.PHONE_MASTER.getLabel());
    }
}
