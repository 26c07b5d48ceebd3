/*
 * A guide overlay layout that looks up its images, title and guide view after inflation and
 * consumes every touch event that reaches it.
 */
package com.brileto.color.phone.ringtone.flash.desktop.minusone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ViewUtils;

public class MinusOnePageGuideView extends RelativeLayout {
    private Launcher settings;
    private View guideView;
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    private TextView titleView;

    public MinusOnePageGuideView(Context context) {
        this(context, null);
    }

    public MinusOnePageGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MinusOnePageGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The launcher instance is fetched once at construction and kept in the settings field.
        settings = Launcher.getInstance(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These fields stay null until inflation finishes, so nothing may read them earlier.
        firstImage = (ImageView) ViewUtils.findView(this, R.id.asm);
        secondImage = (ImageView) ViewUtils.findView(this, R.id.ask);
        thirdImage = (ImageView) ViewUtils.findView(this, R.id.asl);
        titleView = (TextView) ViewUtils.findView(this, R.id.asn);
        guideView = ViewUtils.findView(this, R.id.asi);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event, including ACTION_DOWN, makes this view take the whole
        // gesture, so touches don't pass to views behind it.
        return true;
    }
}
