/*
 * Accessors for a native ad layout's media view, title and description text, call-to-action button
 * and root view.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.my.target.nativeads.views.MediaAdView;

public interface NativeAdViews {

	public MediaAdView getMediaAdView();

	public TextView getTitleTextView();

	public TextView getDescriptionTextView();

	public Button getCtaButtonView();

	public View getView();

}
