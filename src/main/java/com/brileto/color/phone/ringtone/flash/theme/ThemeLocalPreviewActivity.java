/*
 * Shows the preview drawables of another installed theme package in a full-screen pager. onCreate
 * reads the package name and start position from the launching intent and loads theme_preview_1 up
 * to the declared theme_preview_count through ResourceLoader, skipping any that are missing. When
 * none load it closes at once. The anonymous adapter makes one ImageView per loaded preview when
 * the pager asks for it and removes that view when the pager lets it go.
 */
package com.brileto.color.phone.ringtone.flash.theme;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * An installed theme's preview pictures full screen (theme_preview_1..theme_preview_count of the
 * theme package), opened at the picture tapped on the theme's page; a tap closes it.
 */
public class ThemeLocalPreviewActivity extends AppCompatActivity {

    public static final String EXTRA_PACKAGE = "theme_package";
    public static final String EXTRA_POSITION = "position";

    /**
     * Builds the launch intent against the application context from AppContextHolder2. The
     * position is a pager index, so 0 is theme_preview_1.
     */
    public static Intent createIntent(String themePackage, int position) {
        return new Intent(AppContextHolder2.getContext(), ThemeLocalPreviewActivity.class)
                .putExtra(EXTRA_PACKAGE, themePackage)
                .putExtra(EXTRA_POSITION, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extras_theme_local_preview);
        ResourceLoader resources = ResourceLoader.create(this, getIntent().getStringExtra(EXTRA_PACKAGE));
        final List<Drawable> previews = new ArrayList<>();
        // A missing count yields 0, so the loop does nothing and the activity finishes below.
        int count = resources.getInt("theme_preview_count", 0);
        for (int i = 1; i <= count; i++) {
            try {
                previews.add(resources.getDrawable("theme_preview_" + i));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        // With nothing to show it finishes before the pager is set up, and return keeps the rest
        // of onCreate from running.
        if (previews.isEmpty()) {
            finish();
            return;
        }
        ViewPager pager = (ViewPager) findViewById(R.id.theme_local_preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return previews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setImageDrawable(previews.get(position));
                // Tapping any picture closes the preview.
                image.setOnClickListener(v -> finish());
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // There is no animation, so the pager opens directly at the requested picture; without the
        // extra it opens at the first.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0), false);
    }
}
