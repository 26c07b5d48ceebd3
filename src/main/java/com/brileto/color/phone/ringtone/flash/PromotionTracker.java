/*
 * Tracks in preferences which promotions have been shown, for a fixed set of six promotion ids.
 * The stored list and a show-times string run in parallel: character i of the string belongs to
 * list entry i. recordPromotion updates that state for a known id and resets the id's total
 * promote count to 0; resetPromotionPrefs removes the stored keys so the next record seeds them
 * again.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

public class PromotionTracker {

    public static List<String> promotionIds = new ArrayList<>();

    static {
        promotionIds.add("lucky");
        promotionIds.add("1");
        promotionIds.add("50");
        promotionIds.add("41");
        promotionIds.add("42");
        promotionIds.add("49");
    }


    /**
     * The per-id PREF_KEY_TOTAL_PROMOTE_TIMES_ keys are not among the keys removed here.
     */
    public static void resetPromotionPrefs() {
        PreferenceStore.getInstance(AppContext.context).remove("PREF_KEY_PROMOTION_LIST");
        PreferenceStore.getInstance(AppContext.context).remove("PREF_KEY_PROMOTION_SHOW_TIMES");
        PreferenceStore.getInstance(AppContext.context).remove("PREF_KEY_NEXT_SHOW_PROMOTION_INDEX");
        PreferenceStore.getInstance(AppContext.context).remove("PREF_KEY_LAST_SHOW_PROMOTION_TIME");
        PreferenceStore.getInstance(AppContext.context).remove("PREF_KEY_TODAY_SHOW_PROMOTION_TIMES");
        PreferenceStore.getInstance(AppContext.context).remove("PREF_KEY_GAME_PROMOTION_TODAY_DATE");
    }

    private static void markPromotionShown(String promotionId) {
        // Ids outside promotionIds change nothing. On the very first call only the seed is
        // written, and the id itself gets no further step.
        if (promotionIds.contains(promotionId)) {
            boolean firstInit = !PreferenceStore.getInstance(AppContext.context).hasKey("PREF_KEY_PROMOTION_LIST");
            if (firstInit) {
                resetPromotionState();
            } else {
                List<String> promotionList = PreferenceStore.getInstance(AppContext.context).getList("PREF_KEY_PROMOTION_LIST");
                // An id missing from the stored list is appended while the list has at most 6
                // entries, and the string grows by one '0' to stay aligned with the list.
                if (promotionList != null && !promotionList.contains(promotionId) && promotionList.size() <= 6) {
                    promotionList.add(promotionId);
                    String promotionShowTimes = PreferenceStore.getInstance(AppContext.context).getString("PREF_KEY_PROMOTION_SHOW_TIMES", "00000");
                    PreferenceStore.getInstance(AppContext.context).putString("PREF_KEY_PROMOTION_SHOW_TIMES", promotionShowTimes + "0");
                    PreferenceStore.getInstance(AppContext.context).putList("PREF_KEY_PROMOTION_LIST", promotionList);
                } else if (promotionList.contains(promotionId)) {
                    // For a listed id its character is set to '0': in the seeded list "41" sits at
                    // index 3, so a '1' at index 3 of the string would be cleared.
                    int index = promotionList.indexOf(promotionId);
                    char[] charArray = PreferenceStore.getInstance(AppContext.context).getString("PREF_KEY_PROMOTION_SHOW_TIMES", "00000").toCharArray();
                    charArray[index] = '0';
                    PreferenceStore.getInstance(AppContext.context).putString("PREF_KEY_PROMOTION_SHOW_TIMES", String.valueOf(charArray));
                }
            }
        }
    }

    private static void resetPromotionState() {
        List<String> promotionList = new ArrayList<>();
        promotionList.add("lucky");
        promotionList.add("1");
        promotionList.add("50");
        promotionList.add("41");
        promotionList.add("42");
        promotionList.add("49");
        // One '0' per list entry, giving "000000" for the six ids.
        char[] newCharArray = new char[promotionList.size()];
        for (int i = 0; i < newCharArray.length; i++) {
            newCharArray[i] = '0';
        }
        PreferenceStore.getInstance(AppContext.context).putString("PREF_KEY_PROMOTION_SHOW_TIMES", String.valueOf(newCharArray));
        PreferenceStore.getInstance(AppContext.context).putList("PREF_KEY_PROMOTION_LIST", promotionList);
    }

    public static void recordPromotion(String promotionId) {
        markPromotionShown(promotionId);
        // Runs after the mark, so the id's total promote count is set to 0 whether or not the id
        // is known.
        saveTotalPromoteTimes(promotionId, 0);
    }


    private static void saveTotalPromoteTimes(String promotionId, int times) {
        PreferenceStore.getInstance(AppContext.context).putInt("PREF_KEY_TOTAL_PROMOTE_TIMES_" + promotionId, times);
    }

}
