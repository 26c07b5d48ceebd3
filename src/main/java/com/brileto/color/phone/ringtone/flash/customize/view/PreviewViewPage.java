/*
 * A pager page that exposes its image, image container and action container as public fields and
 * forwards clicks on one child of the action container to a single listener. The page passes
 * itself, so the receiver can read its public state and position fields.
 */
package com.brileto.color.phone.ringtone.flash.customize.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.R;

public class PreviewViewPage extends FrameLayout {

    public ImageView image;
    public FrameLayout imageContainer;
    public LinearLayout actionContainer;
    public int state;
    public int position;
    private OnPageClickListener clickListener = null;

    public PreviewViewPage(Context context) {
        super(context);
    }

    public PreviewViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewViewPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnPageClickListener listener) {
        this.clickListener = listener;
    }

    public void setProgress(String wallpaper) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = findViewById(R.id.al_);
        imageContainer = findViewById(R.id.ala);
        actionContainer = findViewById(R.id.alb);
        // Runs after inflation so the action container exists; a missing child here throws. The
        // listener is read at click time, so setListener can be called before or after inflation.
        actionContainer.findViewById(R.id.alc).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPageClick(PreviewViewPage.this);
                }
            }
        });
    }

    public interface OnPageClickListener {
        void onPageClick(PreviewViewPage page);
    }
}
