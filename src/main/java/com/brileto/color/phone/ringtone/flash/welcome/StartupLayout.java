/*
 * Shows the startup page: construction logs that the page was shown, and inflation styles the
 * start button, underlines the privacy and terms links and raises the bottom views above the
 * navigation bar. Clicks on the terms and privacy links open a web view activity for a URL read
 * from remote config at click time. A click on the start button calls pause then resume on the
 * dismiss listener, then logs events. setOnDismissListener must be called before the start button
 * can be clicked, because onClick uses the listener without a check.
 */
package com.brileto.color.phone.ringtone.flash.welcome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.DeviceFlags;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.DrawableUtils;
import com.brileto.color.phone.ringtone.flash.SetAsHomeAnalytics2;
import com.brileto.color.phone.ringtone.flash.LauncherApplication;
import com.brileto.color.phone.ringtone.flash.Pausable;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;
import com.brileto.color.phone.ringtone.flash.SafeMode;
import com.brileto.color.phone.ringtone.flash.view.WebViewActivity;
import com.selvivo.view.TypefacedTextView;

public class StartupLayout extends RelativeLayout implements View.OnClickListener {

    private Context context;
    /**
     * Set only through setOnDismissListener and null until then.
     */
    private Pausable dismissListener;

    public StartupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Runs once for each construction of the layout, so inflating the page twice logs the
        // event twice.
        Analytics.logEvent("Opening_OpenStartPage_Showed", true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ImageView logo = (ImageView) findViewById(R.id.b4i);
        LinearLayout extra = (LinearLayout) findViewById(R.id.b4k);
        TypefacedTextView setAsDefault = (TypefacedTextView) findViewById(R.id.b4j);
        TypefacedTextView privacy = (TypefacedTextView) findViewById(R.id.b4l);
        TypefacedTextView terms = (TypefacedTextView) findViewById(R.id.b4m);

        // Only these two launcher variants replace the background, with a 22dp corner radius
        // converted to pixels. Any other variant keeps the background from the layout.
        if (LauncherApplication.isLauncherEmoji()) {
            setAsDefault.setBackground(DrawableUtils.createRoundedBackground(Color.WHITE, DimenUtils.dpToPx(22.0F), true));
        } else if (LauncherApplication.isLauncherSP()) {
            setAsDefault.setBackground(DrawableUtils.createRoundedBackground(0xFF212121, DimenUtils.dpToPx(22.0F), true));
        }

        // OR-ing into the current flags adds the underline and keeps flags already set on the
        // paint.
        privacy.getPaint().setFlags(privacy.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        terms.getPaint().setFlags(terms.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Move the three views up by the navigation bar height.
        int i = DimenUtils.getNavigationBarHeight(context);
        // The height is added to each existing margin. For example, a 48px bar turns a 20px margin
        // into 68px. A height of 0 leaves the margins as they are.
        if (i != 0) {
            ((LayoutParams) extra.getLayoutParams()).bottomMargin += i;
            ((LayoutParams) setAsDefault.getLayoutParams()).bottomMargin += i;
            ((LayoutParams) logo.getLayoutParams()).bottomMargin += i;
        }

        setAsDefault.setOnClickListener(this);
        privacy.setOnClickListener(this);
        terms.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b4m:
                Analytics.logEvent("LauncherSettings_TermsOfService_Clicked");
                Intent intent = WebViewActivity.newIntent(RemoteConfig.getString("", "Application", "TermsOfServiceURL"), false, false);
                context.startActivity(intent);
                break;
            case R.id.b4l:
                // Unlike the terms link, this link logs no analytics event.
                Intent privacyIntent = WebViewActivity.newIntent(RemoteConfig.getString("", "Application", "PrivacyPolicyURL"), false, false);
                context.startActivity(privacyIntent);
                break;
            case R.id.b4j:
                // Both listener calls come before any event is logged.
                dismissListener.pause();
                dismissListener.resume();
                Analytics.logEvent("Opening_Start_Clicked");
                // The extra set-as-home events are logged only while SafeMode is active, and
                // Huawei devices log one more event.
                if (SafeMode.isActive()) {
                    Analytics.logEvent("Opening_Start_SetAsHome_Default", true);
                    if (DeviceFlags.isHuawei) {
                        Analytics.logEvent("Opening_Start_SetAsHome_Default_Huawei", true);
                    }
                    SetAsHomeAnalytics2.logStartSetAsHome();
                }

                break;
        }
    }

    public void setOnDismissListener(Pausable dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true whatever super returns consumes every touch, so touches on empty parts of
        // the page never reach views underneath.
        super.onTouchEvent(ev);
        return true;
    }
}
