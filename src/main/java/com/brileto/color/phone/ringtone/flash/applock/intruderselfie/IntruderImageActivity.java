/*
 * Shows the intruder photos full screen, one per ViewPager page, from the path list in the
 * launching intent, opening at the given index. Each page is an ImageView made when the pager asks
 * for it and removed when it leaves the pager's window.
 */
package com.brileto.color.phone.ringtone.flash.applock.intruderselfie;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brileto.color.phone.ringtone.flash.AppLockLaunchActivity;
import com.brileto.color.phone.ringtone.flash.ImageLoader;
import com.brileto.color.phone.ringtone.flash.R;

import java.util.ArrayList;

/**
 * The intruder selfies full screen: pages through the photos of INTENT_EXTRA_IMAGE_LIST, starting
 * at INTENT_EXTRA_IMAGE_INDEX. Behind the app lock like the gallery that opens it.
 */
public class IntruderImageActivity extends AppLockLaunchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intruder_image_activity);
        final ArrayList<String> paths = getIntent().getStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST");
        // A missing list becomes an empty one, so the pager simply has no pages.
        final ArrayList<String> images = paths != null ? paths : new ArrayList<String>();
        ViewPager pager = (ViewPager) findViewById(R.id.intruder_image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a plain
                // identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The photo is loaded by file path from the list entry at this page's position.
                ImageLoader.with(IntruderImageActivity.this).load(images.get(position)).into(image);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Jumps straight to the start photo without a scroll animation. Index 0 is used when the
        // extra is absent.
        pager.setCurrentItem(getIntent().getIntExtra("INTENT_EXTRA_IMAGE_INDEX", 0), false);
    }
}
