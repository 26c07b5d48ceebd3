/*
 * Implements a full-screen desktop search panel that moves through the SearchState values HIDE,
 * INITIAL, TYPING, SEARCHING and WEB. Typed text goes to the result list and, when contacts are
 * enabled, to a contacts loader; its cursor is turned into items on a single worker thread and
 * posted back to the main thread. Submitting a query saves it to history and loads the engine URL
 * into an embedded WebView, with a progress animator and a 20-second timeout running alongside.
 * Reaching 100% progress moves the state to WEB, while error callbacks or the timeout show a
 * lazily inflated error view. handleBack unwinds these states one step per call, and
 * setSearchParams must run before show so the opening animation knows its query and direction.
 */
package com.brileto.color.phone.ringtone.flash.desktop.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AppContextHolder;
import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.BackgroundExecutor;
import com.brileto.color.phone.ringtone.flash.DesktopState;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.FlowTracker;
import com.brileto.color.phone.ringtone.flash.GuideManager;
import com.brileto.color.phone.ringtone.flash.HtmlHighlighter;
import com.brileto.color.phone.ringtone.flash.InterstitialAdManager;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.NetworkUtils;
import com.brileto.color.phone.ringtone.flash.NewsItem;
import com.brileto.color.phone.ringtone.flash.Preferences2;
import com.brileto.color.phone.ringtone.flash.ProgressAnimator;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SearchAdapter;
import com.brileto.color.phone.ringtone.flash.SearchEngine;
import com.brileto.color.phone.ringtone.flash.SearchEngineRegistry;
import com.brileto.color.phone.ringtone.flash.SearchHistoryDao;
import com.brileto.color.phone.ringtone.flash.SearchSettings;
import com.brileto.color.phone.ringtone.flash.SearchUtils;
import com.brileto.color.phone.ringtone.flash.SpeechUtils;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.TextChangeCallback;
import com.brileto.color.phone.ringtone.flash.TextWatcherDelegate;
import com.brileto.color.phone.ringtone.flash.ContactsCursorLoader;
import com.brileto.color.phone.ringtone.flash.ToastUtils;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.WebViewUtils;
import com.brileto.color.phone.ringtone.flash.desktop.ExtendedEditText;
import com.brileto.color.phone.ringtone.flash.desktop.search.settings.SearchSettingsActivity;
import com.brileto.color.phone.ringtone.flash.view.SmoothProgressBar;
import com.brileto.color.phone.ringtone.flash.view.WebViewActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Acts as its own listener for clicks, focus, editor actions, text changes, adapter callbacks,
 * list touches, event-bus events and loader callbacks, so the wiring in onFinishInflate and
 * onAttachedToWindow passes this everywhere.
 */
public class SearchLayout extends FrameLayout implements LoaderManager.LoaderCallbacks, View.OnClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener, TextChangeCallback, SearchAdapter.Listener,
        SearchRecyclerView.OnDispatchTouchEventListener, EventListener {
    /**
     * Topics subscribed in onAttachedToWindow and unsubscribed in onDetachedFromWindow; a name
     * only has an effect if onEvent has a matching case for it.
     */
    private static final String[] EVENT_NAMES =new String[]{
            "event_search_bar_trending_word_changed",
            "search.engine.changed",
            "search.history.setting.changed",
            "trending.words.setting.changed",
            "search.theme.promotions.setting.changed",
            "search.game.promotions.setting.changed",
            "search.suggestions.setting.changed",
            "search.apps.setting.changed",
            "search.contacts.setting.changed"
    };
    /**
     * Toolbar icons at index 0 search, 1 cancel and 2 refresh; SearchUtils.switchVisibleView
     * receives 0 after results or a reset, 1 while loading and 2 after an error.
     */
    private ImageView[] tabIcons=new ImageView[3];
    private View searchContainer;
    private View headerView;
    ExtendedEditText searchEditText;
    private View clearContainer;
    private ImageView clearIcon;
    private ImageView speechIcon;
    private ImageView engineIcon;
    SearchRecyclerView resultList;
    SearchRecyclerView contactList;//contact的RecyclerView
    SmoothProgressBar progressBar;
    private ProgressAnimator progressAnimator;
    private View guideView;
    private View historyContainer;
    private ViewStub errorStub;
    private View errorView;
    private WebView webView;
    Launcher host;
    private Preferences2 preferences;
    /**
     * True when the query came from the hint, history, a trending word or an immediate restore
     * rather than from typing; handleBack in SEARCHING then clears the box instead of going back
     * to TYPING.
     */
    boolean hintAsQuery = true;
    /**
     * Set by searchFor, reported in the result-page analytics event, and cleared once that page is
     * shown.
     */
    private boolean fromSpeech;
    /**
     * Guards loader id 0: while false, initLoader has to be called first; after that,
     * restartLoader is used and cancelLoad can be called on getLoader(0).
     */
    private boolean loaderStarted = false;
    private SearchEngine searchEngine;
    private TextWatcherDelegate textWatcher;
    /**
     * The order of SearchState matters: the compareTo checks against SEARCHING and INITIAL depend
     * on the declaration order of the enum.
     */
    SearchState state;
    /**
     * Holds the last text typed while the box had focus, or the trimmed query once a search
     * starts; it also feeds the contact LIKE filter and the highlighting in loadContacts.
     */
    String searchString = "";
    /**
     * The two selection arguments for the name and number LIKE clauses, overwritten each time
     * onCreateLoader runs.
     */
    private String[] contactQuery = new String[]{"", ""};
    /**
     * True from the moment showContactList starts its slide until handleBack or hideSearch clears
     * it; resetSearch uses it to decide whether to requery contacts.
     */
    private boolean contactListShown = false;
    private boolean speechEnabled;

    /**
     * Set when a load starts, so the first onProgressChanged call after loadUrl is dropped instead
     * of being fed to the animator or treated as completion.
     */
    private boolean ignoreNextProgress;
    /**
     * Set only by error callbacks whose URL equals loadingUrl; while set, reaching 100% progress
     * does not switch to WEB.
     */
    private boolean loadError;
    private boolean fromTop;
    /**
     * The initial query from setSearchParams; it is shown as the hint when opening and searched at
     * once if searchImmediately is true.
     */
    private String searchingString;
    private boolean searchImmediately;
    /**
     * Href stored by LinkHandler after a touch on the WebView; while non-empty, the next
     * navigation opens in WebViewActivity instead of in place, and the field is then cleared.
     */
    private String linkUrl;
    /**
     * URL of the page the panel is waiting for, compared by the error callbacks against the
     * failing request.
     */
    private String loadingUrl;
    private boolean fromMinusOne;
    final InputMethodManager inputMethod;
    /**
     * Route for navigation and load errors inside the embedded WebView; each error path changes
     * the UI only for the main page and only while a search or result is active.
     */
    private WebViewClient webViewClient=new WebViewClient(){
       @Override
       public boolean shouldOverrideUrlLoading(WebView view,String url){
           Logger.debug("search_layout","on page loading url is "+url);
           // A navigation that follows a touched link goes to a separate activity, and any other
           // navigation loads again in this WebView. Returning true in both branches means the
           // WebView never continues the original navigation on its own.
           if(!TextUtils.isEmpty(linkUrl)){
               ActivityLauncher.launch(getContext(), WebViewActivity.createIntent(url, true));
               Analytics.logEvent("Search_WebPage_Opened");
               linkUrl="";
           }
           else{
               view.loadUrl(url);
           }
           return true;
       }

        /**
         * 当加载完成的时候触发
         * @param view
         * @param url
         */
        @Override
        public void onPageFinished(WebView view,String url){
            Logger.debug("search_layout","on page finished and url is "+url);
        }

        /**
         * 当加载页面发生错误的回调,API 23及以上
         * @param view
         * @param request
         * @param error
         */
       @TargetApi(Build.VERSION_CODES.M)
       @Override
       public void onReceivedError(WebView view,WebResourceRequest request,WebResourceError error){
           Logger.debug("search_layout","web view on received error and error code is "+error.getErrorCode()+", description is "+error.getDescription()+", url is "+request.getUrl());
           // Only a failure of the main page counts. The error view appears only if the state is
           // SEARCHING or WEB, so a late error after the user went back to TYPING or INITIAL just
           // sets the flag.
           if(request.getUrl().toString().equals(loadingUrl)){
               loadError=true;
               if(state.compareTo(SearchState.SEARCHING)>=0){
                   showLoadingOrError(false);
               }
           }
       }

        /**
         * 当加载页面发生错误的回调，API 小于23适合
         * @param view
         * @param errorCode
         * @param description
         * @param failingUrl
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.debug("search_layout", "web view on received error and error code is " + errorCode + ", description is " + description + ", url is " + failingUrl);
            // Same rule as the API 23 callback, matched here on the failing URL string.
            if (failingUrl.equals(loadingUrl)) {
                loadError = true;
                if (state.compareTo(SearchState.SEARCHING) >= 0) {
                    showLoadingOrError(false);
                }
            }
        }

        /**
         * 当返回的状态码大于等于400的时候触发，5.0以下不适用
         * @param view
         * @param request
         * @param errorResponse
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view,WebResourceRequest request,WebResourceResponse errorResponse){
           Logger.debug("search_layout","web view onReceivedHttpError and request url is "+request.getUrl()+" and error code is "+errorResponse.getStatusCode());
           // An HTTP status of 400 or more on the main page is treated like a network failure and
           // brings up the same error view.
           if(request.getUrl().toString().equals(loadingUrl)){
               loadError=true;
               if(state.compareTo(SearchState.SEARCHING)>=0){
                   showLoadingOrError(false);
               }
           }
        }

        /**
         * SSL证书出错的时候会触发
         * @param view
         * @param handler
         * @param error
         */
        @Override
        public void onReceivedSslError(WebView view,SslErrorHandler handler,SslError error){
           Logger.debug("search_layout", "web view onReceivedSslError and error code is " + error.getPrimaryError() + ", url is " + error.getUrl());
           // Cancelling aborts the load on any certificate problem, so such a page is never shown.
           handler.cancel();
        }
    };
    /**
     * Turns real page progress into the bar's progress and moves the panel from SEARCHING to WEB
     * once loading completes without an error.
     */
    private WebChromeClient chromeClient=new WebChromeClient(){
       @Override
       public void onProgressChanged(WebView view,int newProgress){
            Logger.debug("search_layout","on page progress changed and progress is "+newProgress);
            if(ignoreNextProgress){
                ignoreNextProgress=false;
                return;
            }
            // Real progress drives the animator only while SEARCHING; after the switch to WEB,
            // later callbacks from in-page navigation no longer move the bar.
            if(state==SearchState.SEARCHING && progressAnimator!=null){
                progressAnimator.setProgress(1.0f*newProgress);
            }
            // Completion at 100 switches to WEB right away, so repeated 100 callbacks cannot enter
            // this block a second time.
            if(state==SearchState.SEARCHING && newProgress==100 && !loadError){
                state=SearchState.WEB;
                // The engine's list of element ids is removed from the loaded page by loading a
                // script URL built from them.
                String[] removeElements=searchEngine.getHideDomIds();
                if(removeElements!=null && webView!=null){
                    webView.loadUrl(SearchSettings.buildRemoveElementsScript(removeElements));
                }
                if(progressAnimator!=null){
                    progressAnimator.setProgress(100.0f);
                }
                // Runs 600 ms after the bar is set to 100; by then the state is WEB, so
                // updateWebVisibility shows the WebView and hides the guide view and bar.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Analytics.logEvent("Search_WebResultPage_Opened","type",fromSpeech?"From Speech":"Other");
                        updateWebVisibility();
                        updateClearButtons();
                        SearchUtils.switchVisibleView(tabIcons,0);
                        fromSpeech = false;
                    }
                },600);
            }
       }
    };
    /**
     * Starting at -1 lets the first tap pass the 500 ms throttle in onTrendingRefresh.
     */
    private long lastRefreshTime = -1l;
    private long lastClickTime = -1l;
    private static final int MSG_WEB_VIEW_LOADING_TIMEOUT = 1;
    /**
     * 20000 ms: if the page is still in SEARCHING after this long, the error view is shown.
     */
    private static final int WEB_VIEW_LOADING_TIMEOUT_DURATION = 20000;
    /**
     * Handle to the running cursor conversion, cancelled with interruption whenever the contact
     * query restarts.
     */
    private Future searchTask;
    /**
     * A single worker thread, so contact cursors are converted one at a time in the order they
     * were submitted.
     */
    private ExecutorService executor= Executors.newSingleThreadExecutor();
    /**
     * Created on the looper of the constructing thread; startSearch removes any pending timeout
     * message before posting a fresh one.
     */
    private Handler timeoutHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case MSG_WEB_VIEW_LOADING_TIMEOUT:
                    // A timeout that fires after the page reached WEB, or after the user left
                    // SEARCHING, does nothing.
                    if(state==SearchState.SEARCHING){
                        showLoadingOrError(false);
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Starts in HIDE; the host is looked up from the context, so the view has to be created inside
     * the launcher activity.
     */
    public SearchLayout(Context context,AttributeSet attr,int style){
        super(context,attr,style);
        host=Launcher.getLauncher(context);
        state=SearchState.HIDE;
        inputMethod=(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public SearchLayout(Context context){
        this(context,null);
    }

    public SearchLayout(Context context,AttributeSet attr){
        this(context,attr,0);
    }

    /**
     * Binds the child views, registers listeners and builds the WebView in code. If WebView
     * creation throws InflateException, webView stays null; every web path checks for null, and
     * startSearch then shows a toast instead of loading.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchContainer = findViewById(R.id.b2w);
        headerView = findViewById(R.id.b32);
        searchEditText = (ExtendedEditText) findViewById(R.id.b33);
        ImageView search = (ImageView) findViewById(R.id.af);
        ImageView cancel = (ImageView) findViewById(R.id.b35);
        ImageView refresh = (ImageView) findViewById(R.id.b36);
        tabIcons[0] = search;
        tabIcons[1] = cancel;
        tabIcons[2] = refresh;
        clearContainer = findViewById(R.id.b2i);
        clearIcon = (ImageView) findViewById(R.id.b37);
        speechIcon = (ImageView) findViewById(R.id.b2e);
        engineIcon = (ImageView) findViewById(R.id.b34);
        resultList = (SearchRecyclerView) findViewById(R.id.b2x);
        contactList = (SearchRecyclerView) findViewById(R.id.b2z);
        progressBar = (SmoothProgressBar) findViewById(R.id.a17);
        guideView = findViewById(R.id.b31);
        errorStub = (ViewStub)  ViewUtils.findView(this,R.id.u3);
        historyContainer = findViewById(R.id.b2y);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.setOnFocusChangeListener(this);
        search.setOnClickListener(this);
        cancel.setOnClickListener(this);
        refresh.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        // When voice search is unavailable, the mic icon is hidden and gets no click listener, and
        // updateClearButtons leaves it alone by checking speechEnabled.
        speechEnabled = SpeechUtils.isAvailable(getContext());
        if(speechEnabled){
            speechIcon.setOnClickListener(this);
        }
        else{
            speechIcon.setVisibility(GONE);
        }
        resultList.setOnSearchItemClickListener(this);
        resultList.setOnDispatchTouchEventListener(this);
        contactList.setOnSearchItemClickListener(this);
        contactList.setOnDispatchTouchEventListener(this);

        try {
            ViewGroup container = (ViewGroup) findViewById(R.id.b30);
            webView = new WebView(getContext());
            webView.setVisibility(INVISIBLE);
            container.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Each touch closes the keyboard and asks the WebView for the href under the finger.
            // The reply arrives asynchronously in LinkHandler, which sets linkUrl for
            // shouldOverrideUrlLoading to see. Returning false still lets the WebView handle the
            // touch itself.
            webView.setOnTouchListener((v, event) -> {
                hideKeyboard();
                if (webView == null) {
                    return true;
                }
                Message msg = Message.obtain();
                // A new handler per touch, holding this layout only through a weak reference.
                msg.setTarget(new LinkHandler(SearchLayout.this));
                webView.requestFocusNodeHref(msg);
                return false;
            });
            WebViewUtils.setup(webView, getContext(), false);
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(chromeClient);
        } catch (InflateException e) {
            ThrowableExtension.printStackTrace(e);
        }
        progressBar.setFadeOut(false);
        // The selected engine is read once here and afterwards refreshed only by the
        // search.engine.changed event.
        searchEngine = SearchEngineRegistry.getSelectedEngine();
        SearchEngineRegistry.reset();
        engineIcon.setImageResource(searchEngine.getIconResId());
        engineIcon.setOnClickListener(this);
        // Moves the contact list one screen width to the right, off screen; showContactList slides
        // it to 0 and handleBack slides it back out.
        post(() -> {
            contactList.setTranslationX(DisplayUtils.getScreenWidth(getContext()));
        });
    }

    /**
     * A new TextWatcherDelegate is made on every attach and released on detach; the event
     * subscriptions are paired the same way, so a detached view gets no callbacks.
     */
    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        textWatcher = new TextWatcherDelegate(this);
        searchEditText.addTextChangedListener(textWatcher);
        for(String eventName:EVENT_NAMES){
            EventBus.subscribe(eventName,this);
        }
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        searchEditText.removeTextChangedListener(textWatcher);
        textWatcher.clearListener();
        for(String eventName:EVENT_NAMES){
            EventBus.unsubscribe(eventName,this);
        }
    }

    /**
     * 当事件发生改变的时候
     * @param event
     * @param data
     */
    @Override
    public void onEvent(String event, EventData2 data) {
       // For most setting toggles, turning the setting on calls loadByType and turning it off
       // calls setItemLimit with the same number (10, 30, 35, 15, 60, or 70 for contacts); theme
       // promotions only ever call setItemLimit(45). Only some cases refresh the history
       // container.
       switch(event){
           //当搜索栏的提示发生的改变
           case "event_search_bar_trending_word_changed":
               String hint=data.getString("key_search_bar_trending_word");
               if(!TextUtils.isEmpty(hint)){
                   // The leading space becomes part of the hint; startSearch trims it off when the
                   // hint is used as the query.
                   searchEditText.setHint(String.format(" %s", hint));
               }
               break;
           //搜索引擎发生改变
           case "search.engine.changed":
               searchEngine=SearchEngineRegistry.getSelectedEngine();
               engineIcon.setImageResource(searchEngine.getIconResId());
               break;
           //搜索历史设置发生的改变
           case "search.history.setting.changed":
               if(SearchSettings.getShowSearchHistory()){
                   resultList.loadByType(10);
               }
               else{
                   resultList.setItemLimit(10);
               }
               updateHistoryVisibility();
               break;
           //trending设置发生了改变
           case "trending.words.setting.changed":
               if(SearchSettings.getShowSearchTrendingWords()){
                   resultList.loadByType(30);
               }
               else{
                   resultList.setItemLimit(30);
               }
               updateHistoryVisibility();
               break;
           //主题设置发生了改变
           case "search.theme.promotions.setting.changed":
               resultList.setItemLimit(45);
               updateHistoryVisibility();
               break;
           //游戏推广设置发生了改变
           case "search.game.promotions.setting.changed":
               if(SearchSettings.getShowSearchGamePromotions()){
                   resultList.loadByType(35);
               }
               else{
                   resultList.setItemLimit(35);
               }
               updateHistoryVisibility();
               break;
           //搜索建议设置发生了改变
           case "search.suggestions.setting.changed":
               if(SearchSettings.getShowSearchSuggestions()){
                   resultList.loadByType(15);
               }
               else{
                   resultList.setItemLimit(15);
               }
               break;
           //app推荐发生了改变
           case "search.apps.setting.changed":
               if(SearchSettings.getIncludeLocalApps()){
                   resultList.loadByType(60);
               }
               else{
                   resultList.setItemLimit(60);
               }
               break;
           //联系人设置发生改变
           case "search.contacts.setting.changed":
               // Contacts are requeried only if the loader has already run. In every other case,
               // including contacts just turned on before any typing started the loader,
               // setItemLimit(70) runs and an open contact list slides out.
               if(SearchSettings.getIncludeContacts() && loaderStarted){
                   ((Activity)getContext()).getLoaderManager().restartLoader(0,null,SearchLayout.this);
               }
               else{
                   resultList.setItemLimit(70);
                   if(contactListShown){
                       handleBack();
                   }
               }
               break;
           default:
               break;
       }
    }

    /**
     * 设置搜索参数
     */
    public void setSearchParams(Map<String,Object> params){
        // A missing key gives false for the two flags, and a missing searching.string leaves null,
        // which show turns into an empty string.
        searchingString=(String)params.get("searching.string");
        searchImmediately=params.get("search.immediately.after.anim")!=null && (boolean)params.get("search.immediately.after.anim");
        fromTop=params.get("from.top")!=null && (boolean)params.get("from.top");
        // Boolean.TRUE.equals treats null and non-Boolean values as false without unboxing.
        fromMinusOne=Boolean.TRUE.equals(params.get("from_minus_one"));
    }

    /**
     * 展现出来
     */
    public void show(boolean animate){
        // Uses the values from the last setSearchParams call; they are not cleared after opening,
        // so a later show without new params repeats them.
        searchingString=(searchingString==null?"":searchingString);
        animateOpen(searchingString,searchImmediately,fromTop);
    }

    public void onResume(){
        // Starts a flow that onPause ends. preferences is assigned only here, so the last branch
        // of handleBack depends on onResume having run first.
        FlowTracker.begin("V-UsefulFeature");
        preferences=Preferences2.getDefault();
        if(preferences.getBoolean("gameIsOpenFromSearch",false)){
            Analytics.logEvent("Search_BackFromGame_Show",true);
            preferences.putBoolean("hasLogFlurry",true);
        }
    }

    public void onPause(boolean appTransition){
        FlowTracker.end("V-UsefulFeature");
    }

    /**
     * Hides at once through hideSearch, without any animation.
     */
    public void hide(boolean animate) {
        hideSearch();
    }

    public void onLeave() {

    }

    /**
     * Undoes one level per call: WEB goes back in web history or resets, SEARCHING cancels the
     * load, an open contact list slides out, and TYPING clears the text. It returns false only
     * when none of these apply and the top desktop view is the search container; every other path
     * returns true, including when no branch matches.
     */
    public boolean handleBack(){
        boolean didHandle=false;
        Logger.debug("search_layout","on back logic triggered, current state is "+state);
        if(state==SearchState.WEB){
            // Goes back only when the history allows a step of two entries and the network is up;
            // otherwise the result page is dropped and the panel returns to INITIAL with an empty
            // box.
            if(webView!=null && webView.canGoBackOrForward(-2) && NetworkUtils.isNetworkAvailable(-1)){
                webView.goBack();
            }
            else{
                if(errorView!=null){
                    errorView.setVisibility(INVISIBLE);
                    SearchUtils.switchVisibleView(tabIcons,0);
                }
                // setText reaches the state logic in onTextChanged only while the box has focus,
                // so resetSearch is called directly to reset in either case.
                searchEditText.setText("");
                resetSearch();
            }
            if(progressAnimator!=null){
                progressAnimator.cancel();
            }
        }
        else if(state==SearchState.SEARCHING){
            // A query taken from the hint, history or trending words is discarded entirely; typed
            // text is kept, and the panel returns to TYPING, where updateWebVisibility stops the
            // load and shows the result list.
            if(hintAsQuery){
                searchEditText.setText("");
                resetSearch();
            }
            else{
                state=SearchState.TYPING;
                updateWebVisibility();
            }
            if(progressAnimator!=null){
                progressAnimator.cancel();
            }
            SearchUtils.switchVisibleView(tabIcons,0);
        }
        else if(contactListShown){
            contactListShown = false;
            resultList.setVisibility(VISIBLE);
            contactList.clearAnimation();
            ObjectAnimator animator = ObjectAnimator.ofFloat(contactList, View.TRANSLATION_X, contactList.getTranslationX(), DisplayUtils.getScreenWidth(getContext()));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    contactList.setVisibility(GONE);
                }
            });
            animator.start();
        }
        else if(state==SearchState.TYPING){
            searchEditText.setText("");
            hideKeyboard();
            resetSearch();
        }
        else if(isInSearchContainer()){
            if(preferences.getBoolean("hasLogFlurry",false)){
                preferences.putBoolean("gameIsOpenFromSearch",false);
                preferences.putBoolean("hasLogFlurry",false);
            }
            return didHandle;
        }
        return true;
    }

    /**
     * Places the container one screen height above (fromTop) or below, then slides it to 0 while
     * the header fades in. From the top, the fade starts at once and the slide waits 250 ms; from
     * below, the fade waits 250 ms and the slide 100 ms. onlyRestore receives searchImmediately.
     */
    private void animateOpen(final String searchingString,final boolean onlyRestore,boolean fromTop){
        // Leaving HIDE before the animation lets the end listener tell whether hideSearch ran in
        // the meantime.
        state=SearchState.INITIAL;
        setStatusBarStatus(true);
        headerView.setAlpha(0.0f);
        if(fromTop){
            searchContainer.setTranslationY(DisplayUtils.getScreenHeight(getContext())*-1);
        }
        else{
            searchContainer.setTranslationY(DisplayUtils.getScreenHeight(getContext()));
        }
        if(webView!=null){
            webView.setVisibility(INVISIBLE);
            WebViewUtils.resume(webView);
        }
        resultList.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        Preferences2.getDefault().putBoolean("search_opened",true);
        SearchSettings.incrementSearchGestureCount();
        // The initial query is shown as the hint, so tapping search or pressing the action key
        // with an empty box searches for it.
        searchEditText.setHint(searchingString);
        ObjectAnimator headerAnimator=ObjectAnimator.ofFloat(headerView,View.ALPHA,1.0f);
        if(!fromTop){
            headerAnimator.setStartDelay(250);
        }
        headerAnimator.setDuration(350);
        ObjectAnimator searchAnimator=ObjectAnimator.ofFloat(searchContainer,View.TRANSLATION_Y,0);
        searchAnimator.setInterpolator(new DecelerateInterpolator());
        if(fromTop){
            searchAnimator.setStartDelay(250);
        }
        else{
            searchAnimator.setStartDelay(100);
        }
        searchAnimator.setDuration(250);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(headerAnimator, searchAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If hideSearch ran during the animation, the state is HIDE again and nothing is
                // started.
                if (state != SearchState.HIDE) {
                    // With a non-empty query and immediate search requested, the text is filled in
                    // and searched with hintAsQuery true, so Back clears it; otherwise the
                    // keyboard opens and suggestions refresh.
                    if (onlyRestore && !TextUtils.isEmpty(searchingString))  {
                        searchString = searchingString;
                        searchEditText.setText(searchingString);
                        hintAsQuery = true;
                        search(searchingString);
                    } else {
                        showKeyboard();
                        resultList.refreshSuggestions();
                        updateHistoryVisibility();
                    }
                    InterstitialAdManager.getInstance().tryShowFeatureAd("SEARCH");
                    host.onSearchOpened();
                    if (getParent() instanceof SearchLayoutContainer) {
                        ((SearchLayoutContainer) getParent()).keepLayout();
                    }
                }
            }
        });
        set.start();
    }

    /**
     * Returns the panel to HIDE and clears the text, both adapters, the trending index, the
     * WebView and the error view, so the next animateOpen starts from a clean screen. The WebView
     * is paused, not destroyed; destroyWebView releases it for good.
     */
    private void hideSearch(){
        setStatusBarStatus(false);
        hideKeyboard();
        setVisibility(GONE);
        state=SearchState.HIDE;
        if(progressAnimator!=null){
            progressAnimator.cancel();
        }
        progressBar.stopAnimation();
        searchEditText.setText("");
        resultList.resetAdapter();
        contactList.resetAdapter();
        resultList.setTrendingWordIndex(0);
        historyContainer.setVisibility(GONE);
        if(webView!=null){
            WebViewUtils.pause(webView);
            webView.setVisibility(INVISIBLE);
        }
        if(errorView!=null){
            errorView.setVisibility(INVISIBLE);
        }
        contactListShown = false;
        resultList.setVisibility(GONE);
        contactList.clearAnimation();
        contactList.setVisibility(GONE);
        progressBar.setVisibility(INVISIBLE);
        guideView.setVisibility(INVISIBLE);
        GuideManager.getInstance().show(host,GuideManager.GuideType.SEARCH_BAR_GUIDE);
    }

    /**
     * Sets a black placeholder while open and 0 when closed; does nothing if the context is not an
     * Activity.
     */
    private void setStatusBarStatus(boolean placeholder){
        if(getContext() instanceof Activity){
            Activity activity=(Activity)getContext();
            SystemBarUtils.setStatusBarPlaceholderColor(activity,placeholder?ContextCompat.getColor(activity,android.R.color.black):0);
        }
    }

    /**
     * True when the desktop's top view is the search container; handleBack uses it, and so does
     * loadContacts to ignore cursors that arrive after the panel has gone.
     */
    private boolean isInSearchContainer(){
        DesktopState currState =host.getStateManager().getTopView();
        return currState != null && currState instanceof SearchLayoutContainer;
    }

    /**
     * Fills the box and searches, setting fromSpeech for the analytics event; hintAsQuery is left
     * as it was.
     */
    void searchFor(String search){
        searchEditText.setText(search);
        fromSpeech=true;
        search(search);
    }

    /**
     * Requires a WebView and a query with non-whitespace text. A non-empty url skips the engine
     * template. Every accepted query is saved to history before the engine and network checks, so
     * it is recorded even when no page loads.
     */
    private void startSearch(String searchString,String url){
        if(webView==null){
            ToastUtils.show(getContext().getString(R.string.a5q));
            return;
        }
        // Blank or whitespace-only input, such as three spaces, returns before any history write
        // or state change.
        if(TextUtils.isEmpty(searchString) || TextUtils.isEmpty(searchString.trim())){
            return;
        }
        linkUrl="";
        searchString=searchString.trim();
        SearchHistoryDao.addHistory(searchString);
        if(TextUtils.isEmpty(url)&&TextUtils.isEmpty(searchEngine.getSearchUrl())){
            // No engine in the config: the Custom engine stands in without a URL, so there is no
            // result page to load.
            return;
        }
        // When offline, nothing is loaded: showLoadingOrError(true) plays a 1-second progress and
        // then shows the error view.
        if(NetworkUtils.isNetworkAvailable(-1)){
            if(errorView!=null){
                errorView.setVisibility(INVISIBLE);
            }
            // Example: the query "red car" is appended as red%20car, since Uri.encode escapes the
            // space.
            if(TextUtils.isEmpty(url)){
                // The trimmed query is encoded and appended to the engine URL.
                url=searchEngine.getSearchUrl()+Uri.encode(searchString);
            }
            Logger.debug("search_layout","web view start loading url "+url);
            webView.loadUrl(url);
            // The error callbacks compare their failing URL against this URL. Only
            // failures of this page set loadError; sub-resource failures are ignored.
            loadingUrl=url;
            // Drops any earlier timeout first, so only the newest load can time out.
            timeoutHandler.removeMessages(MSG_WEB_VIEW_LOADING_TIMEOUT);
            timeoutHandler.sendEmptyMessageDelayed(MSG_WEB_VIEW_LOADING_TIMEOUT,WEB_VIEW_LOADING_TIMEOUT_DURATION);
            state=SearchState.SEARCHING;
            loadError=false;
            ignoreNextProgress=true;
            updateWebVisibility();
            updateClearButtons();
            SearchUtils.switchVisibleView(tabIcons,1);
            if(progressAnimator!=null){
                progressAnimator.cancel();
            }
            // Each new search cancels the previous animator and starts a fresh one from 0 to 100
            // over 5000 ms; onProgressChanged later passes real values into it through
            // setProgress.
            progressAnimator = new ProgressAnimator(0, 100,5000);
            progressAnimator.setFactor(0.9f);
            progressAnimator.setListener(new ProgressAnimator.Listener() {
                @Override
                public void onProgressUpdate(ProgressAnimator animator) {
                    Logger.verbose("search_layout", "progress value update " + animator.getProgress());
                    progressBar.setProgress(animator.getProgress());
                }
            });
            progressAnimator.start();
        }
        else{
            showLoadingOrError(true);
        }
    }

    /**
     * An empty url string makes startSearch build the URL from the engine template.
     */
    private void search(String searchString){
        startSearch(searchString,"");
    }

    /**
     * Maps the state onto the WebView, guide view, progress bar and result list. SEARCHING hides
     * the old page and resets the bar to 0. Every state other than WEB and SEARCHING also stops
     * loading and shows the result list. WEB leaves the result list as SEARCHING set it.
     */
    private void updateWebVisibility(){
        if(webView==null){
            return;
        }
        if(state==SearchState.WEB){
            webView.setVisibility(VISIBLE);
            guideView.setVisibility(INVISIBLE);
            progressBar.setVisibility(INVISIBLE);
            progressBar.stopAnimation();
        }
        else if(state==SearchState.SEARCHING){
            webView.setVisibility(INVISIBLE);
            guideView.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(0);
            progressBar.startAnimation();
            resultList.setVisibility(INVISIBLE);
            webView.clearHistory();
        }
        else{
            Logger.debug("search_layout","web view update visibility and stop loading, is searching : "+searchString);
            webView.stopLoading();
            resultList.setVisibility(VISIBLE);
            if(errorView!=null){
                errorView.setVisibility(INVISIBLE);
            }
            webView.setVisibility(INVISIBLE);
            guideView.setVisibility(INVISIBLE);
            progressBar.setVisibility(INVISIBLE);
            progressBar.stopAnimation();
            webView.clearHistory();
        }
    }

    /**
     * While loading, both the clear and mic icons are hidden. Otherwise the clear icon shows only
     * for non-empty text in a focused box; in the other cases the mic shows if voice search is
     * available, and the container is hidden when neither icon would show.
     */
    private void updateClearButtons(){
        if(state==SearchState.SEARCHING){
            clearContainer.setVisibility(INVISIBLE);
            clearIcon.setVisibility(GONE);
            if(speechEnabled){
                speechIcon.setVisibility(GONE);
            }
        }
        else{
            if(TextUtils.isEmpty(searchEditText.getText())){
                clearIcon.setVisibility(GONE);
                if(speechEnabled){
                    speechIcon.setVisibility(VISIBLE);
                    clearContainer.setVisibility(VISIBLE);
                }
                else{
                    clearContainer.setVisibility(GONE);
                }
            }
            else if(searchEditText.hasFocus()){
                clearContainer.setVisibility(VISIBLE);
                clearIcon.setVisibility(VISIBLE);
                if(speechEnabled){
                    speechIcon.setVisibility(GONE);
                }
            }
            else{
                clearIcon.setVisibility(GONE);
                if(speechEnabled){
                    speechIcon.setVisibility(VISIBLE);
                    clearContainer.setVisibility(VISIBLE);
                }
                else{
                    clearContainer.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * The history container appears only when the result list has no items.
     */
    private void updateHistoryVisibility(){
        if(resultList.isEmpty()){
            historyContainer.setVisibility(VISIBLE);
        }
        else{
            historyContainer.setVisibility(GONE);
        }
    }

    /**
     * Inflates the error view from its stub on first use and reuses it afterwards; its retry
     * button goes through onClick like the refresh icon. With timeOut true, the bar runs to 100
     * over 1000 ms and the error appears only if the state is still SEARCHING; the timeout handler
     * and error callbacks pass false, so the error shows at once.
     */
    private void showLoadingOrError(boolean timeOut){
        if(progressAnimator!=null){
            progressAnimator.cancel();
        }
        if(errorView==null){
            errorView=errorStub.inflate();
            errorView.setBackgroundColor(Color.WHITE);
            errorView.setClickable(true);
            ViewUtils.findView(errorView,R.id.anr).setOnClickListener(this);
        }
        final Runnable errorRunnable=new Runnable() {
            @Override
            public void run() {
                if(webView!=null){
                    Analytics.logEvent("Search_NetWorkError_Shown");
                    // The state becomes WEB, so handleBack treats the error screen like a result
                    // page, and the refresh icon at index 2 is shown.
                    state=SearchState.WEB;
                    updateWebVisibility();
                    updateClearButtons();
                    webView.stopLoading();
                    errorView.setVisibility(VISIBLE);
                    progressBar.setVisibility(GONE);
                    SearchUtils.switchVisibleView(tabIcons,2);
                }
            }
        };
        if(timeOut){
            state=SearchState.SEARCHING;
            updateClearButtons();
            updateWebVisibility();
            SearchUtils.switchVisibleView(tabIcons,1);
            ValueAnimator animator=ValueAnimator.ofFloat(0,100);
            animator.setDuration(1000);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progressBar.setProgress((float)animation.getAnimatedValue());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // If Back was pressed during the 1-second progress, the state is no longer
                    // SEARCHING and the error is not shown.
                    if(state==SearchState.SEARCHING){
                        errorRunnable.run();
                    }
                }
            });
            animator.start();
        }
        else{
            errorRunnable.run();
        }

    }

    /**
     * Opens the soft keyboard only if focus was granted, with the cursor placed after any existing
     * text.
     */
    private void showKeyboard(){
        if(searchEditText.requestFocus()){
            searchEditText.setSelection(searchEditText.getText().length());
            inputMethod.showSoftInput(searchEditText,InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Does nothing unless the box has focus; clearing focus also fires onFocusChange, which
     * refreshes the clear and mic icons.
     */
    private void hideKeyboard(){
        if(searchEditText.hasFocus()){
            searchEditText.clearFocus();
            inputMethod.hideSoftInputFromWindow(getWindowToken(),0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With an empty box, the hint becomes the query, unless the trimmed hint equals the
            // a3v string, in which case the tap only closes the keyboard.
            case R.id.af:
                if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                    if (searchEditText.getHint().toString().trim().equals(getContext().getString(R.string.a3v))) {
                        hideKeyboard();
                        return;
                    }
                    hintAsQuery = true;
                    searchEditText.setText(searchEditText.getHint());
                } else {
                    hintAsQuery = false;
                }
                hideKeyboard();
                Analytics.logEvent("Search_SearchBar_SearchIcon_Clicked","type","From SearchPage");
                search(searchEditText.getText().toString());
                break;
            // The error view's retry button and the refresh icon both search again for the current
            // box text.
            case R.id.anr:
            case R.id.b36:
                Analytics.logEvent("Search_NetWorkError_ReloadIcon_Clicked");
                search(searchEditText.getText().toString());
                break;
            // Cancel works only while loading and unwinds through handleBack.
            case R.id.b35:
                if (state == SearchState.SEARCHING) {
                    handleBack();
                }
                break;
            case R.id.b2e:
                hideKeyboard();
                Analytics.logEvent("Search_Speech_OpenFrom", "type", "From SearchPage");
                SpeechUtils.startVoiceSearch(host, 17);
                break;
            case R.id.b34:
                Analytics.logEvent("LauncherSettings_SearchSettings_Clicked", "type", "From SearchBar");
                host.startActivity(new Intent(host, SearchSettingsActivity.class));
                break;
            case R.id.b37:
                searchEditText.setText("");
                Analytics.logEvent("Search_SearchBar_CleanIcon_Clicked");
                resetSearch();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Acts only when the box is the activity's focused view, so setText calls made while it lacks
     * focus change no state here. Non-empty text moves to TYPING, filters the result list and
     * requeries contacts; empty text resets the panel.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(((Activity)getContext()).getCurrentFocus()==searchEditText){
            searchString=s.toString();
            if(!TextUtils.isEmpty(s.toString())){
                SearchState oldState=state;
                state=SearchState.TYPING;
                // Typing while a result page is shown hides the page and stops its load.
                if(oldState==SearchState.WEB){
                    updateWebVisibility();
                }
                // start 0 with before 0 means text was inserted at the front with nothing
                // replaced, for example the first character typed into an empty box.
                if(start==0 && before==0 && s.toString().length()>0){
                    SearchAdapter.hasUserInput=true;
                }
                historyContainer.setVisibility(GONE);
                resultList.setSearchString(s.toString());
                if(SearchSettings.getIncludeContacts()){
                    // Cancels the pending load and interrupts the conversion of the previous
                    // cursor before restarting with the new searchString.
                    if(loaderStarted){
                        ((Activity)getContext()).getLoaderManager().getLoader(0).cancelLoad();
                        if(searchTask!=null){
                            searchTask.cancel(true);
                        }
                        ((Activity)getContext()).getLoaderManager().restartLoader(0,null,this);
                    }
                    else{
                        ((Activity)getContext()).getLoaderManager().initLoader(0,null,this);
                        loaderStarted=true;
                    }
                }
            }
            else{
                resetSearch();
            }
            updateClearButtons();
        }
    }

    /** Whether the box holds a search (the desktop then returns to the page it came from). */
    boolean hasSearchString(){
        return !TextUtils.isEmpty(searchString);
    }

    /**
     * Returns to INITIAL: hides web content, refreshes suggestions, and then either requeries
     * contacts while the contact list is open or shows history when the result list is empty.
     */
    void resetSearch(){
        state=SearchState.INITIAL;
        updateWebVisibility();
        updateClearButtons();
        resultList.refreshSuggestions();
        if(contactListShown && SearchSettings.getIncludeContacts()){
            if(loaderStarted){
                ((Activity)getContext()).getLoaderManager().getLoader(0).cancelLoad();
                if(searchTask!=null){
                    searchTask.cancel(true);
                }
                ((Activity)getContext()).getLoaderManager().restartLoader(0,null,this);
            }
        }
        else{
            if(resultList.isEmpty()){
                historyContainer.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId){
            // Any of these runs the search.
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_DONE:
                hideKeyboard();
                // Same hint rule as the search icon; returning true consumes the action even when
                // the hint check stops the search.
                if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                    if (searchEditText.getHint().toString().trim().equals(getContext().getString(R.string.a3v))) {
                        return true;
                    }
                    hintAsQuery=true;
                    searchEditText.setText(searchEditText.getHint());
                }
                else{
                    hintAsQuery=false;
                }
                search(searchEditText.getText().toString());
                return true;
            default:
                break;
        }
        // Other actions return false, so the editor's default handling still applies.
        return false;
    }

    /**
     * Focusing the box during a load counts as editing: hintAsQuery false makes handleBack return
     * to TYPING with the text kept instead of clearing it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus && state==SearchState.SEARCHING){
            hintAsQuery=false;
            handleBack();
        }
        updateClearButtons();
    }

    /**
     * 当提示的时候可以选择联系人
     */
    @Override
    public void showContactList() {
        // Slides the list from its current offset to 0; the result list goes GONE only after the
        // slide ends, while contactListShown is set at once.
        contactList.setVisibility(VISIBLE);
        contactList.clearAnimation();
        ObjectAnimator animator=ObjectAnimator.ofFloat(contactList,View.TRANSLATION_X,contactList.getTranslationX(),0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resultList.setVisibility(GONE);
            }
        });
        animator.start();
        contactListShown=true;
    }

    @Override
    public void onSuggestionClick(String suggestion) {
        searchEditText.setText(suggestion);
        hideKeyboard();
        // A suggestion counts as typed text, so Back during its load keeps it in the box.
        hintAsQuery=false;
        search(suggestion);
        Analytics.logEvent("Search_AssociativeWord_Clicked");
    }

    /**
     * 当选择历史搜索记录的时候
     * @param query
     */
    @Override
    public void onHistoryClick(String query) {
        hideKeyboard();
        searchEditText.setText(query);
        // History picks, like trending words, are cleared by Back during loading, unlike
        // suggestions.
        hintAsQuery=true;
        search(query);
        Analytics.logEvent("Search_SearchHistory_Clicked");
    }

    /**
     * 历史记录发生改变
     */
    @Override
    public void onHistoryChanged() {
        updateHistoryVisibility();
    }

    /**
     * 当选中trending word的时候
     * @param word
     * @param cardPosition
     */
    @Override
    public void onTrendingWordClick(String word, int cardPosition) {
        hideKeyboard();
        searchEditText.setText(word);
        hintAsQuery=true;
        search(word);
        Analytics.logEvent("Search_TrendingWord_Clicked","type","Card"+cardPosition);
    }

    @Override
    public void onTrendingRefresh() {
        // Throttle: a tap less than 500 ms after the last accepted one is ignored; with the last
        // at 10000, a tap at 10400 fails because 10500 is greater than 10400.
        if(lastRefreshTime+500<=System.currentTimeMillis()){
            lastRefreshTime=System.currentTimeMillis();
            resultList.advanceTrendingWords();
            resultList.loadTrendingWords();
            Analytics.logEvent("Search_TrendingWord_RefreshIcon_Clicked");
        }
    }

    @Override
    public void onContactClick(long contactId) {
        SearchUtils.openContact(getContext(),contactId);
    }

    @Override
    public void onSmsClick(String number) {
        SearchUtils.sendSms(getContext(),number);
    }

    @Override
    public void onAppClick(String packageName) {
        // A package with no launch intent is ignored without any message.
        Intent launch = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) getContext().startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Spaces become wildcards: "jo an" gives %jo%an%, matching any name or number with jo
        // followed later by an. An empty searchString gives %%, which matches every row.
        contactQuery[0] = "%" + searchString.replace(" ", "%") + "%";
        contactQuery[1] = "%" + searchString.replace(" ", "%") + "%";
        // Only phone-number data rows are selected, ordered by display name; the MIME type is
        // written into the SQL, while the two patterns are bound as arguments.
        return new ContactsCursorLoader(getContext(),SearchUtils.CONTACT_DATA_URI, SearchUtils.CONTACT_PROJECTION,
                "(" + ContactsContract.Data.DISPLAY_NAME + " LIKE ? " + " OR " + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ? ) AND " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'",
                contactQuery,
                ContactsContract.Data.DISPLAY_NAME);
    }

    @Override
    public void onLoadFinished(Loader loader, final Object data) {
        loadContacts(loader,(Cursor)data);
    }

    /**
     * Converts the cursor on the executor thread into items with the matches highlighted, then
     * posts the list to the main thread. A cursor that arrives when the search container is not on
     * top is ignored. Interruption is checked on every row, so cancelling searchTask stops the
     * loop and posts nothing.
     */
    public void loadContacts(final Loader<Cursor> loader, final Cursor cursor) {
        if (isInSearchContainer() && cursor != null) {
            searchTask = executor.submit(new Runnable() {
                @Override
                public void run() {
                final List<NewsItem> list = new ArrayList<>();
                while (!Thread.currentThread().isInterrupted() && cursor.moveToNext()) {
                    // Columns 2, 4, 5 and 7 are read by position, so they depend on the order of
                    // SearchUtils.CONTACT_PROJECTION.
                    String displayName = cursor.getString(2);
                    //加粗
                    String bolded = HtmlHighlighter.highlight(displayName, searchString);
                    String number = HtmlHighlighter.highlight(cursor.getString(4), searchString);
                    int contactId = cursor.getInt(5);
                    String photoUrl = cursor.getString(7);
                    // The last argument is true when the highlighted name differs from the raw
                    // name.
                    list.add(new NewsItem(contactId, Html.fromHtml(bolded), Html.fromHtml(number), photoUrl, !displayName.equals(bolded)));
                    Logger.debug("search_layout", "ContactSearchItemInfo{" + "contactId=" + contactId + ", displayName='" + displayName + '\'' + ", photoUrl='" + photoUrl);
                }
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // In TYPING or later the result list gets at most three contacts: five
                        // matches give subList(0, 3) with the third argument true. The contact
                        // list always gets the full list.
                        if (state.compareTo(SearchState.INITIAL) > 0) {
                            if (list.size() > 3) {
                                resultList.setNewsItems(list.subList(0, 3), true, true);
                            } else {
                                resultList.setNewsItems(list, true, false);
                            }
                        }
                        contactList.setNewsItems(list, false, false);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Touches on either list close the keyboard.
     */
    @Override
    public void onTouch() {
        hideKeyboard();
    }

    /**
     * After this, webView is null, so startSearch only shows a toast and the visibility and back
     * logic skip their web steps.
     */
    void destroyWebView() {
        if (webView != null) {
            WebViewUtils.destroy(webView);
            webView = null;
        }
    }

    public boolean isFromMinusOne(){
        return fromMinusOne;
    }

    void setLinkUrl(String url) {
        linkUrl = url;
    }

    /**
     * Code uses this order: compareTo treats SEARCHING and WEB as the page states and anything
     * above INITIAL as active input.
     */
    public enum SearchState{
        HIDE,
        INITIAL,
        TYPING,
        SEARCHING,
        WEB
    }

    /**
     * Receives the reply to requestFocusNodeHref. It reads the url key from the message data and
     * stores it on the layout only when non-empty, so touches off a link leave linkUrl unchanged.
     * The weak reference keeps a pending message from holding the layout.
     */
    static class LinkHandler extends Handler {
        private WeakReference<SearchLayout> layoutRef;

        public LinkHandler(SearchLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            String url = msg.getData().getString("url");
            SearchLayout layout = layoutRef.get();
            if (layout != null && !TextUtils.isEmpty(url)) {
                Logger.debug("search_layout", "Click url: " + url);
                layout.setLinkUrl(url);
            }
        }
    }
}
