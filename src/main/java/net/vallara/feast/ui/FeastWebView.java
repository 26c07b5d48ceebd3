/*
 * A WebView that holds the action chosen for it and hands control to that action when opened,
 * passing on a page-load listener when the action is a news action. On destroy it tells the action
 * and clears a static field that was looked up by reflection on an internal platform frame class.
 */
package net.vallara.feast.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.brileto.color.phone.ringtone.flash.NewsAction;
import com.brileto.color.phone.ringtone.flash.FeastAction;

import java.lang.reflect.Field;

public class FeastWebView extends WebView {
    /**
     * Looked up once when the class loads; stays null where the platform has no such class or
     * field, and destroy then skips the reset.
     */
    private static Field configCallbackField;

    static {
        try {
            Class<?> browserFrameClass = Class.forName("android.webkit.BrowserFrame");
            configCallbackField = browserFrameClass.getDeclaredField("sConfigCallback");
            configCallbackField.setAccessible(true);
        } catch (Exception e) {
            // Ignored
        }
    }

    private boolean touchPending = true;
    private NewsAction.WebViewLoadListener loadListener;

    public void setIWebViewLoadListener(NewsAction.WebViewLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchPending) {
                touchPending = false;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public FeastWebView(Context context) {
        super(context);
    }

    public FeastWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void destroy() {
        // The action is told only after the WebView itself is destroyed; setting the static field
        // to null drops whatever object it held.
        super.destroy();
        if (pendingAction != null) {
            pendingAction.onDestroy();
        }

        try {
            if (configCallbackField != null) {
                configCallbackField.set(null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private FeastAction pendingAction;

    //交出控制权，根据内部的action处理事件
    public void open(Activity context) {
        // The load listener is copied into a news action only here, so setIWebViewLoadListener
        // must be called before open.
        if (pendingAction instanceof NewsAction) {
            ((NewsAction) pendingAction).setLoadListener(loadListener);
        }
        pendingAction.open(context, this);
    }

    public FeastWebView setAction(FeastAction action) {
        this.pendingAction = action;
        return this;
    }

    private int cpid;

    public int getCpid() {
        return cpid;
    }

    public void setCpid(int cpid) {
        this.cpid = cpid;
    }
}
