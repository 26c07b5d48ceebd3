/*
 * A view ad that renders a fixed test image stretched to fill its parent, reporting clicks through
 * the base class's onClickAd.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class TestImageAdView extends AdBaseView
{
    public TestImageAdView(AdConfig2 adConfig) {
        super(adConfig);
    }

    @Override
    public View createView(Context context) {
        // MATCH_PARENT in both directions together with FIT_XY stretches the image to the
        // container, ignoring its aspect ratio.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.goldeneye_test_ad_image);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAd();
            }
        });
        return imageView;
    }

}
