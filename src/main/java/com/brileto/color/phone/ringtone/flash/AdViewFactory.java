/*
 * Static constructors for the ad container and for the myTarget SDK's MediaAdView and
 * PromoCardRecyclerView, each built from the given Context with no further setup.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import com.my.target.nativeads.views.MediaAdView;
import com.my.target.nativeads.views.PromoCardRecyclerView;

public class AdViewFactory {

	public static AdContainer2 createContainer(final Context context) {
		return new AdContainer2(context);
	}

	public static MediaAdView createMediaView(final Context context) {
		return new MediaAdView(context);
	}

	public static PromoCardRecyclerView createPromoCardView(final Context context) {
		return new PromoCardRecyclerView(context);
	}

}
