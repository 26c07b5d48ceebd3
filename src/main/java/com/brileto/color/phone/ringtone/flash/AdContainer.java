/*
 * Abstract holder for the view that shows ad content; subclasses decide how inflate builds that
 * view and which AdOptions createConfig returns. The view is kept only through a WeakReference set
 * by setView, so getView can return null before any setView call or after the view is collected or
 * cleared. ViewInflater carries a one-way inflated flag that subclasses set when they tear down.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * A class that is used for marking an object that holds an instance of the View
 * serving the ad content, which is implemented in a concrete sub-class.
 */
public abstract class AdContainer {
    ViewInflater inflater;
    protected WeakReference<View> weakView;

    AdContext2 adContext;

    public abstract void onContextChanged(Context context, int windowVisibility);

    public abstract void onVisibilityChanged(int visibility);

    public abstract void registerViews(View... view);

    public abstract View inflate(View parent, ViewGroup root, boolean attachToRoot);

    public abstract void release();

    public ViewInflater getInflater() {
        return this.inflater;
    }

    protected final void setView(View view) {
        this.weakView = new WeakReference<>(view);
    }

    public AdOptions createConfig() {
        return new AdOptions();
    }

    public View getView() {
        return this.weakView == null ? null : this.weakView.get();
    }

    public View getRawView() {
        return null;
    }

    /**
     * Only drops the reference; the view is not detached or destroyed here, and getView then
     * returns null.
     */
    public void clearView() {
        if (this.weakView != null) {
            this.weakView.clear();
        }
    }

    public AdContainer() {
    }

    public AdContainer(AdContext2 ad) {
        this.adContext = ad;
    }

    public static abstract class ViewInflater {
        private boolean inflated;

        public abstract View inflate(View view, ViewGroup viewGroup, boolean attachToRoot, AdWebView adWebView);

        protected ViewInflater() {
        }

        public boolean isInflated() {
            return this.inflated;
        }

        /**
         * The flag only moves from false to true; nothing here resets it.
         */
        public void markInflated() {
            if (!this.inflated) {
                this.inflated = true;
            }
        }
    }
}
