/*
 * Shows a theme's preview images in a pager, with its title and download count, inside a container
 * sized to a fraction of the screen height. refresh binds a ThemeConfig. Tapping a page opens the
 * full-screen preview at that index, and settling after a swipe logs an analytics event.
 * getDescriptionRow hands the description row to callers.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.brileto.color.phone.ringtone.flash.base.BaseItemView;
import com.brileto.color.phone.ringtone.flash.customize.activity.ThemeOnlinePreviewActivity;
import com.brileto.color.phone.ringtone.flash.view.ThemeViewPager;
import com.selvivo.view.TypefacedTextView;

import java.util.ArrayList;

public class ThemeDetailItemView extends BaseItemView {
    private RelativeLayout previewContainer;
    private ThemeViewPager previewPager;
    private TypefacedTextView nameText;
    private ImageView countIcon;
    private TypefacedTextView countText;
    private TableRow descriptionRow;

    /**
     * Set in refresh and read later by the page click listener, which uses the images from the
     * most recent refresh.
     */
    private ThemeConfig themeInfo;

    public ThemeDetailItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.r8, this);
        initViews();
    }

    private void initViews() {
        previewContainer = (RelativeLayout) ViewUtils.find(this, R.id.iq);
        previewPager = (ThemeViewPager) ViewUtils.find(this, R.id.axa);
        adjustPreviewHeight();
        nameText = (TypefacedTextView) ViewUtils.find(this, R.id.n_);
        countIcon = (ImageView) ViewUtils.find(this, R.id.b56);
        countText = (TypefacedTextView) ViewUtils.find(this, R.id.b57);
        descriptionRow = (TableRow) ViewUtils.find(this, R.id.b55);

        previewPager.setOnPageClickListener(pos -> {
            Analytics.logEvent("Theme_Detail_FullPreview", "Type", "Zoom In");
            // previewImages must be an ArrayList for this cast; the tapped page index becomes the
            // starting image.
            contextRef.get().startActivity(ThemeOnlinePreviewActivity.createIntent((ArrayList) themeInfo.previewImages, pos));
            // Runs after startActivity so the enter animation applies to that launch.
            SystemBarUtils.getActivity(contextRef.get()).overridePendingTransition(R.anim.at, 0);
        });
        previewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Logging on SETTLING instead of in onPageScrolled records a swipe once, when the
                // finger lifts, and not on every scrolled frame.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    Analytics.logEvent("Theme_Detail_Preview_Slided");
                }
            }
        });
    }

    public TableRow getDescriptionRow() {
        return descriptionRow;
    }

    private void adjustPreviewHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
        // For example, a 1920-pixel-high screen gives (int)(1920 × 0.68774706) = 1320.
        params.height = (int) (DimenUtils.screenHeight(contextRef.get()) * 0.68774706f);
        previewContainer.setLayoutParams(params);
    }

    @Override
    public void refresh() {
        if (item != null && item.getData() != null) {
            themeInfo = (ThemeConfig) item.getData();
            // The loading strategy is installed before the URLs are passed in.
            previewPager.setInstantiateItemStrategy(new RemoteThemeImageLoader());
            previewPager.setImageUrl(themeInfo.previewImages);
            nameText.setText(themeInfo.title);

            // A count of zero or less is hidden with INVISIBLE, which keeps its space.
            if (themeInfo.hot > 0) {
                countIcon.setVisibility(VISIBLE);
                countText.setVisibility(VISIBLE);
                countText.setText(String.valueOf(themeInfo.hot));
            } else {
                countIcon.setVisibility(INVISIBLE);
                countText.setVisibility(INVISIBLE);
            }
        }
    }
}
