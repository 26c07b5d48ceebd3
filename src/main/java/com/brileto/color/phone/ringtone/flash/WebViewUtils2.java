/*
 * Holds small WebView and view helpers. setupWebChromeClient installs a client that answers every
 * JavaScript alert, confirm, prompt and before-unload dialog without showing UI, logging the
 * message and confirming at once. removeFromParent detaches a view from its ViewGroup parent and
 * does nothing for null or unattached views. isNetworkAvailable asks the system connectivity
 * service, reached through the AdCaffeManager's context, whether an active network exists.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ad.adcaffe.network.AdCaffeManager;

public class WebViewUtils2 {

    public static void setupWebChromeClient(WebView webView) {
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                Log.d("WebView Utils", message);
                // Confirming and returning true tells WebView the dialog is handled, so the page
                // continues as if the user pressed OK.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
                Log.d("WebView Utils", message);
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, final String message, String defaultValue, final JsPromptResult result) {
                Log.d("WebView Utils", message);
                // The prompt is confirmed without a value, so defaultValue is not passed back to
                // the page.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, final String message, final JsResult result) {
                Log.d("WebView Utils", message);
                // Confirming lets the page unload without asking the user.
                result.confirm();
                return true;
            }
        };

        webView.setWebChromeClient(webChromeClient);
    }

    public static void removeFromParent(View view) {
        // Guards against null views, detached views and parents that are not ViewGroups.
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            // The manager is obtained with the application context, and its context supplies the
            // connectivity service.
            AdCaffeManager adCaffeManager = AdCaffeManager.getInstance(context.getApplicationContext());
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) adCaffeManager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns true whenever an active network entry exists, without inspecting its
            // connection state; any exception, including one from a null context, yields false.
            return connectivityManager.getActiveNetworkInfo() != null;
        } catch (Exception e) {
            return false;
        }
    }
}
