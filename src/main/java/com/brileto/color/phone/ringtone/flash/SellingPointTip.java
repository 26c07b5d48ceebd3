/*
 * A guide that shows a remotely configured promotional dialog at most once, after its picture has
 * downloaded and the device conditions hold. The constructor reads config texts and persisted
 * state, and may start the picture download. checkShowable calls updateFlags to rebuild the mFlag
 * bits from current state, then tests them in a fixed order, and on success sets the shown bit and
 * persists it. The download state and attempt count are kept in preferences across instances.
 * Subclasses supply the feature-clicked check, the guide type and the click action.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.File;

public abstract class SellingPointTip extends AbstractGuide {

    private final static String TAG = SellingPointTip.class.getSimpleName();
    private String title;
    private String pictureUrl;
    String description;
    String buttonText;
    private String feature;
    protected String content;

    /**
     * The count is raised before it is checked, so the fifth startDownload call only marks
     * FAILED_OVER_MAX_TIMES, and at most four downloads are tried.
     */
    private static final int COUNT_DOWNLOAD_MAX = 5;

    private int downloadCount;

    // Bit set of show conditions, persisted as "selling_point_state"; bit 1 resets the others
    private int mFlag = 1;
    private String id;
    private DownloadState downloadState = DownloadState.NOT_BEGIN;

    SellingPointTip() {
        loadConfig();
    }

    private void loadConfig() {
        id = PreferenceStore.getInstance(AppContextHolder.application).getString("selling_point_id", null);
        title = RemoteConfig.getString("unknown", "Application", "SellingPointAlert", id, "SellingPoint");
        pictureUrl = RemoteConfig.getString("unknown", "Application", "SellingPointAlert", id,"AlertPicture");
        description = LocalizedText.getText("Application", "SellingPointAlert", id, "AlertDescription");
        buttonText = LocalizedText.getText("Application", "SellingPointAlert", id, "AlertButton");
        feature = RemoteConfig.getString("unknown", "Application", "SellingPointAlert", id, "Feature");
        content = RemoteConfig.getString("unknown", "Application", "SellingPointAlert", id, "Content");

        mFlag = PreferenceStore.getInstance(AppContextHolder.context).getInt("selling_point_state", 1);
        // The persisted ordinal indexes values(), so the enum's constant order must stay stable.
        downloadState = DownloadState.values()[PreferenceStore.getInstance(AppContextHolder.context).getInt("download_state", DownloadState.NOT_BEGIN.ordinal())];
        downloadCount = PreferenceStore.getInstance(AppContextHolder.context).getInt("download_count", 0);

        // Only a first-ever attempt starts here; later retries come from checkShowable when the
        // state is FAILED.
        if (downloadState == DownloadState.NOT_BEGIN && downloadCount < COUNT_DOWNLOAD_MAX) {
            startDownload();
        }
    }

    protected void onAlertClicked(Activity activity) {
        Analytics.logEvent("Alert_SellingPoint_Clicked", "type", title);
    }

    private boolean isAutoBoostFinished() {
        // The stored value must be on the elapsedRealtime clock; with no stored value the default
        // is now, so the check gives false.
        long finishMills = PreferenceStore.getInstance(AppContextHolder.context).getLong("auto_boost_finish", SystemClock.elapsedRealtime());
        long now = SystemClock.elapsedRealtime();
        return now - finishMills >= 4 * 1000;
    }

    Drawable createDrawable(Context context) {
        // Only reached once the picture download has succeeded, which is when the path holds a
        // decodable file.
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(getPicturePath(pictureUrl)));
    }

    @Override
    public void onViewed(GuideManager.GuideContext context) {
        new SellingPointDialog(context.context, this).show();
        Analytics.logEvent("Alert_SellingPoint_Viewed", "type", title);
    }

    @Override
    public GuideManager.ShowResult checkShowable(GuideManager.GuideContext context) {
        updateFlags();
        if (hasFlag(1)) {
            Logger.debug(TAG, "Selling point tip can not show because mFlag = " + mFlag);
            return GuideManager.ShowResult.NOT_SHOW;
        }
        // Bits 512 (shown), 8 (over max failures) and 32 (feature clicked) make updateFlags return
        // early, so once one is set the other bits stop updating and the tip stays hidden.
        if (hasFlag(512)) {
            Logger.debug(TAG, "Selling point tip can not show because already shown");
            return GuideManager.ShowResult.NOT_SHOW;
        }
        if (hasFlag(8)) {
            Analytics.logEvent("Alert_SellingPoint_Unshow", "Reason", "Picture failed", "Type", title);
            Logger.debug(TAG, "Selling point tip can not show because download img failed over max times");
            return GuideManager.ShowResult.NOT_SHOW;
        }
        if (hasFlag(32)) {
            Analytics.logEvent("Alert_SellingPoint_Unshow", "Reason", "Clicked feature", "Type", title);
            Logger.debug(TAG, "Selling point tip can not show because feature has been clicked");
            return GuideManager.ShowResult.NOT_SHOW;
        }
        if (hasFlag(2)) {
            Logger.debug(TAG, "Selling point tip can not show because downloading img");
            return GuideManager.ShowResult.NOT_SHOW;
        }
        // A plain failure triggers a retry, which raises the stored attempt count, and the tip
        // does not show on this call.
        if (hasFlag(4)) {
            startDownload();
            Logger.debug(TAG, "Selling point tip can not show because download img failed, Try again");
            return GuideManager.ShowResult.NOT_SHOW;
        }
        // Bit 16 means the picture download succeeded.
        if (!hasFlag(16)) {
            Logger.debug(TAG, "Selling point tip can not show because download img failed");
            return GuideManager.ShowResult.NOT_SHOW;
        }
        if (hasFlag(64)) {
            Logger.debug(TAG, "Selling point tip can not show because not on desktop");
            return GuideManager.ShowResult.NOT_SHOW;
        }
        if (hasFlag(128)) {
            Logger.debug(TAG, "Selling point tip can not show because no network");
            return GuideManager.ShowResult.NOT_SHOW;
        }
        if (!hasFlag(256)) {
            Logger.debug(TAG, "Selling point tip can not show because it must show after auto boost");
            return GuideManager.ShowResult.NOT_SHOW;
        }

        // Persisting bit 512 makes every later updateFlags return early, so the tip shows once
        // until a stored state sets bit 1 again.
        setFlag(512, true);
        PreferenceStore.getInstance(AppContextHolder.context).putInt("selling_point_state", mFlag);

        return GuideManager.ShowResult.FOCUS_SHOW;
    }

    private void updateFlags() {
        Logger.debug(TAG, "Download state: " + downloadState);
        // Bit 1 (the stored default) clears the three final bits, so a fresh state is fully
        // recomputed below.
        if (hasFlag(1)) {
            setFlag(512, false);
            setFlag(8, false);
            setFlag(32, false);
        }

        if (hasFlag(512)
                || hasFlag(8)
                || hasFlag(32)) {
            return;
        }

        if (hasFlag(1)) {
            setFlag(1, false);
        }

        // Every condition bit is rewritten from current state: 2 downloading, 4 failed, 8 failed
        // over max, 16 succeeded, 32 feature clicked, 64 not on desktop, 128 no network, 256 auto
        // boost finished.
        setFlag(2, downloadState == DownloadState.DOWNLOADING);
        setFlag(4, downloadState == DownloadState.FAILED);
        setFlag(8, downloadState == DownloadState.FAILED_OVER_MAX_TIMES);
        setFlag(16, downloadState == DownloadState.SUCCESS);
        setFlag(32, isFeatureClicked());
        setFlag(64, !Launcher.isOnDesktop());
        setFlag(128, !NetworkUtils.isConnected(-1));
        setFlag(256, isAutoBoostFinished());

        PreferenceStore.getInstance(AppContextHolder.context).putInt("selling_point_state", mFlag);
    }

    private void startDownload() {
        // Stored through the preference, so the count spans app restarts and all tip instances.
        downloadCount = PreferenceStore.getInstance(AppContextHolder.context).incrementAndGetInt("download_count");
        if (downloadCount >= COUNT_DOWNLOAD_MAX) {
            downloadState = DownloadState.FAILED_OVER_MAX_TIMES;
        } else {
            if (NetworkUtils.isConnected(-1)) {
                downloadState = DownloadState.DOWNLOADING;
                Download.Item info = new Download.Item(pictureUrl, getPicturePath(pictureUrl));
                SingleDownloadTask singleDownloadTask = new SingleDownloadTask(info, new SingleDownloadTask.Listener() {
                    @Override
                    public void onItemSucceeded(Download.Item task) {
                        // Kept in memory and persisted, so the next updateFlags sets bit 16.
                        downloadState = DownloadState.SUCCESS;

                        PreferenceStore.getInstance(AppContextHolder.context).putInt("download_state", downloadState.ordinal());
                        Analytics.logEvent("Alert_SellingPoint_Picture_Download", "type", "Succeed");
                        Analytics3.logEvent("selling_point_img_download_success");
                    }

                    @Override
                    public void onItemFailed(Download.Item task) {
                        // Example: the fourth attempt fails with count 4, giving FAILED; the next
                        // check retries, the count becomes 5, and the state becomes
                        // FAILED_OVER_MAX_TIMES.
                        if (downloadCount >= COUNT_DOWNLOAD_MAX) {
                            downloadState = DownloadState.FAILED_OVER_MAX_TIMES;
                        } else {
                            downloadState = DownloadState.FAILED;
                        }
                        PreferenceStore.getInstance(AppContextHolder.context).putInt("download_state", downloadState.ordinal());
                        // The failure event is logged only for the first attempt.
                        if (downloadCount == 1) {
                            Analytics.logEvent("Alert_SellingPoint_Picture_Download", "type", "Failed");
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });

                Download.getInstance().submit(singleDownloadTask, null);
            } else {
                // No network counts as a failed attempt and is persisted, so a later check will
                // retry.
                downloadState = DownloadState.FAILED;
                PreferenceStore.getInstance(AppContextHolder.context).putInt("download_state", downloadState.ordinal());
                if (downloadCount == 1) {
                    Analytics.logEvent("Alert_SellingPoint_Picture_Download", "type", "Failed");
                }
            }
        }
    }

    private boolean hasFlag(int flag) {
        return (mFlag & flag) != 0;
    }

    private void setFlag(int flag, boolean enable) {
        if (enable) {
            mFlag = mFlag | flag;
        } else {
            mFlag = mFlag & (~flag);
        }
    }

    private String getPicturePath(String url) {
        // Built from the URL's base name and extension in the "selling_point" directory, so the
        // download and createDrawable resolve the same file.
        return new File(FeatureFlags2.getDirectory("selling_point"), SafeMode.getBaseName(url) + "." + SafeMode.getExtension(url)).getAbsolutePath();
    }

    /**
     * Each subclass reads its own preference key; true sets bit 32 and hides the tip.
     */
    protected abstract boolean isFeatureClicked();

    enum DownloadState {
        NOT_BEGIN, DOWNLOADING, SUCCESS, FAILED, FAILED_OVER_MAX_TIMES
    }
}
