/*
 * Shows theme preview images full screen in a ViewPager, with image URLs and the start page taken
 * from the launching intent. Each page is an ImageView that shows a placeholder until BitmapCache
 * holds a bitmap under the hash of its URL. The "theme.preview.image.load.complete" event rebuilds
 * the adapter so new bitmaps appear, and the current page is kept. Tapping any image logs an event
 * and closes the screen with an exit animation.
 */
package com.brileto.color.phone.ringtone.flash.customize.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.BaseActivity2;
import com.brileto.color.phone.ringtone.flash.BitmapCache;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.ViewFinder;
import com.brileto.color.phone.ringtone.flash.AppContext2;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.BackgroundExecutor;
import com.brileto.color.phone.ringtone.flash.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ThemeOnlinePreviewActivity extends BaseActivity2 implements View.OnClickListener, EventListener {

    private ViewPager viewPager;
    private BasePagerAdapter pagerAdapter;
    private List<String> imageUrls;

    /**
     * pos selects the first page shown; the intent is built from the application context, not from
     * an activity.
     */
    public static Intent createIntent(ArrayList<String> imageUrls, int pos) {
        Intent intent = new Intent(AppContext2.getContext(), ThemeOnlinePreviewActivity.class);
        intent.putStringArrayListExtra("img.url", imageUrls);
        intent.putExtra("current.page", pos);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrls = getIntent().getStringArrayListExtra("img.url");
        // Without the URL list there is nothing to page through, so the activity closes before any
        // layout is set.
        if (imageUrls == null) {
            finish();
            return;
        }

        SystemBarUtils.setLightStatusBar(this);
        setContentView(R.layout.dl);

        View view = ViewFinder.find(this, android.R.id.content);
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        EventBus.register("theme.preview.image.load.complete", this);
        viewPager = (ViewPager) ViewFinder.find(this, R.id.a0c);
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // setCurrentItem clamps an out-of-range position to the available pages.
        viewPager.setCurrentItem(getIntent().getIntExtra("current.page", 0));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Logged once each time a swipe starts settling onto a page.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    Analytics.logEvent("Theme_Detail_FullPreview_Slided");
                }
            }
        });


    }

    @Override
    public void onAttachedToWindow() {
        FeatureFlags2.applyFlagsAttached(this);
        // Immersive mode is turned on after a 350 ms delay on the background executor.
        BackgroundExecutor.postDelayed(
                () -> SystemBarUtils.setImmersiveMode(ThemeOnlinePreviewActivity.this), 350L);
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent("Theme_Detail_FullPreview", "Type", "Zoom Out");
        finish();
        overridePendingTransition(0, R.anim.au);
    }

    @Override
    public void onEvent(String event, EventData2 objs) {
        // rebuild the pages so freshly loaded images are shown
        int pos = viewPager.getCurrentItem();
        // Saves and restores the position, because setAdapter resets the pager to page 0; the new
        // adapter rebuilds every page from the cache.
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(pos);
    }

    class ImagePagerAdapter extends BasePagerAdapter {
        private ImagePagerAdapter() {}

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, so the check is plain identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ThemeOnlinePreviewActivity.this);
            imageView.setImageResource(R.drawable.aga);
            imageView.setOnClickListener(ThemeOnlinePreviewActivity.this);
            imageView.setBackgroundColor(Color.BLACK);

            // An empty URL or a cache miss keeps the placeholder until the next load-complete
            // event rebuilds the pages.
            if (!TextUtils.isEmpty(imageUrls.get(position))) {
                Bitmap bitmap = BitmapCache.getBitmap(imageUrls.get(position).hashCode());
                if (bitmap != null) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageBitmap(bitmap);
                }
            }

            container.addView(imageView);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added to the same container.
            container.removeView((View) object);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the EventBus.register call in onCreate.
        EventBus.unregister(this);
    }
}
