package com.brileto.color.phone.ringtone.flash.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview pager of a theme: one image per page, from addresses (online theme) or drawables
 * (installed theme), bound by an {@link ImageBinder}. A tap on a page opens the full preview.
 */
public class ThemeViewPager extends ViewPager {

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    /** Told when the first preview is shown. */
    public interface FirstImageCallback {
        void onFirstImageReady(Bitmap bitmap);
    }

    /** Puts preview number index into its image view. */
    public abstract static class ImageBinder {
        protected FirstImageCallback callback;

        public abstract void showDrawable(ImageView imageView, int index, Drawable drawable);

        public abstract void loadUrl(ImageView imageView, int index, String url);
    }

    private final List<String> urls = new ArrayList<>();
    private final List<Drawable> drawables = new ArrayList<>();
    private ImageBinder binder;
    private OnPageClickListener pageClickListener;

    public ThemeViewPager(Context context) {
        this(context, null);
    }

    public ThemeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PreviewAdapter());
    }

    public void setInstantiateItemStrategy(ImageBinder binder) {
        this.binder = binder;
        binder.callback = new FirstImageCallback() {
            @Override
            public void onFirstImageReady(Bitmap bitmap) {
                // The first preview replaces the pager's placeholder background.
                setBackground(null);
            }
        };
    }

    public void setImageUrl(List<String> imageUrls) {
        urls.clear();
        drawables.clear();
        if (imageUrls != null) {
            urls.addAll(imageUrls);
        }
        getAdapter().notifyDataSetChanged();
    }

    public void setLocalDrawable(List<Drawable> previews) {
        urls.clear();
        drawables.clear();
        if (previews != null) {
            drawables.addAll(previews);
        }
        getAdapter().notifyDataSetChanged();
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return drawables.isEmpty() ? urls.size() : drawables.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (binder != null) {
                if (!drawables.isEmpty()) {
                    binder.showDrawable(imageView, position, drawables.get(position));
                } else {
                    binder.loadUrl(imageView, position, urls.get(position));
                }
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageClickListener != null) {
                        pageClickListener.onPageClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
