/*
 * Tracks a collection of 36 numbered toys, stored as one boolean preference per toy number in
 * LuckyFiles.PREFS, and chooses the toy a draw yields. markToyCollected unlocks stage 1 at the
 * first collected toy and stage 2 at the tenth. These stages steer both the picking methods and
 * the image lookup. drawToys records the daily draw count and time but does not mark its result
 * collected; that is left to markToyCollected. Images for toys 1 to 3 come from app resources, and
 * the rest come from PNG files under the app's files directory.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class LuckyToyUtils {
    public static boolean isLuckyNewMode()
    {
        return RemoteConfig.getBoolean(false, "Application", "GameCenter", "Lucky", "NewMode");
    }
    public static List<Integer> getCollectedToys()
    {
        List<Integer> list = new ArrayList<>();
        // Toy numbers run from 1 to getTotalToyCount() inclusive. Each check reads one preference,
        // so a call costs 36 lookups.
        for (int i = 1; i <= getTotalToyCount(); i++)
        {
            if (Preferences2.getPrefs(LuckyFiles.PREFS).getBoolean("prek_key_toy_collected_prefix" + i, false))
            {
                list.add(i);
            }
        }
        return list;
    }

    public static List<Integer> getAllToys()
    {
        List<Integer> list = new ArrayList<>();
        for (int i = 1; i <= getTotalToyCount(); i++)
        {
            list.add(i);
        }
        return list;
    }

    public static List<Integer> getUncollectedToys()
    {
        List<Integer> list = new ArrayList<>();
        for (int i = 1; i <= getTotalToyCount(); i++)
        {
            if (!Preferences2.getPrefs(LuckyFiles.PREFS).getBoolean("prek_key_toy_collected_prefix" + i, false))
            {
                list.add(i);
            }
        }
        return list;
    }

    public static List<Integer> getUncollectedVisibleToys()
    {
        List<Integer> list = new ArrayList<>();
        for (int i = 1; i <= getTotalToyCount(); i++)
        {
            if (!Preferences2.getPrefs(LuckyFiles.PREFS).getBoolean("prek_key_toy_collected_prefix" + i, false))
            {
                // Example: with stage 2 locked and toys 1 to 5 collected, the result is 6 to 12;
                // with stage 2 unlocked it is every uncollected toy up to 36.
                if (i <= (LuckyStages.isUnlocked(2) ? 36 : 12))
                {
                    list.add(i);
                }
            }
        }
        return list;
    }

    public static int getCollectedCount()
    {
        return getCollectedToys().size();
    }
    public static int getUncollectedCount()
    {
        return getUncollectedToys().size();
    }

    public static int getTotalToyCount()
    {
        return 36;
    }

    public static int getTodayCollectCount()
    {
        int todayCount = 0;
        // Reading can also reset: when the stored time is not today, the stored count is
        // overwritten with 0 and 0 is returned.
        if (DateUtils2.isSameDay(System.currentTimeMillis(), Preferences2.getPrefs(LuckyFiles.PREFS).getLong("pref_key_last_collect_time", -1L)))
        {
            todayCount = Preferences2.getPrefs(LuckyFiles.PREFS).getInt("pref_key_today_collect_count", 0);
        }
        else
        {
            Preferences2.getPrefs(LuckyFiles.PREFS).putInt("pref_key_today_collect_count", 0);
        }
        return todayCount;
    }

    public static int pickRandomToy()
    {
        int resultToy;
        // With either stage unlocked, the pick comes from the uncollected visible toys, or from 1
        // to 36 uniformly once those are all collected. Otherwise it is 1, 2 or 3. Nothing is
        // written.
        if (LuckyStages.isUnlocked(2) || LuckyStages.isUnlocked(1))
        {
            List<Integer> toyList = getUncollectedVisibleToys();
            if (toyList.size() == 0)
            {
                resultToy = new Random().nextInt(getTotalToyCount()) + 1;
            }
            else
            {
                Collections.shuffle(toyList);
                resultToy = toyList.get(0);
            }
        }
        else
        {
            resultToy = new Random().nextInt(3) + 1;
        }
        return resultToy;
    }

    /**
     * A stored time below zero means no earlier draw and counts as today, while a draw on a new
     * day restarts the count at 1. Example: two draws in one day leave the count at 2, and a draw
     * the next morning sets it to 1.
     */
    public static int drawToys()
    {
        // Update today's collect count
        if (Preferences2.getPrefs(LuckyFiles.PREFS).getLong("pref_key_last_collect_time", -1L) < 0L ||
                DateUtils2.isSameDay(System.currentTimeMillis(),
                        Preferences2.getPrefs(LuckyFiles.PREFS).getLong("pref_key_last_collect_time", -1L)))
        {
            // Same day or first collect: count this one
            Preferences2.getPrefs(LuckyFiles.PREFS).increment("pref_key_today_collect_count");
        }
        else
        {
            // New day: start counting again
            Preferences2.getPrefs(LuckyFiles.PREFS).putInt("pref_key_today_collect_count", 1);
        }
        // Remember the collect time
        Preferences2.getPrefs(LuckyFiles.PREFS).putLong("pref_key_last_collect_time",
                System.currentTimeMillis());
        int resultToy;
        // The first draw, with nothing collected, always yields toy 1.
        if (getCollectedCount() == 0)
        {
            // If no toy collected yet, the first time will offer the first toy
            resultToy = getAllToys().get(0);
        }
        else if (LuckyStages.isUnlocked(2) || LuckyStages.isUnlocked(1))
        {
            // The pool is every uncollected visible toy plus at most five random collected ones.
            // Example: stage 2 unlocked with 10 collected gives 26 + 5 = 31 candidates. The pool
            // cannot be empty here because the collected count is above zero.
            List<Integer> toyList = new ArrayList<>();
            toyList.addAll(getUncollectedVisibleToys());
            List<Integer> collectedToys = getCollectedToys();
            Collections.shuffle(collectedToys);
            toyList.addAll(collectedToys.size() > 5 ? collectedToys.subList(0, 5) : collectedToys);
            Collections.shuffle(toyList);
            resultToy = toyList.get(0);
        }
        else
        {
            // Neither stage is unlocked, so the result is 1, 2 or 3 with equal chance.
            resultToy = new Random().nextInt(3) + 1;
        }
        return resultToy;
    }

    public static void markToyCollected(int toyNumber)
    {
        // Counting before and after means the all-done event is logged only on the call that takes
        // the count from 35 to 36; re-marking a collected toy leaves the count unchanged and logs
        // nothing.
        int collected = getCollectedCount();
        Preferences2.getPrefs(LuckyFiles.PREFS).putBoolean("prek_key_toy_collected_prefix" + toyNumber, true);
        int newCollected = getCollectedCount();
        // The unlocks run on every call that meets a threshold, not only when the threshold is
        // first crossed.
        if (newCollected >= 1)
        {
            LuckyStages.unlock(1);
        }
        if (newCollected >= 10)
        {
            LuckyStages.unlock(2);
        }
        // Check if finished all to be collected
        if (collected == getTotalToyCount() - 1 && newCollected == getTotalToyCount())
        {
            // All done
            Analytics.logEvent("Lucky_Toy_UnlockAll");
        }
    }
    public static boolean isToyCollected(int toyNumber)
    {
        return Preferences2.getPrefs(LuckyFiles.PREFS).getBoolean("prek_key_toy_collected_prefix" + toyNumber, false);
    }
    public static Object getToyImage(int toyNumber)
    {
        boolean toyCollected = isToyCollected(toyNumber);
        // Returns an Integer resource id for toys 1 to 3, a file path String when the toy's stage
        // is unlocked (4 to 12 need stage 1, 13 to 36 need stage 2), and the R.drawable.aa2
        // resource otherwise. The Object return type lets Glide's load take any of these.
        if (toyNumber <= 3)
        {
            return toyCollected ? (Integer) AppContext2.getContext().getResources().getIdentifier("lucky_toy_collected_" + toyNumber, "drawable", AppContext2.getContext().getPackageName()) : (Integer) AppContext2.getContext().getResources().getIdentifier("lucky_toy_uncollected_" + toyNumber, "drawable", AppContext2.getContext().getPackageName());
        }
        else if (toyNumber <= 12 && LuckyStages.isUnlocked(1) || toyNumber > 12 && LuckyStages.isUnlocked(2))
        {
            return toyCollected ? getCollectedToyPath(toyNumber) : getUncollectedToyPath(toyNumber);
        }
        else
        {
            return R.drawable.aa2;
        }
    }

    public static Drawable getToyDrawable(int toyNumber)
    {
        // Unlike getToyImage, this ignores stages and always gives the collected image: from
        // resources for 1 to 3, from the files directory otherwise.
        return toyNumber <= 3
                ? AppContext2.getContext().getResources().getDrawable(AppContext2.getContext().getResources().getIdentifier("lucky_toy_collected_" + toyNumber, "drawable", AppContext2.getContext().getPackageName())) :
                Drawable.createFromPath(getCollectedToyPath(toyNumber));
    }

    public static Drawable getUncollectedToyDrawable(int toyNumber)
    {
        // Uncollected counterpart of getToyDrawable, also with no stage check.
        return toyNumber <= 3
                ? AppContext2.getContext().getResources().getDrawable(AppContext2.getContext().getResources().getIdentifier("lucky_toy_uncollected_" + toyNumber, "drawable", AppContext2.getContext().getPackageName())) :
                Drawable.createFromPath(getUncollectedToyPath(toyNumber));
    }

    public static String getCollectedToyPath(int toyNumber)
    {
        // Example: toy 7 maps to the files directory plus /lucky/lucky_toy_collected_7.png.
        return AppContext2.getContext().getFilesDir() + "/lucky/lucky_toy_collected_" + toyNumber + ".png";
    }

    public static String getUncollectedToyPath(int toyNumber)
    {
        return AppContext2.getContext().getFilesDir() + "/lucky/lucky_toy_uncollected_" + toyNumber + ".png";
    }
}
