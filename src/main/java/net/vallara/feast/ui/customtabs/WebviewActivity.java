/*
 * A full-screen WebView page with JavaScript enabled loads the "extra.url" intent extra. It has
 * close, back and forward buttons, and the back and forward buttons are shown or hidden after each
 * page finishes. Downloads are not handled in place: CustomTabDownloadListener opens the download
 * URL in a custom tab, preferring the package returned by BrowserPackageHelper, and sets
 * finishOnResume. The activity then finishes the next time it resumes. onStart() logs a
 * detail-show event whenever the intent carries a nonzero cpid.
 */
package net.vallara.feast.ui.customtabs;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brileto.color.phone.ringtone.flash.BrowserPackageHelper;
import com.brileto.color.phone.ringtone.flash.CompatActivity;
import com.brileto.color.phone.ringtone.flash.CustomTab;
import com.brileto.color.phone.ringtone.flash.FeastRemoteLogger;
import com.brileto.color.phone.ringtone.flash.R;

public class WebviewActivity extends CompatActivity {
    private WebView webView;
    private Activity activity;
    /**
     * Set only by the download listener and read in onResume().
     */
    private boolean finishOnResume = false;
    private AppCompatImageView closeButton;
    private AppCompatImageView backButton;
    private AppCompatImageView forwardButton;

    /**
     * The buttons use INVISIBLE rather than GONE, so the toolbar layout does not shift as history
     * changes.
     */
    private WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (webView.canGoBack()) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.INVISIBLE);
            }
            if (webView.canGoForward()) {
                forwardButton.setVisibility(View.VISIBLE);
            } else {
                forwardButton.setVisibility(View.INVISIBLE);
            }
            super.onPageFinished(view, url);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;

        closeButton = (AppCompatImageView) findViewById(R.id.webview_activity_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This is null when the extra is absent.
        String url = getIntent().getStringExtra("extra.url");
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(pageClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setDownloadListener(new CustomTabDownloadListener());
        webView.loadUrl(url);
        backButton = (AppCompatImageView) findViewById(R.id.webview_activity_back_button);
        // Both navigation buttons stay hidden until the first onPageFinished() sets them from the
        // history.
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no history left, back closes the screen, while forward does nothing when it
                // cannot move.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        forwardButton = (AppCompatImageView) findViewById(R.id.webview_activity_forward_button);
        forwardButton.setVisibility(View.INVISIBLE);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;

        // The hardware back key steps through the WebView history first and only falls through to
        // the default handling, which closes the activity, once the history is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            returnValue = true;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    @Override
    public void onResume() {
        // Finishing here closes the page when the user returns from the custom tab that a download
        // opened.
        if (finishOnResume) {
            finish();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.d("libFeast", "cct start");
        // onStart() runs on every start, including a return from the custom tab, so the event can
        // be logged more than once per page.
        int cpid = getIntent().getIntExtra("cpid", 0);
        if (cpid != 0) {
            FeastRemoteLogger.getInstance(cpid).logEvent("Feast_Detail_Show");
        }
        super.onStart();
    }

    /**
     * Every download request leaves the WebView and opens in a custom tab with slide animations.
     */
    class CustomTabDownloadListener implements DownloadListener {

        private CustomTabDownloadListener() {}

        @Override
        public void onDownloadStart(String url,
                                    String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {

            Log.i("libFeast", "url=" + url);
            Log.i("libFeast", "userAgent=" + userAgent);
            Log.i("libFeast", "contentDisposition=" + contentDisposition);
            Log.i("libFeast", "mimetype=" + mimetype);
            Log.i("libFeast", "contentLength=" + contentLength);

            Uri uri = Uri.parse(url);
            CustomTab.Builder builder
                    = new CustomTab.Builder();
            builder.setStartAnimations(activity, R.anim.slide_in_right, R.anim.slide_out_left);
            builder.setExitAnimations(activity, R.anim.slide_in_right, R.anim.slide_out_left);
            CustomTab customTabsIntent = builder.build();
            String googleChromePackageName = BrowserPackageHelper.getBrowserPackage(activity);
            // A null or empty package leaves the intent unbound, so the system chooses the app
            // that handles the URL.
            if (googleChromePackageName != null && googleChromePackageName.length() > 0) {
                customTabsIntent.intent.setPackage(googleChromePackageName);
            }
            customTabsIntent.launchUrl(activity, uri);
            // Set only after the tab is launched, so the activity closes when control comes back
            // to it.
            finishOnResume = true;
        }
    }
}
