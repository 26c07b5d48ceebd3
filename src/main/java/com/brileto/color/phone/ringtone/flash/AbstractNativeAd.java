/*
 * Base for native ads whose assets (title, body, action text, icon and image URLs) come from the
 * subclass and are bound into a NativeAdView2. loadAd fetches the icon and/or image picked by a
 * bit mask through ResourceLoadTask, then reports one combined ready-or-error result back on the
 * caller's Handler. cancelLoad sets the destroyed flag, which silences pending results, and
 * cancels the tasks by this instance's tag. registerView logs a show, fills the container through
 * bindViews and hands the clickable views to the subclass. Clicks go through notifyClick for
 * listener and analytics reports, and destroy tears the loading and listener state down.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public abstract class AbstractNativeAd extends AdBase {
    /**
     * Bit flags for the loadAd assets mask, combined with |. Example: iconFlag | imageFlag = 1 | 2
     * = 3 requests both assets.
     */
    public static int iconFlag = 1;
    public static int imageFlag = 1 << 1;
    public static final String TAG = AbstractNativeAd.class.getSimpleName();
    private AdListener adListener;
    private AdListener secondaryListener;
    private boolean ready = false;
    /**
     * Set by cancelLoad and not cleared in this class. Once true, the wrapped loadAd callbacks
     * drop their results.
     */
    private boolean destroyed;
    /**
     * Debug overrides: when AdLogger debug is on and a value is non-empty, bindViews, bindIcon and
     * bindPrimary use it instead of the ad's own asset. debugIconText and debugImageText start
     * null, which TextUtils.isEmpty treats as empty.
     */
    private static String debugTitle = "";
    private static String debugBody = "";
    private static String debugActionText = "";
    private static String debugIconText;
    private static String debugImageText;
    private static String debugSubtitle = "";
    /**
     * Holds the built extra JSON; getExtraJson reuses it only while it is non-empty.
     */
    private String cachedJson = null;

    public AbstractNativeAd(AdConfig2 adConfig) {
        super(adConfig);
    }

    public boolean isCustomLayout() {
        return false;
    }

    /**
     * Builds a new list on every call, so a caller may change it without affecting other callers.
     */
    public List<String> getRequiredAssetKeys() {
        List<String> requiredKeys = new ArrayList<>();
        requiredKeys.add("image");
        requiredKeys.add("icon");
        requiredKeys.add("title");
        requiredKeys.add("body");
        requiredKeys.add("subtitle");
        requiredKeys.add("callToAction");
        requiredKeys.add("content");
        return requiredKeys;
    }

    /**
     * After AdBase teardown the ad is marked not ready and pending resource loads are cancelled.
     * Cancelling also sets destroyed, so queued load callbacks are dropped. Both listeners are
     * cleared last.
     */
    @Override protected void destroy() {
        super.destroy();
        ready = false;
        onAdClicked();
        cancelLoad();
        adListener = null;
        secondaryListener = null;
    }

    public abstract String getTitle();

    public abstract String getBody();

    public abstract String getImageUrl();

    public abstract String getActionText();

    public abstract String getIconUrl();

    /**
     * Returns null whenever trident is disabled in AcbAdsManager; otherwise a non-empty cached
     * value is returned without being rebuilt.
     */
    @Override public String getExtraJson() {
        if (!AcbAdsManager.getInstance().isTridentEnabled()) {
            return null;
        }

        if (!TextUtils.isEmpty(cachedJson)) {
            return cachedJson;
        }

        JsonObject result = new JsonObject();
        if (result.size() > 0) {
            cachedJson = JsonCodec.encode(result.toString());
        }
        return cachedJson;
    }

    @Override public abstract String getPackageName();

    /**
     * Wraps the given view in a visible FrameLayout, keeping the view's own size.
     */
    public View wrapInFrame(NativeAdView2 container, final Context context, View layoutChoiceView) {
        // Missing layout params fall back to WRAP_CONTENT in both directions; otherwise the view's
        // own width and height are reused inside the frame.
        FrameLayout frameLayout = new FrameLayout(context);
        ViewGroup.LayoutParams layoutParams = layoutChoiceView.getLayoutParams();
        int width = layoutParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : layoutParams.width;
        int height = layoutParams != null ? layoutParams.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        frameLayout.addView(layoutChoiceView, width, height);
        frameLayout.setVisibility(View.VISIBLE);
        return frameLayout;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the caller needs one, while the
     * loading itself starts on the main handler. Each result is re-posted to that Handler and
     * delivered only if destroyed is still false when it runs. A null callback is passed on as
     * null, so preloads run with no report.
     */
    public void loadAd(final int assets, final boolean enableServiceDilution, final NativeLoadCallback callback) {
        final Handler handler = new Handler();
        AppExecutors2.getInstance().getMainHandler().post(new Runnable() {
            @Override public void run() {
                loadResources(assets, enableServiceDilution, callback == null ? null : new NativeLoadCallback() {
                    @Override public void onReady(final AbstractNativeAd ad) {
                        handler.post(new Runnable() {
                            @Override public void run() {
                                if (!destroyed) {
                                    callback.onReady(ad);
                                }
                            }
                        });
                    }

                    @Override public void onError(final AbstractNativeAd ad, final AdError2 error) {
                        handler.post(new Runnable() {
                            @Override public void run() {
                                if (!destroyed) {
                                    callback.onError(ad, error);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void loadResources(int resources, boolean enableServiceDilution, NativeLoadCallback callback) {
        final List<Pair<String, Integer>> urls = new ArrayList<>();
        // Collects at most two URLs: the icon when its bit is set and its URL is non-empty, then
        // the image under the same test.
        if ((resources & iconFlag) == iconFlag && !TextUtils.isEmpty(getIconUrl())) {
            urls.add(new Pair<>(getIconUrl(), iconFlag));
        }
        if ((resources & imageFlag) == imageFlag && !TextUtils.isEmpty(getImageUrl())) {
            urls.add(new Pair<>(getImageUrl(), imageFlag));
        }

        // With nothing to fetch the load still counts as ready, but onReady is posted to the
        // current thread's Handler instead of being called directly.
        if (urls.isEmpty()) {
            if (callback != null) {
                final NativeLoadCallback finalCallback = callback;
                new Handler().post(new Runnable() {
                    @Override public void run() {
                        finalCallback.onReady(AbstractNativeAd.this);
                    }
                });
            }
        } else {
            // Shared by every task of this call: the count of finished tasks and the most recent
            // error.
            class LoadState {
                int count = 0;
                AdError2 error = null;
            }
            final LoadState state = new LoadState();
            for (Pair<String, Integer> pair : urls) {
                final String url = pair.first;
                final int type = pair.second;
                ResourceLoadTask task = new ResourceLoadTask(AppLifecycle.getAppContext(), url, null);
                final ResourceLoadTask.Callback localCallback = new ResourceLoadTask.Callback() {

                    // Reports to the callback once every resource has finished, with the last error if any.
                    private void onResourceLoaded(AdError2 error) {
                        // Example with both icon and image requested: the icon fails and the image
                        // succeeds. The second completion makes count 2 == urls.size(), so onError
                        // fires with the icon's error. If both fail, the later error replaces the
                        // earlier one.
                        state.count++;
                        if (error != null) {
                            state.error = error;
                        }
                        if (state.count == urls.size() && callback != null) {
                            if (state.error == null) {
                                callback.onReady(AbstractNativeAd.this);
                            } else {
                                callback.onError(AbstractNativeAd.this, state.error);
                            }
                        }
                    }

                    @Override public void onSuccess() {
                        onResourceLoaded(null);
                        AdLogger.logDebug("AdAdapter", "load resource(" + ((type == iconFlag) ? "icon" : "image") + ") success");
                    }

                    @Override public void onFailure(AdError2 error) {
                        // A null failure error is replaced with AdErrorFactory.createError(21), so
                        // a failure still counts as an error in the combined result.
                        onResourceLoaded(error == null ? AdErrorFactory.createError(21) : error);
                        if (AdLogger.isDebug()) {
                            AdLogger.logDebug("AdAdapter", "load resource(" + ((type == iconFlag) ? "icon" : "image") + ") failed : " + error);
                        }
                    }
                };

                task.setCallback(localCallback);

                // This tag is what cancelLoad passes to ResourceLoadTask.cancel to stop this ad's
                // tasks.
                task.setTag(getInstanceId());

                ResourceLoadTask.submit(task);
                AdLogger.logDebug("AdAdapter", "start load resource : " + ((type == iconFlag) ? "icon" : "image"));
            }
        }
    }

    /**
     * The class's full name, "@" and the identity hash. It stays the same for this object's
     * lifetime, so submit and cancel agree.
     */
    private String getInstanceId() {
        return getClass().getName() + "@" + System.identityHashCode(this);
    }

    /**
     * Fills each slot the container provides and skips missing ones, making each bound view
     * non-clickable. Text slots take the debug override when debug is on and the override is
     * non-empty; otherwise they take the subclass getter.
     */
    protected void bindViews(NativeAdView2 adContainer) {
        View titleView = adContainer.getAdTitleView();
        if (titleView != null) {
            titleView.setClickable(false);
            if (titleView instanceof TextView) {
                if (AdLogger.isDebug() && !TextUtils.isEmpty(debugTitle)) {
                    ((TextView) titleView).setText(debugTitle);
                } else {
                    ((TextView) titleView).setText(getTitle());
                }
            }
        }

        View subTitleView = adContainer.getAdSubTitleView();
        if (subTitleView != null) {
            subTitleView.setClickable(false);
            if (subTitleView instanceof TextView) {
                if (AdLogger.isDebug() && !TextUtils.isEmpty(debugSubtitle)) {
                    ((TextView) subTitleView).setText(debugSubtitle);
                } else {
                    ((TextView) subTitleView).setText(getSubtitle());
                }
            }
        }

        View bodyView = adContainer.getAdBodyView();
        if (bodyView != null) {
            bodyView.setClickable(false);
            if (bodyView instanceof TextView) {
                if (AdLogger.isDebug() && !TextUtils.isEmpty(debugBody)) {
                    ((TextView) bodyView).setText(debugBody);
                } else {
                    ((TextView) bodyView).setText(getBody());
                }
            }
        }

        View actionView = adContainer.getAdActionView();
        if (actionView != null) {
            actionView.setClickable(false);
            // Button is tested before TextView because Button extends TextView; both branches set
            // the same text.
            if (actionView instanceof Button) {
                final Button button = (Button) actionView;
                if (AdLogger.isDebug() && !TextUtils.isEmpty(debugActionText)) {
                    button.setText(debugActionText);
                } else {
                    button.setText(getActionText());
                }
            } else if (actionView instanceof TextView) {
                if (AdLogger.isDebug() && !TextUtils.isEmpty(debugActionText)) {
                    ((TextView) actionView).setText(debugActionText);
                } else {
                    ((TextView) actionView).setText(getActionText());
                }
            }
        }

        AcbNativeAdIconView iconView = adContainer.getAdIconView();
        if (iconView != null) {
            iconView.setClickable(false);
            bindIcon(adContainer.getContext(), iconView);
        }

        AcbNativeAdPrimaryView primaryView = adContainer.getAdPrimaryView();
        if (primaryView != null) {
            primaryView.setClickable(false);
            // Old children are removed before binding, so a reused container does not keep an
            // earlier ad's content.
            primaryView.removeAllViews();
            bindPrimary(adContainer.getContext(), primaryView);
        }

        // The ad choice container is emptied and set INVISIBLE, which unlike GONE keeps its layout
        // space.
        ViewGroup justifyView = adContainer.getAdChoiceView();
        if (justifyView != null) {
            justifyView.removeAllViews();
            justifyView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The debug override URL is used only when debug is on and the override is non-empty;
     * bindPrimary follows the same rule for the image.
     */
    protected void bindIcon(Context context, AcbNativeAdIconView iconView) {
        if (AdLogger.isDebug() && !TextUtils.isEmpty(debugIconText)) {
            iconView.loadImage(context, debugIconText);
        } else {
            iconView.loadImage(context, getIconUrl());
        }
    }

    protected void bindPrimary(Context context, AcbNativeAdPrimaryView primaryView) {
        if (AdLogger.isDebug() && !TextUtils.isEmpty(debugImageText)) {
            primaryView.loadImage(context, debugImageText);
        } else {
            primaryView.loadImage(context, getImageUrl());
        }
    }

    protected abstract void registerClickableViews(View container, List<View> clickableViews);

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * A null container returns early and logs ad_show_failed unless ignoreLog is set. Otherwise
     * the chance is stored on the ad and ad_show_success is logged before any binding, so the
     * event is sent even if a later step throws.
     */
    public void registerView(final NativeAdView2 adContainerView,
                             final List<View> clickableViews,
                             boolean ignoreLog,String chance) {
        if (adContainerView == null) {
            AdLogger.logWarning("registerView(), hsNativeAdContainerView is null, Return Null!");
            if (!ignoreLog) {
                Map<String, String> attribute = AdAnalytics.buildAdParams(getAdConfig());
                attribute.put("reason", "hsNativeAdContainerView is empty");
                AdAnalytics.logEventRepeated("ad_show_failed",
                        attribute, 1);
            }
            return;
        }

        adChance = chance;
        Map<String, String> adParams = AdAnalytics.buildAdParams(getAdConfig());
        adParams.put("ui_tag", uiTag);
        adParams.put("ad_chance", chance);
        AdAnalytics.logEventRepeated("ad_show_success", adParams, 1);
        LogEventManager.getInstance().logEvent("ad_show_success", adParams, getEventJson());

        bindViews(adContainerView);

        View container = adContainerView.getContentView();

        // The toast appears only when all four hold: the subclass can register the view, a display
        // policy exists, its mode is TOAST, and debug logging is on.
        if (canRegisterView(adContainerView) && getAdConfig().getDisplayPolicy() != null && getAdConfig().getDisplayPolicy().getPolicyMode() == AdDisplayPolicy.PolicyBreakingMode.TOAST && AdLogger.isDebug()) {
            Toast.makeText(container.getContext(), getPlacement().getName() + "\u5143\u7d20\u663e\u793a\u4e0d\u5168\uff0c\u4e0d\u7b26\u5408Policy", Toast.LENGTH_SHORT).show();
        }

        // The subclass registers clicks on the content view, not on the outer container.
        registerClickableViews(container, clickableViews);

        String localPlacement = getPlacement().getName().toLowerCase(Locale.ENGLISH);
        if (!TextUtils.isEmpty(localPlacement) && localPlacement.endsWith("native")) {
            Map<String, Object> weightMap = new HashMap<>();
            weightMap.put(getAdConfig().getKey(), "");
        }
    }

    protected abstract boolean canRegisterView(NativeAdView2 hsNativeAdContainerView);

    /**
     * Two native ads match by package name when both have one; otherwise their titles and their
     * bodies must both be equal. Example: ad A with package "p" and ad B with none are compared by
     * title and body. Objects that are not native ads never match.
     */
    @Override public boolean isSameAd(Object o) {
        boolean ret = false;

        if (o instanceof AbstractNativeAd) {

            AbstractNativeAd another = (AbstractNativeAd) o;
            if (!TextUtils.isEmpty(getPackageName()) && !TextUtils.isEmpty(another.getPackageName())) {
                ret = TextUtils.equals(getPackageName(), another.getPackageName());
            } else {
                ret = TextUtils.equals(getTitle(), another.getTitle()) && TextUtils.equals(getBody(), another.getBody());
            }
        }

        return ret;
    }

    public abstract void onAdClicked();

    /**
     * Both must be true: the remote flag adAdapter / lower-cased placement / Tier2PageInUse, which
     * defaults to false, and the subclass's canRegisterView.
     */
    public boolean canShowInPage(NativeAdView2 adContainer) {
        return RemoteConfig.getBooleanConfig(
                false, "adAdapter",
                getPlacement().getName().toLowerCase(Locale.ENGLISH), "Tier2PageInUse")
                && canRegisterView(adContainer);
    }

    public abstract String getSubtitle();

    /**
     * destroyed is set at once, so results already queued by loadAd are dropped. The task cancel
     * itself is posted to the main handler, the same thread that loadResources submits from.
     */
    public void cancelLoad() {
        destroyed = true;
        AppExecutors2.getInstance().getMainHandler().post(new Runnable() {
            @Override public void run() {
                AdLogger.logDebug("AdAdapter", "cancelLoadResource");
                ResourceLoadTask.cancel(getInstanceId());
            }
        });
    }

    /**
     * The listener notification is posted to the background handler, so it runs after this method
     * returns. The Autopilot reports run only for placement names ending in "native", while
     * ad_click with ui_tag and ad_chance is logged for every placement.
     */
    protected void notifyClick() {
        AppExecutors2.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override public void run() {
                if (adListener != null) {
                    adListener.onLoaded(AbstractNativeAd.this);
                }
                if (secondaryListener != null) {
                    secondaryListener.onLoaded(AbstractNativeAd.this);
                }
            }
        });

        String localPlacement = getPlacement().getName().toLowerCase(Locale.ENGLISH);
        if (!TextUtils.isEmpty(localPlacement) && localPlacement.endsWith("native")) {
            AdLogger.logDebug("AutopilotAdClick - " + localPlacement);
            Map<String, Object> weightMap = new HashMap<>();
            weightMap.put(getAdConfig().getKey(), "");
            AutopilotReporter.report("lib_3", weightMap);

            AutopilotReporter.report("lib_3", null);
            AutopilotExecutor.execute(new Runnable() {
                @Override public void run() {
                    EventTracker2.track(EventTracker2.AdType.NativeAds, getPlacement().getName());
                }
            }, "Autopilot");
        }

        Map<String, String> adParams = AdAnalytics.buildAdParams(getAdConfig());
        adParams.put("ui_tag", uiTag);
        adParams.put("ad_chance", adChance);
        AdAnalytics.logEventRepeated("ad_click", adParams, 1);
        LogEventManager.getInstance().logEvent("ad_click", adParams, getEventJson());
    }

    /**
     * Icon-only preload with no callback, so its result is not reported.
     */
    @Override public void preloadIcon() {
        loadAd(iconFlag, true, null);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Image-only preload with no callback, so its result is not reported.
     */
    @Override public void preloadImage() {
        loadAd(imageFlag, true, null);
    }

    /**
     * expireTime is cast to int in the text, dropping any fraction.
     */
    @Override public String describe() {
        return "vendor = " + getPlacement() + ", " +
                "packageName = " + getPackageName() + ", " +
                "title = " + getTitle() + ", " +
                "body = " + getBody() + ", " +
                "cpm = " + getCpm() + ", " +
                "ecpm = " + getEcpm() + ", " +
                "expireTime = " + (int) getExpireTime();
    }

    public interface AdListener {
        void onLoaded(AdBase ad);
    }

    public interface NativeLoadCallback {
        void onReady(AbstractNativeAd ad);

        void onError(AbstractNativeAd ad, AdError2 error);
    }

    private boolean autoRefresh;

    /** Whether a bound ad may be refreshed in place (AdItemView turns it on at every bind). */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public enum NativeAdType {UNKNOWN, APP, CONTENT}
}
