/*
 * Shows a list of debugger rows supplied through setListAdapter, with a spinner laid over the list
 * until the adapter's data changes. setListAdapter must be called before onStart, because onStart
 * and onDestroy use the adapter without a null check. The observer registered on the adapter hides
 * the spinner on each data change.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ListView;

/**
 * Provides a debug view for the current mediation networks.
 */
public class MediationDebuggerActivity
        extends Activity
{

    private FrameLayout    container;
    private ListView       listView;
    private DataSetObserver adapterObserver;

    private DebuggerListAdapter adapter;

    /**
     * Holds a value only while the spinner is attached to the container.
     */
    private LoadingSpinnerView loadingView;

    private void showLoading()
    {
        // Prevent double-adding of the view
        hideLoading();

        // Add a platform view spinner
        loadingView = new LoadingSpinnerView( this, 50, android.R.attr.progressBarStyleLarge );
        loadingView.setColor( Color.LTGRAY );
        LayoutParams params = new LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER );
        // The spinner fills the content area and is centred in it.
        container.addView( loadingView, params );
        // Raises the spinner so it is drawn above the list inflated from the layout.
        container.bringChildToFront( loadingView );
        loadingView.showLoading();
    }

    private void hideLoading()
    {
        if ( loadingView != null )
        {
            loadingView.hideLoading();
            container.removeView( loadingView );
            // Clearing the field makes a second hideLoading call, or a later data change, do
            // nothing.
            loadingView = null;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );

        setTitle( "MAX Mediation Debugger" );

        setContentView( R.layout.mediation_debugger_activity );

        // This is the root content frame, so the spinner can be added on top of the inflated
        // layout.
        container = findViewById( android.R.id.content );
        listView = findViewById( R.id.listView );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        adapter.unregisterDataSetObserver( adapterObserver );
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        listView.setAdapter( adapter );

        // The spinner appears only if the adapter reports that it has not yet loaded.
        if ( !adapter.isLoaded() )
        {
            showLoading();
        }
    }

    public void setListAdapter(final DebuggerListAdapter adapter)
    {
        // Detaches the observer from the previous adapter, so changes in that adapter no longer
        // hide the spinner.
        if ( this.adapter != null && adapterObserver != null )
        {
            this.adapter.unregisterDataSetObserver( adapterObserver );
        }

        this.adapter = adapter;

        adapterObserver = new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                // If the data changes before the spinner is shown, this call does nothing.
                hideLoading();
            }
        };
        this.adapter.registerDataSetObserver( adapterObserver );
    }

}
