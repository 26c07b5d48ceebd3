package com.brileto.color.phone.ringtone.flash;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Abstraction for presenting the All Apps view
 */
public abstract class AllAppsPresenter {

    /**
     * Replaced on every bind call.
     */
    protected AppListBase model;
    protected Listener listener;

    /**
     * Notify the listener with updates
     */
    public interface Listener {

        void onResult(String query, ArrayList<ComponentKey> apps);

        void onCancel();

        void onLoaded();

    }

    /**
     * Stores the model and the listener, then initializes
     */
    public final void bind(final AppListBase model, final Listener listener) {
        this.model = model;
        this.listener = listener;
        onInitialize();
    }

    public abstract View createView(ViewGroup root);

    /**
     * Called at the end of bind
     */
    protected abstract void onInitialize();

    public abstract void onReset();

    public abstract void onRefresh();

    public abstract boolean hasResults();

    public abstract boolean isLoading();

    public abstract void onStop();

    public abstract void onDestroy();

}
