/*
 * VideoView that, once given the material's width and height, measures to the largest box of that
 * aspect ratio that fits its parent's limits; before that it measures as a plain VideoView.
 */
package net.vallara.feast.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video of a Feast ad material, measured to the material's size (width x height from the
 * list) scaled to fit the space given.
 */
public class FeastVideoView extends VideoView {
    private int videoWidth;
    private int videoHeight;

    public FeastVideoView(Context context) {
        super(context);
    }

    public FeastVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * requestLayout makes the new ratio apply at the next measure pass.
     */
    public void setVideoDimensions(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // Cross-multiplying avoids floats. When the video is relatively wider than the space,
        // height shrinks: 1920x1080 in 1080x1920 gives height 1080*1080/1920 = 607 by integer
        // division, and width stays 1080.
        if (videoWidth * height > width * videoHeight) {
            height = width * videoHeight / videoWidth;
        } else {
            width = height * videoWidth / videoHeight;
        }
        setMeasuredDimension(width, height);
    }
}
