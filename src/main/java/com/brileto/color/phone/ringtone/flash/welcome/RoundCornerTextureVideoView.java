/*
 * Stacks a video view, a mask view and a title text inside a rounded-corner container and
 * positions them by hand. The video is sized to cover both the container and the content size set
 * by the caller, and is centred. The mask covers the lower half, and the title sits at the
 * bottom-left.
 */
package com.brileto.color.phone.ringtone.flash.welcome;

import com.brileto.color.phone.ringtone.flash.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.view.TextureVideoView;
import com.selvivo.view.RoundCornerContainer;
import com.selvivo.view.TypefacedTextView;

public class RoundCornerTextureVideoView extends RoundCornerContainer {

    private TextureVideoView videoView;
    private View maskView;
    private TypefacedTextView titleView;
    private static final int TITLE_MARGIN_START = DimenUtils.dpToPx(14);
    private static final int TITLE_MARGIN_BOTTOM = DimenUtils.dpToPx(8);
    private int contentWidth;
    private int contentHeight;

    public RoundCornerTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureVideoView.ScaleType scaleType = TextureVideoView.ScaleType.NONE;
        if (attrs != null) {
            // Styleable index 0 holds the scale type as an enum ordinal. NONE is used when it is
            // unset, and a value outside ScaleType's range throws in the values() lookup.
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerTextureVideoView, 0, 0);
            if (arr != null) {
                int types = arr.getInt(0, TextureVideoView.ScaleType.NONE.ordinal());
                scaleType = TextureVideoView.ScaleType.values()[types];
                arr.recycle();
            }
        }
        videoView = new TextureVideoView(context);
        videoView.setScaleType(scaleType);
        // Children are added in drawing order: the video, then the mask over it, then the title on
        // top.
        addView(videoView);

        maskView = new View(context);
        addView(maskView);

        titleView = new TypefacedTextView(context);
        titleView.setTypefaceFileName("Lobster-1.1.otf");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        addView(titleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLooping(boolean looping) {
        videoView.setLooping(looping);
    }

    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
    }

    public void playVideo() {
        videoView.play();
    }

    public void pauseVideo() {
        videoView.pause();
    }

    public TextureVideoView getViewoView() {
        return videoView;
    }

    public TypefacedTextView getTitle() {
        return titleView;
    }

    public View getMask() {
        return maskView;
    }

    public void setMaskDrawable(Drawable maskDrawable) {
        maskView.setBackground(maskDrawable);
    }

    public void setTitleStyle(int title, int textColor) {
        titleView.setText(title);
        titleView.setTextColor(textColor);
    }

    /**
     * Only stores the size; it takes effect at the next layout pass.
     */
    public void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int containerWidth = right - left, containerHeight = bottom - top;
        // The video is never smaller than the container. A larger content size overflows and is
        // centred so it crops equally on both sides; for a 300x200 container and 400x200 content,
        // the video spans -50 to 350 horizontally.
        int videoMaxWidth = Math.max(containerWidth, contentWidth);
        int videoMaxHeight = Math.max(containerHeight, contentHeight);
        int l = (containerWidth - videoMaxWidth) / 2;
        int t = (containerHeight - videoMaxHeight) / 2;
        videoView.layout(l, t, l + videoMaxWidth, t + videoMaxHeight);

        // The mask spans the full width and the bottom half of the height.
        maskView.layout(0, containerHeight / 2, containerWidth, containerHeight);

        // Uses the title's measured size, so the title must already be measured when layout runs.
        final int titleHeight = titleView.getMeasuredHeight();
        int titleWidth = titleView.getMeasuredWidth();

        titleView.layout(TITLE_MARGIN_START,
                containerHeight - TITLE_MARGIN_BOTTOM - titleHeight,
                TITLE_MARGIN_START + titleWidth,
                containerHeight - TITLE_MARGIN_BOTTOM);
    }
}
