/*
 * Decides whether to post one promotion notification and posts it. showNotification runs a chain
 * of gates: a cap on names already promoted, late night, connectivity, one post per calendar day
 * and an hour window. It then prefers an active campaign, then an item whose images
 * prefetchCachedItem stored earlier, then a random unpromoted item from the remote promotion
 * config. Images arrive through asynchronous loader callbacks, so a true result only means loading
 * began. Each post adds the package or campaign name to the static knownPackages list and persists
 * that list with the post time, which the gates read next time; loadKnownPackages must run first,
 * otherwise the first save overwrites the stored list with just the new name.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brileto.color.phone.ringtone.flash.customize.theme.data.bean.CampaignBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ThemeNotificationManager {
    private ThemeNotificationManager() {
    }

    private static ThemeNotificationManager instance;
    /**
     * Filled by the two callbacks in loadBitmapsAndShow; showWhenReady posts only once both are
     * non-null.
     */
    private Bitmap iconBitmap, bannerBitmap;
    /**
     * Notification ids posted by this class, each the hash of the ViewUtils key of a package or
     * campaign name; this class only adds to it.
     */
    private static Set<Integer> shownHashes = new HashSet<>();
    /**
     * Package names and campaign names already promoted, in one list; mirrored to preference
     * pref_key_notification_themes and counted against the maximum in showNotification.
     */
    private static List<String> knownPackages = new ArrayList<>();
    /**
     * Sent with the tap and dismiss intents of theme posts; only pickRandomItem overwrites it, so
     * an item found through the prefetch cache keeps whatever value was set before.
     */
    private int landingPage = ThemePromotionConfig.LandingPage.DETAIL_PAGE;

    public static ThemeNotificationManager getInstance() {
        if (instance == null) {
            instance = new ThemeNotificationManager();
        }

        return instance;
    }

    public void loadKnownPackages() {
        // An empty stored string leaves the in-memory list untouched, so names added earlier in
        // the process are kept.
        String packageList = Preferences.getInstance().getString("pref_key_notification_themes", "");
        if (!TextUtils.isEmpty(packageList)) {
            knownPackages.clear();
            knownPackages.addAll(ListSerializer.deserialize(packageList));
            Logger.log("NotificationCondition", "Read notification theme package list to memory: " + knownPackages);
        }
    }

    public boolean showNotification() {
        boolean shouldShow = false;

        int privacyConfig = ThemeManager.getMaxThemeNotifications();
        // A negative maximum turns the cap off; with a maximum of 3 and 3 names already known,
        // nothing more is posted.
        if (privacyConfig > -1 && knownPackages.size() >= privacyConfig) {
            return shouldShow;
        }

        if (DateUtil.isLateNight()) {
            Logger.log("NotificationCondition", "Late at night. Keep it quiet.");
            return shouldShow;
        }

        if (!NetworkUtils.isConnected(-1)) {
            return shouldShow;
        }

        // The default 0 is never today, so a first run passes this gate.
        long lastNotificationTime = Preferences2.getInstance(AppContextHolder.context).getLong("theme_last_notification", 0l);
        if (DateUtils.isToday(lastNotificationTime)) {
            Logger.log("NotificationCondition", "send notification today");
            return shouldShow;
        }

        final int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The window is [11, 23): 10:59 is rejected, 11:00 and 22:59 pass, 23:00 is rejected.
        if (hourOfDay < HOUR_THRESH_LOW || hourOfDay >= HOUR_THRESH_HIGH) {
            Logger.log("NotificationCondition", "Should show in " + HOUR_THRESH_LOW + " to " + HOUR_THRESH_HIGH);
            return shouldShow;
        }

        // A live campaign takes precedence over theme items; loadCampaignBanner returns true as
        // soon as loading starts, even if the image never arrives.
        final CampaignBean campaign = pickCampaign();
        if (campaign != null) {
            shouldShow = loadCampaignBanner(campaign);
            return shouldShow;
        }

        // takeCachedItem clears the cache flag whatever it finds, so a prefetched item is used at
        // most once.
        ThemePromotionItem item = takeCachedItem();
        if (item != null) {
            Bitmap icon = null;
            // Resource icons are never stored in the cache, so icon stays null and such an item
            // takes the banner-only path, loading the icon from its resource URI.
            if (item.icon.type == ThemePromotionItem.Icon.TYPE_URL) {
                icon = ThemeImageCache.getInstance().getBitmap(item.icon.toUri().toString());
            }
            Bitmap banner = ThemeImageCache.getInstance().getBitmap(item.background);
            // Both entries are dropped right after reading; the bitmaps already fetched live on in
            // the local variables.
            ThemeImageCache.getInstance().removeBitmap(item.background);
            ThemeImageCache.getInstance().removeBitmap(item.icon.toUri().toString());
            if (banner != null && icon != null) {
                postThemeNotification(item.packageName, item.displayName, item.shortDescription, icon, banner);
                return true;
            } else if (banner != null) {
                loadRemoteIconAndShow(item, item.icon.toUri(), banner);
                return true;
            } else if (icon != null) {
                loadBannerAndShow(item, item.background, icon);
                return true;
            }
        } else {
            item = pickRandomItem();
        }

        // Reached with a random item, or with a cached item whose images were both missing from
        // the cache; in both cases icon and banner are loaded from the network.
        if (item != null) {
            shouldShow = loadBitmapsAndShow(item);
        }

        return shouldShow;
    }

    /**
     * Returns a random unpromoted item that has a background and an icon URI, or null, and copies
     * the config's landing page into landingPage whenever the config has items.
     */
    private ThemePromotionItem pickRandomItem() {
        ThemePromotionItem item = null;

        ThemePromotionConfig promo = loadConfig();
        if (promo.items == null || promo.items.size() <= 0) {
            return item;
        }

        landingPage = promo.landingPage;

        List<ThemePromotionItem> tmp = new ArrayList<>();
        for (ThemePromotionItem current : promo.items) {
            // Filters by name only, so a campaign name equal to a package name also excludes that
            // package.
            if (!knownPackages.contains(current.packageName)) {
                tmp.add(current);
            }
        }

        Random random = new Random();
        do  {
            if (tmp.isEmpty()) {
                return null;
            }

            // Each candidate is tried at most once
            item = tmp.remove(random.nextInt(tmp.size()));
        } while (TextUtils.isEmpty(item.background) || item.icon == null
                || item.icon.toUri() == null);

        return item;
    }

    /**
     * Parses the current remote config on each call; if parsing fails part way, the result holds
     * only the items read before the error.
     */
    public ThemePromotionConfig loadConfig() {
        return new ThemePromotionConfig(ThemeManager.getThemePromotionConfig());
    }

    /**
     * Returns the first config item with this package name, or null; packageName must not be null.
     */
    private ThemePromotionItem findItemByPackage(String packageName) {
        ThemePromotionItem matched = null;
        ThemePromotionConfig config = loadConfig();

        if (config.items == null || config.items.size() <= 0) {
            return matched;
        }

        for (ThemePromotionItem item : config.items) {
            if (packageName.equals(item.packageName)) {
                return item;
            }
        }

        return matched;
    }

    /**
     * Returns the first event in config order whose name is unknown and whose window [startTime,
     * endTime) contains the current time, or null when the config is missing or pushing is off.
     */
    private CampaignBean pickCampaign() {
        CampaignConfig config = ThemeManager.getCampaignConfig();

        if (config == null || !config.push) {
            return null;
        }

        long now = System.currentTimeMillis();
        for (final CampaignBean bean : config.events) {
            if (!knownPackages.contains(bean.name) && now >= DateUtil
                    .toMillis(bean.startTime)
                    && now < DateUtil
                    .toMillis(bean.endTime)) {
                return bean;
            }
        }

        return null;
    }

    private static final int HOUR_THRESH_LOW = 11;
    private static final int HOUR_THRESH_HIGH = 23;

    // Loads icon and banner in parallel; the notification is posted once both have arrived
    private boolean loadBitmapsAndShow(final ThemePromotionItem item) {
        // Cleared first so bitmaps from an earlier call cannot be paired with the new ones.
        iconBitmap = null;
        bannerBitmap = null;
        ImageLoader.with(AppContextHolder2.getContext()).asBitmap().load(item.icon.toUri())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        iconBitmap = resource;
                        showWhenReady(item);
                    }
                });

        ImageLoader.with(AppContextHolder2.getContext()).asBitmap().load(item.background)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        bannerBitmap = resource;
                        showWhenReady(item);
                    }
                });

        // Always true: the result only tells the caller that loading started.
        return true;
    }

    /**
     * Used when the banner was cached; a null icon result posts nothing.
     */
    private void loadRemoteIconAndShow(final ThemePromotionItem item, Uri iconUri, final Bitmap banner) {
        ImageLoader.with(AppContextHolder2.getContext()).asBitmap().load(iconUri)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            postThemeNotification(item.packageName, item.displayName, item.shortDescription,
                                    resource, banner);
                        }
                    }
                });
    }

    /**
     * Used when the icon was cached; a null banner result posts nothing.
     */
    private void loadBannerAndShow(final ThemePromotionItem item, String bannerUrl, final Bitmap icon) {
        ImageLoader.with(AppContextHolder2.getContext()).asBitmap().load(bannerUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            postThemeNotification(item.packageName, item.displayName, item.shortDescription,
                                    icon, resource);
                        }
                    }
                });
    }

    private boolean loadCampaignBanner(final CampaignBean campaign) {
        ImageLoader.with(AppContextHolder2.getContext()).asBitmap().load(campaign.pushImage)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        postCampaignNotification(campaign, resource);
                    }
                });

        return true;
    }

    /**
     * Called from both load callbacks; whichever finishes second sees both bitmaps and posts.
     */
    private void showWhenReady(ThemePromotionItem item) {
        if (iconBitmap != null && bannerBitmap != null) {
            postThemeNotification(item.packageName, item.displayName, item.shortDescription, iconBitmap,
                    bannerBitmap);
        }
    }

    /**
     * Builds the custom-view notification for a theme, records the package as promoted and today
     * as used, then posts under an id derived from the package name.
     */
    private void postThemeNotification(final String packageName, String title, String description,
                                       Bitmap icon, Bitmap banner) {
        Context context = AppContextHolder2.getContext();
        int hash = ViewUtils.toKey(packageName).hashCode();

        RemoteViews customView = new RemoteViews(context.getPackageName(),
                R.layout.nu);
        customView.setTextViewText(R.id.aw_, title);
        customView.setTextViewText(R.id.awa, description);
        customView.setImageViewBitmap(R.id.aw8, banner);
        customView.setImageViewBitmap(R.id.aw9, icon);

        // landingPage is read from the field when modify runs, not captured when this object is
        // created.
        IntentFactory.IntentModifier modifier = new IntentFactory.IntentModifier() {
            @Override
            public void modify(Intent intent) {
                intent.putExtra("theme_package", packageName);
                intent.putExtra("theme_landing_page", landingPage);
            }
        };

        PendingIntent pendingIntent = IntentFactory.getInstance()
                .getPendingIntent("action_theme", true, modifier);
        PendingIntent dismissIntent = IntentFactory.getInstance()
                .getPendingIntent("action_theme_delete", true, modifier);

        NotificationBuilderHelper.Builder builder = new NotificationBuilderHelper.Builder(
                context, NotificationHelper.defaultChannelId)
                .setSmallIcon(R.drawable.aby)
                .setLargeIcon(icon)
                .setContent(customView)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(dismissIntent)
                .setOngoing(ShareConfig.getBoolean(false, "Themes", "Push", "StayPush"))
                .setAutoCancel(true);

        // Heads-up mode sets sound, vibration and lights with maximum priority; otherwise
        // DEFAULT_ALL is used and the priority is left as it is.
        if (RemoteConfig.getBoolean(false, "Application", "Notification",
                "HeadsUp", "Weather")) {
            builder.setDefaults(Notification.DEFAULT_SOUND
                    | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            // If setting the priority throws, the error is logged and the notification is still
            // built and posted.
            try {
                builder.setPriority(Notification.PRIORITY_MAX);
            } catch (Exception e) {
                Logger.error("builder.setPriority(NotificationCompat.PRIORITY_MAX) EXCEPTION");
            }
        } else {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }

        Analytics.logEvent("NotificationOther_Pushed", "Type", "Theme", "theme", packageName);

        // Bookkeeping comes before notify, so the package counts as shown and the day as used even
        // if posting throws.
        shownHashes.add(hash);
        knownPackages.add(packageName);
        saveKnownPackages();
        saveLastNotificationTime();

        NotificationHelper.notify(hash,
                builder, NotificationHelper.createChannel(NotificationHelper.defaultChannelId,
                        AppContextHolder2.getContext().getResources().getString(R.string.a6s),
                        AppContextHolder2.getContext().getResources().getString(R.string.a6t)

                )
        );
    }


    /**
     * Campaign variant of the theme post: only the banner image shows, title, description and icon
     * views are hidden, and the whole campaign object goes on both intents.
     */
    private void postCampaignNotification(final CampaignBean campaign, Bitmap bitmap) {
        // A failed image load returns here with nothing recorded, so the campaign stays eligible
        // for the next call.
        if (bitmap == null || campaign == null) {
            return;
        }

        Context context = AppContextHolder2.getContext();
        int hash = ViewUtils.toKey(campaign.name).hashCode();

        RemoteViews customView = new RemoteViews(context.getPackageName(),
                R.layout.nu);
        customView.setImageViewBitmap(R.id.aw8, bitmap);
        customView.setViewVisibility(R.id.aw_, View.GONE);
        customView.setViewVisibility(R.id.awa, View.GONE);
        customView.setViewVisibility(R.id.aw9, View.GONE);

        IntentFactory.IntentModifier modifier = new IntentFactory.IntentModifier() {
            @Override
            public void modify(Intent intent) {
                intent.putExtra("theme_campaign", campaign);
            }
        };

        PendingIntent pendingIntent = IntentFactory.getInstance()
                .getPendingIntent("action_theme", true, modifier);
        PendingIntent dismissIntent = IntentFactory.getInstance()
                .getPendingIntent("action_theme_delete", true, modifier);

        NotificationBuilderHelper.Builder builder = new NotificationBuilderHelper.Builder(
                context, NotificationHelper.defaultChannelId)
                .setSmallIcon(R.drawable.aby)
                .setContent(customView)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(dismissIntent)
                .setOngoing(ShareConfig.getBoolean(false, "Themes", "Push", "StayPush"))
                .setAutoCancel(true);

        if (RemoteConfig.getBoolean(false, "Application", "Notification",
                "HeadsUp", "Weather")) {
            builder.setDefaults(Notification.DEFAULT_SOUND
                    | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            try {
                builder.setPriority(Notification.PRIORITY_MAX);
            } catch (Exception e) {
                Logger.error("builder.setPriority(NotificationCompat.PRIORITY_MAX) EXCEPTION");
            }
        } else {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }

        shownHashes.add(hash);
        // Campaign names share the list with package names, so they count against the same maximum
        // and pickCampaign skips this campaign afterwards.
        knownPackages.add(campaign.name);
        saveKnownPackages();
        saveLastNotificationTime();

        NotificationHelper.notify(hash,
                builder, NotificationHelper.createChannel(NotificationHelper.defaultChannelId,
                        AppContextHolder2.getContext().getResources().getString(R.string.a6s),
                        AppContextHolder2.getContext().getResources().getString(R.string.a6t)

                )
        );
    }

    /**
     * Writes the whole in-memory list, replacing what was stored.
     */
    private void saveKnownPackages() {
        String packageList = ListSerializer.serialize(knownPackages);
        Logger.log("NotificationCondition", "Write in known theme package list to storage: " + packageList);
        Preferences.getInstance().putString("pref_key_notification_themes", packageList);
    }

    private void saveLastNotificationTime() {
        Preferences2.getInstance(AppContextHolder.context)
                .putLong("theme_last_notification", System.currentTimeMillis());
    }

    /**
     * Returns the live set, not a copy, so callers see later additions.
     */
    public static Set<Integer> getShownHashes() {
        return shownHashes;
    }

    /**
     * Returns the config item for the prefetched package, or null if none was pending or the
     * package is no longer in the config.
     */
    private ThemePromotionItem takeCachedItem() {
        ThemePromotionItem matched = null;
        Preferences2 prefs2 = Preferences2.get(AppContextHolder.context);
        boolean exist = prefs2.getBoolean("is_cache_push_theme_info", false);
        if (!exist) {
            return matched;
        }

        String packageName = prefs2.getString("cache_push_theme_package_name", "");
        if (!TextUtils.isEmpty(packageName)) {
            matched = findItemByPackage(packageName);
        }

        // Cleared whenever the flag was set, even when no matching item is found.
        saveCachePending(false, "");
        return matched;
    }

    // Downloads the images of a random item ahead of time so a later notification can use the cache
    public void prefetchCachedItem() {
        // Skips while a prefetch is pending, so at most one item is cached at a time.
        Preferences2 prefs2 = Preferences2.get(AppContextHolder.context);
        boolean exist = prefs2.getBoolean("is_cache_push_theme_info", false);
        if (exist) {
            return;
        }

        final ThemePromotionItem item = pickRandomItem();
        if (item == null) {
            return;
        }

        // The icon is downloaded only after the background succeeds; resource icons need no
        // download.
        ThemeImageCache.getInstance().download(item.background, new ThemeImageCache.Callback() {
            @Override
            public void onSuccess(Download.Result code) {
                if (item.icon != null && item.icon.type == ThemePromotionItem.Icon.TYPE_URL) {
                    ThemeImageCache.getInstance().download(
                            item.icon.toUri().toString(), new ThemeImageCache.Callback() {
                                @Override
                                public void onSuccess(Download.Result code) {
                                    // The pending flag and package are saved only after every
                                    // needed image is stored.
                                    saveCachePending(true, item.packageName);
                                }

                                @Override
                                public void onFailure(Download.Result code) {
                                    // Only the flag is reset on failure; the stored package name
                                    // is left as it was.
                                    prefs2.putBoolean("is_cache_push_theme_info", false);
                                }
                            }
                    );
                } else {
                    saveCachePending(true, item.packageName);
                }
            }

            @Override
            public void onFailure(Download.Result code) {
                prefs2.putBoolean("is_cache_push_theme_info", false);
            }
        });
    }

    /**
     * Both keys are written in one editor commit so the flag and the name change together.
     */
    private void saveCachePending(boolean exist, String packageName) {
        Preferences2 preferences2 = Preferences2.get(AppContextHolder.context);
        SharedPreferences.Editor editor = preferences2.edit();
        editor.putString("cache_push_theme_package_name", packageName);
        editor.putBoolean("is_cache_push_theme_info", exist);
        editor.apply();
    }
}
