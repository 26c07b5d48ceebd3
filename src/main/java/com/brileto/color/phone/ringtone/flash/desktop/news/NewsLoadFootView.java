/*
 * Footer that, while visible, measures at a fixed height of 60 converted with DisplayUtils.toPx,
 * and takes no space when hidden. After inflation it looks up its progress, message and action
 * children by id and keeps them in fields.
 */
package com.brileto.color.phone.ringtone.flash.desktop.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ViewFinder;

public class NewsLoadFootView extends LoadFootView {

    private View progressView;
    private TextView messageView;
    private TextView actionView;
    private int footHeight;

    public NewsLoadFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footHeight = DisplayUtils.toPx(60.0F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getVisibility() == VISIBLE) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(footHeight, MeasureSpec.EXACTLY));
        } else {
            // Any visibility other than VISIBLE reports a zero size, so a hidden footer collapses
            // instead of leaving an empty 60-high gap.
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    protected void onFinishInflate() {
        progressView = ViewFinder.findChildView(this, R.id.mp);
        messageView = (TextView) ViewFinder.findChildView(this, R.id.ans);
        actionView = (TextView) ViewFinder.findChildView(this, R.id.ant);
    }

}
