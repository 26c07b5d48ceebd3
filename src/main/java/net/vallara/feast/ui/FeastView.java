/*
 * Hosts an embedded web view that shows one content entry, looked up by cpid from cached data, and
 * ties its lifecycle to ad loading and remote event logging. load comes first: it finds the entry,
 * builds a news or game action with its config and attaches it to the web view, preloads a
 * rewarded video and, for single-item lists, an interstitial. show then reveals the web view, puts
 * up a loading overlay that fits the entry type, logs start events and opens the action. pause and
 * resume forward to the web view and log duration events, and release shows the interstitial,
 * tears down the web view and logs the stop events.
 */
package net.vallara.feast.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.AdManagerRegistry;
import com.brileto.color.phone.ringtone.flash.AdManager3;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.NewsAction;
import com.brileto.color.phone.ringtone.flash.GameAction;
import com.brileto.color.phone.ringtone.flash.ValueListener;
import com.brileto.color.phone.ringtone.flash.InterstitialAdHelper;
import com.brileto.color.phone.ringtone.flash.FeastManager;
import com.brileto.color.phone.ringtone.flash.GameConfig;
import com.brileto.color.phone.ringtone.flash.AdType2;
import com.brileto.color.phone.ringtone.flash.NewsConfig;
import com.brileto.color.phone.ringtone.flash.ResultCallback;
import com.brileto.color.phone.ringtone.flash.FeastRemoteLogger;
import com.brileto.color.phone.ringtone.flash.StatusChecker;
import com.brileto.color.phone.ringtone.flash.AdReportUtils;
import com.brileto.color.phone.ringtone.flash.FeastDataUtils;
import com.brileto.color.phone.ringtone.flash.FeastLog;
import com.brileto.color.phone.ringtone.flash.FeastUtils;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import net.vallara.feast.model.request.FeastListResponse;

public class FeastView extends FrameLayout {


    /**
     * Must be called before load, because load hands the listener to the game action when it
     * builds it; a later call does not reach an action already built.
     */
    public void setIFestViewBackListener(BackListener iFestViewBackListener) {
        this.backListener = iFestViewBackListener;
    }

    private BackListener backListener;


    /**
     * Handed to game actions; FeastView only stores and forwards it and never calls either method
     * itself.
     */
    public interface BackListener {
        void onBackStart();

        void onBackEnd();
    }


    /**
     * Created in code and set to null by destroyWebView, which is why every later method checks it
     * before use.
     */
    private FeastWebView webView;


    public FeastView(Context context) {
        super(context);
        initView(context);
    }

    public FeastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the overlay layout first, then adds the web view at child index 0 so the game
     * loading view and the loading-page stub are drawn above it. The web view gets the application
     * context, not the passed context.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_feastview, this);
        webView = new FeastWebView(context.getApplicationContext());
        addView(webView, 0);
        gameLoadingView = findViewById(R.id.gvlv_gvlv);
        loadingPageStub = findViewById(R.id.loading_page_stub);
    }

    /**
     * Passed into both configs and checked in showInterstitialAd to pick one of the two exit
     * placement names.
     */
    private int placementSource;
    private GameVendorLoadingView gameLoadingView;
    private ViewStub loadingPageStub;
    /**
     * Null until first needed; ensureLoadingPage inflates the stub once, since a ViewStub can only
     * be inflated a single time.
     */
    private View loadingPage;
    private FeastListResponse.DataBean.FeastBean feastBean;
    private InterstitialAdHelper interstitialAd;
    /**
     * Key for the entry lookup and for the remote logger instance; it is 0 until load runs, so
     * events logged earlier use logger instance 0.
     */
    int cpid;
    /**
     * Assigned only when the entry has a list type; decides whether an interstitial is loaded here
     * and shown on release.
     */
    private String listType;
    private Map<AdType2, String> placements;

    /**
     * 加载feast内容，同时 load 插页Ad
     * 通过ResultCallback回调
     *
     * @param cpid
     * @param placements
     * @param callback
     */

    public void load(int cpid, HashMap<AdType2, String> placements, int placementSource, ResultCallback callback) {
        // The arguments are stored before the lookup, so pause, resume and release use this cpid
        // and placement data even when no entry is found. The web view stays hidden until show.
        this.placementSource = placementSource;
        this.placements = placements;
        this.cpid = cpid;
        webView.setVisibility(View.GONE);

        // Preloads a rewarded video for the REWARDED_VIDEO placement; with a null map neither this
        // nor the interstitial load below happens.
        if (placements != null)
            AdManager3.getInstance().preload(1, placements.get(AdType2.REWARDED_VIDEO));
        FeastLog.d("FeastView", "cpid =" + cpid + "; placments=" + placements);
        feastBean = FeastDataUtils.getFeastBean(FeastManager.getInstance().getAppContext(), cpid);

        // When no entry exists for this cpid, the callback gets onResult with code 2 and load
        // returns without attaching an action or calling onDone.
        if (feastBean == null) {
            if (callback != null) {
                FeastLog.d("FeastView", "ci");
                callback.onResult(2, "feastBean is null");
            }
            return;
        }
        // canJump is true only for the mini-site list type; for every other type both configs
        // force jump-to-detail off. Example: list type single-item with can_jump_detail true still
        // gives setJumpToDetail(false).
        boolean canJump = false;
        if (feastBean.getContent_list_type() != null) {
            listType = feastBean.getContent_list_type();
            canJump = listType.equals("mini-site");
            FeastLog.i("FeastView", "load ; list_type=" + feastBean.getContent_list_type() + "; " + "canJump=" + canJump);
        }
        String techType = feastBean.getTech_type();
        FeastLog.i("FeastView", "load ; tech_type=" + techType);
        boolean isJumpToDetail = FeastUtils.isTrue(feastBean.getCan_jump_detail());
        FeastLog.i("FeastView", "isJumpToDetail =" + isJumpToDetail);
        // Only news picks NewsAction; game and any other tech type fall through to the GameAction
        // branch, which is built embedded and full screen and also receives the back listener.
        switch (techType) {
            case "news":
                NewsAction newsPage = new NewsAction();
                NewsConfig newsConfig = new NewsConfig();
                newsConfig.setCpid(cpid);
                newsConfig.setFeastBean(feastBean);
                newsConfig.setPlacements(placements);
                newsConfig.setPlacementSource(placementSource);
                if (canJump) {
                    newsConfig.setJumpToDetail(isJumpToDetail);
                } else {
                    newsConfig.setJumpToDetail(false);
                }
                newsPage.setConfig(newsConfig);
                webView.setAction(newsPage);
                break;
            case "game":

            default:
                GameAction gameDetailPage = new GameAction();
                gameDetailPage.setBackListener(backListener);
                GameConfig gameConfig = new GameConfig();
                gameConfig.setFeastBean(feastBean);
                gameConfig.setPlacements(placements);
                gameConfig.setCpid(cpid);
                gameConfig.setEmbedded(true);
                gameConfig.setPlacementSource(placementSource);
                gameConfig.setFullScreen(true);
                if (canJump) {
                    gameConfig.setJumpToDetail(isJumpToDetail);
                } else {
                    gameConfig.setJumpToDetail(false);
                }
                gameDetailPage.setConfig(gameConfig);
                webView.setAction(gameDetailPage);
                break;
        }

        webView.setCpid(cpid);
        // A new helper is made on each load, but it loads an ad only for a single-item list with
        // placements; showInterstitialAd repeats the same test before showing.
        interstitialAd = new InterstitialAdHelper();

        if (listType != null && listType.equals("single-item") && placements != null) {
            interstitialAd.load(cpid, placements.get(AdType2.INTERSTITIAL), new ValueListener<String>() {
                @Override
                public void onResult(String s) {
                    FeastLog.i("FeastView", "loadInterstitialAd", s);
                }
            }, null);
        }


        // onDone is reached only on success; the interstitial load continues on its own and its
        // result is only logged.
        if (callback != null) {
            callback.onDone();
        }
    }


    /**
     * Expects load to have run. The force-kill and duration start events logged here are matched
     * by the end events reportStop logs during release.
     */
    public void show(Activity activity) {
        FeastLog.d("FeastView", "show");
        if (webView != null) {
            //报表
            FeastRemoteLogger.getInstance(cpid).logEvent("Feast_Placement_Forcekill_Start");
            FeastRemoteLogger.getInstance(cpid).logEvent("Feast_List_Duration_Start");
            FeastLog.d("FeastView", "init");


            webView.setVisibility(View.VISIBLE);
            // Picks the overlay: a game single-item entry shows the vendor loading view, with the
            // icon loaded through Glide when a URL is set, plus a 5000 ms countdown; a news entry
            // hides it and shows the loading page, which the listener then shows on each page
            // start and hides on each page finish; any other entry just hides the game view.
            if (feastBean != null && "game".equals(feastBean.getTech_type()) && "single-item".equals(feastBean.getContent_list_type())) {
                gameLoadingView.setVisibility(View.VISIBLE);
                if (feastBean.getSmall_icon_url() != null && !feastBean.getSmall_icon_url().equals("")) {
                    Glide.with(FeastManager.getInstance().getAppContext())
                            .load(feastBean.getSmall_icon_url())
                            .into(gameLoadingView.getIconView());
                }
                // The value is parsed as milliseconds, so the percentage climbs from 0% to 100%
                // over five seconds.
                startCountdown("5000");
            } else if (feastBean != null && "news".equals(feastBean.getTech_type())) {
                gameLoadingView.setVisibility(View.GONE);
                FeastLog.d("FeastView", "news loading");
                gameLoadingView.setVisibility(View.GONE);
                showLoadingPage();
                webView.setIWebViewLoadListener(new NewsAction.WebViewLoadListener() {
                    @Override
                    public void onPageStart() {
                        FeastLog.d("FeastView", "onPageStart");
                        showLoadingPage();
                    }

                    @Override
                    public void onPageFinish() {
                        FeastLog.d("FeastView", "onPageFinish");
                        hideLoadingPage();
                    }
                });
            } else {
                gameLoadingView.setVisibility(View.GONE);
            }

            // A null list type or single-item counts as a detail show; any other value, including
            // the empty string used when no entry was loaded, logs a list show.
            String listType = "";
            if (feastBean != null) {
                listType = feastBean.getContent_list_type();
            }
            if (listType == null || TextUtils.equals(listType, "single-item")) {
                FeastRemoteLogger.getInstance(cpid).logEvent("Feast_Detail_Show");
            } else {
                FeastRemoteLogger.getInstance(cpid).logEvent("Feast_List_Show");
            }
            // Hands control to the action attached in load, which then drives what the web view
            // displays.
            webView.open(activity);
        }
    }

    private void hideLoadingPage() {
        if (loadingPage != null) {
            loadingPage.setVisibility(View.GONE);
        }
    }

    /**
     * Can run on every page start, because the stub is inflated only on the first call.
     */
    private void showLoadingPage() {
        ensureLoadingPage();
        loadingPage.setVisibility(View.VISIBLE);
    }

    private void ensureLoadingPage() {
        if (loadingPage == null) {
            loadingPage = loadingPageStub.inflate();
        }
    }

    /**
     * After release the web view is null, so canGoBack returns false and goBack does nothing.
     */
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
        // The pause event is logged even when the web view has already been destroyed.
        FeastRemoteLogger.getInstance(cpid).logEvent("Feast_List_Duration_Pause");
    }

    public void resume() {
        if (webView != null) {
            webView.onResume();
            // resumeTimers affects the timers of every WebView in the process, not just this one.
            webView.resumeTimers();
        }
        FeastRemoteLogger.getInstance(cpid).logEvent("Feast_List_Duration_Resume");
    }

    /**
     * Order matters: the interstitial is shown while the activity is still in use and before the
     * web view is torn down, and the stop events are logged last. Afterwards show does nothing,
     * since the web view is null.
     */
    public void release(Activity activity) {
        showInterstitialAd(activity);
        destroyWebView();
        reportStop();
    }

    private void reportStop() {
        FeastRemoteLogger.getInstance(cpid).logEvent("Feast_List_Duration_Stop");
        FeastRemoteLogger.getInstance(cpid).logEvent("Feast_Placement_Forcekill_End");
    }

    /**
     * 显示插页广告
     *
     * @param activity
     */
    private void showInterstitialAd(Activity activity) {
        // Shows only under the same conditions load used to load the ad. The placement name
        // depends on StatusChecker.isStatusOk(placementSource); it is logged as an ad chance, then
        // placement and common report parameters are sent as a Feast_Ad_Chance event before the
        // show call.
        if (interstitialAd != null && listType != null && listType.equals("single-item") && placements != null) {
            String placementInfo;
            if (StatusChecker.isStatusOk(placementSource)) {
                placementInfo = "0_DonePage_FeastADViewContentExit";
            } else {
                placementInfo = "0_DonePage_FeastViewContentExit";
            }
            AdManagerRegistry.getInstance().logAdChance(placementInfo);

            Map<String, Object> reportInfo =
                    AdReportUtils.getPlacementParams(FeastManager.getInstance().getAppContext(), placementInfo);
            Map<String, Object> params = AdReportUtils.appendCommonParams(FeastManager.getInstance().getAppContext(), reportInfo);

            FeastRemoteLogger.getInstance(cpid).logAdEvent("Feast_Ad_Chance", AdType2.INTERSTITIAL.toString(), params);
            interstitialAd.show(activity, cpid, placementInfo, new ValueListener<String>() {
                @Override
                public void onResult(String s) {
                    FeastLog.i("FeastView", "showInterstitialAd", s);
                }
            }, null);
        }
    }

    /**
     * Stops loading, turns off JavaScript, clears find matches, history and SSL choices, and loads
     * a blank page before detaching; destroy is the last call, made on a view already removed from
     * its parent, and the reference is dropped afterwards.
     */
    private void destroyWebView() {
        if (webView != null) {
            webView.stopLoading();
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                settings.setJavaScriptEnabled(false);
            }
            webView.clearMatches();
            webView.clearHistory();
            webView.clearSslPreferences();

            webView.loadUrl("about:blank");

            webView.removeAllViews();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }

            webView.destroy();
            webView = null;
        }
    }


    /**
     * The string is parsed as a number of milliseconds and used as both the duration and the end
     * value, so the animated value tracks elapsed milliseconds; a fractional input is cut to its
     * whole part. Starting the animator also starts the loading view's fade-ins and progress bar
     * with the same time.
     */
    public void startCountdown(String second) {
        int total = new BigDecimal(second).intValue();
        ValueAnimator loadingAnimator = ValueAnimator.ofInt(0, new BigDecimal(second).intValue());
        loadingAnimator.setDuration(total);
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal val = new BigDecimal(animation.getAnimatedValue() + "");
                // Multiplies before dividing so integer math keeps the percentage; with total
                // 5000, a value of 2500 gives 2500*100/5000 = 50%, while dividing first would stay
                // 0 until the end.
                int valInt = val.intValue() * 100 / total;
                gameLoadingView.getLoadingTextView().setText(valInt + "%");
            }
        });
        loadingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                gameLoadingView.startAnimation(total);
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                // The last update may fall short of the end value, so the end callback writes 100%
                // explicitly before hiding the view.
                gameLoadingView.getLoadingTextView().setText("100%");
                gameLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        loadingAnimator.start();

    }
}
