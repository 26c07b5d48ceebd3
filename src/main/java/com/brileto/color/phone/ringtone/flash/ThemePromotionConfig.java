/*
 * Parses the remote promotion map into a landing page choice and a list of items, and can rotate
 * an item list by an offset kept in preferences across calls. A parse error is caught and printed
 * rather than thrown, leaving the landing page already set and the items added before the error.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThemePromotionConfig {
    public int landingPage;
    public List<ThemePromotionItem> items = new ArrayList<>();

    public static class LandingPage {
        public static final int GOOGLE_PLAY = 0;
        public static final int DETAIL_PAGE = 1;
    }

    public ThemePromotionConfig(Map<String, ?> raw) {
        PerfTrace.beginSection("ThemePromotionConfig");

        try {
            // Missing or unknown values fall back to GOOGLE_PLAY, while the notification manager's
            // own field starts at DETAIL_PAGE.
            String landingPageString = LinkResolver.getString(raw, "LandingPage");
            if ("GooglePlay".equals(landingPageString)) {
                landingPage = LandingPage.GOOGLE_PLAY;
            } else if ("DetailPage".equals(landingPageString)) {
                landingPage = LandingPage.DETAIL_PAGE;
            } else {
                landingPage = LandingPage.GOOGLE_PLAY;
            }

            List<?> rawItems = LinkResolver.getList(raw, "Items");
            for (int i = 0; i < rawItems.size(); i++) {
                // Each element must be a map; a bad element or an invalid item ends parsing, and
                // the items added before it are kept.
                Map<String, ?> rawItem = (Map<String, ?>) rawItems.get(i);
                items.add(new ThemePromotionItem(rawItem));
            }
        } catch (Exception e) {
            Throwable wrapped = new ConfigException("Error parsing promotion configs", e);
            wrapped.printStackTrace();
        } finally {
            PerfTrace.endSection();
        }
    }

    public static class ConfigException extends Exception {
        ConfigException(String message) {
            super(message);
        }

        ConfigException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Moves the head to the tail once per position; [A,B,C,D,E] with 2 becomes [C,D,E,A,B].
     */
    private static void rotateItems(List<ThemePromotionItem> items, int positions) {
        if (items.size() == 0) {
            return;
        }

        while (positions > 0) {
            ThemePromotionItem temp = items.get(0);
            items.remove(0);
            items.add(temp);
            positions--;
        }
    }

    public static void rotateSearchPromotions(List<ThemePromotionItem> items) {
        rotateWithCounters(items,
                "theme_search_promotions_all_steps",
                "theme_search_promotions_over_count",
                "theme_search_promotions_show_times",
                4);
    }

    // Rotates the list by a position derived from counters persisted across calls
    private static void rotateWithCounters(List<ThemePromotionItem> items,
                                           String allStepsKey, String overCountKey, String showTimesKey,
                                           int step) {
        // Lists no longer than step are left in their order and the counters are left unchanged.
        if (items.size() <= step) {
            return;
        }

        Preferences2 prefs2 = Preferences2.getDefault();

        int allSteps = prefs2.getInt(allStepsKey, 0);
        int overCount = prefs2.getInt(overCountKey, 0);
        int showTimes = prefs2.getInt(showTimesKey, 0);

        // Step 4 on 10 items from zeroed counters gives offsets 0, 4, 8, then 12 wraps to
        // (12-10)%4 = 2, then 6, then allSteps reaches 20, a multiple of 10, and the cycle
        // restarts at 0.
        int nextPlace = overCount + (step * showTimes);
        // A full lap of steps, or landing exactly on the end, restarts the cycle from offset 0.
        if ((allSteps != 0 && allSteps % items.size() == 0) || (nextPlace == items.size())) {
            allSteps = 0;
            nextPlace = 0;
            // Reset show times
            showTimes = 0;
            prefs2.putInt(overCountKey, 0);
        } else if (nextPlace > items.size()) {
            nextPlace = (nextPlace - items.size()) % step;
            // Reset show times
            showTimes = 0;
            prefs2.putInt(overCountKey, nextPlace);
        }

        rotateItems(items, nextPlace);

        prefs2.putInt(allStepsKey, allSteps + step);
        prefs2.putInt(showTimesKey, showTimes + 1);
    }
}
