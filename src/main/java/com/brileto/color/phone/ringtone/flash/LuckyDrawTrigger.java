package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;

import com.brileto.color.phone.ringtone.flash.game.luckydraw.LuckyDrawActivity;

/**
 * Recommends the lucky draw (occasion LUCKY_DRAW_PROMOTION): trigger() offers it to the
 * OccasionManager when the user comes back to the desktop or leaves the lucky draw. It opens the
 * lucky draw "from recommend" at most once a day, with plays left, while the config switch
 * Application/LuckyDraw/Recommend/Enable is on, and rests after MaxNotClickedTimes recommendations
 * that were not played (a scratch sets pref_recommendation_not_clicked_times back to 0).
 */
public class LuckyDrawTrigger implements Occasion {
    private static final Preferences prefs = Preferences.get("_lucky_draw");

    public static void trigger() {
        OccasionManager.getInstance().addOccasion(new LuckyDrawTrigger());
    }

    @Override
    public int getId() {
        return OccasionType.LUCKY_DRAW_PROMOTION.getCode();
    }

    @Override
    public boolean isAvailable() {
        return RemoteConfig.getBoolean(false, "Application", "LuckyDraw", "Recommend", "Enable")
                && LuckyDrawConfig.getPlayTimesLeft() > 0
                && prefs.getInt("pref_recommendation_not_clicked_times", 0)
                < RemoteConfig.getInt(3, "Application", "LuckyDraw", "Recommend", "MaxNotClickedTimes")
                && !DateUtils2.isSameDay(prefs.getLong("pref_last_recommend_time", 0), System.currentTimeMillis());
    }

    @Override
    public boolean show() {
        prefs.putInt("pref_recommendation_not_clicked_times", prefs.getInt("pref_recommendation_not_clicked_times", 0) + 1);
        prefs.putLong("pref_last_recommend_time", System.currentTimeMillis());
        Context context = AppConfig.appContext();
        Intent intent = new Intent(context, LuckyDrawActivity.class);
        intent.putExtra("is_start_from_recommend", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
