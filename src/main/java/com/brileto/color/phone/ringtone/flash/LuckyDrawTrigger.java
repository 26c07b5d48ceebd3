package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;

import com.brileto.color.phone.ringtone.flash.game.luckydraw.LuckyDrawActivity;

/**
 * Recommends the lucky draw (occasion LUCKY_DRAW_PROMOTION), decided like the other occasions from
 * the lucky draw's own state: plays are left today, and the last recommendation was played (a
 * scratch sets pref_recommendation_not_clicked_times back to 0; each recommendation shown adds one).
 * It opens the lucky draw "from recommend".
 */
public class LuckyDrawTrigger implements Occasion {

    public static void trigger() {
        OccasionManager.getInstance().addOccasion(new LuckyDrawTrigger());
    }

    @Override
    public int getId() {
        return OccasionType.LUCKY_DRAW_PROMOTION.getCode();
    }

    @Override
    public boolean isAvailable() {
        return LuckyDrawConfig.getPlayTimesLeft() > 0
                && Preferences.get("_lucky_draw").getInt("pref_recommendation_not_clicked_times", 0) == 0;
    }

    @Override
    public boolean show() {
        Preferences prefs = Preferences.get("_lucky_draw");
        prefs.putInt("pref_recommendation_not_clicked_times", prefs.getInt("pref_recommendation_not_clicked_times", 0) + 1);
        Context context = AppConfig.appContext();
        Intent intent = new Intent(context, LuckyDrawActivity.class);
        intent.putExtra("is_start_from_recommend", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
