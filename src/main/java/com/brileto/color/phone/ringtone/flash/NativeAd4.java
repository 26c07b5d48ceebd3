package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

import java.util.List;

public final class NativeAd4 extends AdSlot {

	private NativeAdEngine engine;
	private final Context appContext;
	private NativeAdInfo info;

	private int index = 0;
	private Listener listener;

	public interface Listener {

		void onShow(NativeAd4 ad);

		void onClick(NativeAd4 ad);

		/**
		 * Called when an ad is loaded.
		 *
		 * @param nativeAd
		 *            - Instance of the loaded native ad
		 */
		void onLoad(NativeAd4 nativeAd);

		/**
		 * Called when an ad could not be loaded.
		 *
		 * @param reason
		 *            The error message as to why the ad could not be loaded
		 */
		void onNoAd(String reason, NativeAd4 ad);

		void onVideoComplete(NativeAd4 ad);

		void onVideoPause(NativeAd4 ad);

		void onVideoStart(NativeAd4 ad);
	}

	/**
	 * Constructor for such ad
	 *
	 * @param slotId
	 *            - slot id
	 * @param context
	 *            - context
	 */
	public NativeAd4(final int slotId, final Context context) {
		super(slotId, "nativeads");
		// The application context is kept so the ad never holds on to an Activity passed in.
		appContext = context.getApplicationContext();

		DebugLog.logInfo("NativeAd created. Version: 5.3.9");
	}

	public Listener getListener() {
		return listener;
	}

	/**
	 * Sets the listener for this ad. Specify a null listener for no
	 * notifications.
	 *
	 * @param listener
	 *            - listener
	 */
	public void setListener(final Listener listener) {
		this.listener = listener;
	}

	public NativeAdInfo getInfo() {
		return info;
	}

	/**
	 * Loads an ad.
	 */
	public void load() {
		AdLoader.forSlot(slotId).setResultHandler(new AdLoader.ResultHandler<AdGroupStore>() {
			@Override
			public void handleResult(final AdGroupStore result, final String error) {
				onLoadResult(result, error);
			}
		}).load(appContext);
	}

	/**
	 * Registers a view with the ad engine.
	 */
	public void registerView(final View view, final List<View> childIds) {
		if (engine != null) {
			engine.registerView(view, childIds, index);
		}
	}

	/**
	 * Unregisters the native ad view.
	 */
	public void unregisterView() {
		if (engine != null) {
			engine.unregisterView();
		}
	}

	/**
	 * With no listener, the result is dropped and engine and info stay unset, so registerView and
	 * unregisterView do nothing.
	 */
	private void onLoadResult(final AdGroupStore result, final String error) {
		if (listener == null) {
			return;
		}

		final AdGroup group = result == null ? null : result.getFirstGroup();
		// A null result, or a store with no first group, counts as no ad; a null error is reported
		// as "no ad".
		if (group == null) {
			listener.onNoAd(error == null ? "no ad" : error, this);
		} else {
			// engine and info are set before onLoad, so the listener can call getInfo and
			// registerView from inside it.
			engine = NativeAdEngine.create(this, group);
			info = NativeAdInfo.create(group);
			listener.onLoad(this);
		}
	}

}
