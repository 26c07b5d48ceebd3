/*
 * Records each app drawer opening and reports whether the game recommendation should advance. It
 * returns true only when the GameListInAppdrawer flag is on, an earlier open time exists, and that
 * time falls on a different day from now.
 */
package com.brileto.color.phone.ringtone.flash;

/**
 * 应用更新游戏推荐的逻辑
 */
public class AppDrawerGameRecommend {

    public static boolean updateGameRecommend() {
        long last_open_time = Preferences2.getInstance(AppContextHolder.context).getLong("pref_key_appdrawer_last_open_time", 0L);
        // The new time is stored before the check, so every call updates it, including calls that
        // return false.
        Preferences2.getInstance(AppContextHolder.context).putLong("pref_key_appdrawer_last_open_time", System.currentTimeMillis());
        if (EmptyRevealView.getBoolean(false, "Application", "GameCenter", "GameListInAppdrawer")
                && last_open_time != 0 && !DateUtils2.isSameDay(last_open_time, System.currentTimeMillis())) {
            // The next recommendation starts one past the stored end index, for example end index
            // 4 gives start index 5.
            int curIndex = Preferences2.getInstance(AppContextHolder.context).getInt("pref_key_appdrawer_game_recommend_end_index", 0);
            Preferences2.getInstance(AppContextHolder.context).putInt("pref_key_appdrawer_game_recommend_index", curIndex + 1);
            return true;
        }
        return false;
    }
}
