/*
 * Translucent full-screen activity that shows a guide card asking the user to grant phone and
 * contacts permission for the call assistant. onCreate builds the card with buildGuideView and
 * reads the access type from the intent. The card's flash button asks for the permissions. The
 * result callbacks for request code 21 and activity result 1234 turn the assistant on once both
 * permissions are held. dismissGuide fades the root view out over 400 ms and then finishes, and
 * the dismissed flag stops outside touches and the flash button from acting again once the fade
 * has begun.
 */
package com.brileto.color.phone.ringtone.flash.screenflash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.BaseCard;
import com.brileto.color.phone.ringtone.flash.CallAssistantGuide;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.GuideItemInfo;
import com.brileto.color.phone.ringtone.flash.GuideText;
import com.brileto.color.phone.ringtone.flash.PermissionHelper;
import com.brileto.color.phone.ringtone.flash.PermissionSettings;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.view.RevealFlashButton;

public class CallAssistantGuideActivity extends BaseActivity {
    /**
     * Holds the guide card and is also the view faded out on dismissal.
     */
    private FrameLayout guideRoot;
    /**
     * Set by the first dismissal. Outside touches and the flash button check it before acting.
     */
    private boolean dismissed;
    /**
     * Stays -1 when the intent has no extra. A value of 3 logs the floating-show event, and the
     * value is passed to logGuideOkClick.
     */
    private int accessType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ia);
        // The translucent status and navigation flags exist only from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        guideRoot = (FrameLayout) findViewById(R.id.iq);
        // The card has a fixed width of 310 dp converted to pixels, wraps its content in height
        // and is centered in the root.
        FrameLayout.LayoutParams msgParams = new FrameLayout.LayoutParams(DimenUtils.dpToPx(310.0F), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        guideRoot.setBackgroundResource(R.color.a7);
        guideRoot.addView(buildGuideView(this), msgParams);
        accessType = getIntent().getIntExtra("intent_call_assistant_guide_access_type", -1);
        // Only access type 3 logs the show event; -1 and any other value log nothing here.
        if (accessType == 3) {
            Analytics.logEventWithFlag("CallAssistant_Floating_Show", true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // There are three outcomes. With both permissions the assistant is turned on and the
            // guide closes. With a permanent denial, app settings open and the guide stays up.
            // Otherwise the permission state is reset and the guide closes. Every outcome then
            // forwards the result to PermissionHelper.
            case 21:
                if (CallAssistantGuide.hasPhoneAndContactsPermission(this)) {
                    CallAssistantGuide.enableCallAssistant();
                    dismissGuide();
                } else if (CallAssistantGuide.isPermissionPermanentlyDenied(this)) {
                    PermissionSettings.openAppSettings(this, true);
                } else {
                    PermissionSettings.resetPermissionState();
                    dismissGuide();
                }
                PermissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returning from the launched screen always closes the guide, and the assistant is
            // turned on only if both permissions are now held.
            case 1234:
                if (CallAssistantGuide.hasPhoneAndContactsPermission(this)) {
                    CallAssistantGuide.enableCallAssistant();
                }
                dismissGuide();
                break;
        }
    }

    /**
     * Gets only touches that no child consumed. The card container consumes its own touches, so
     * only taps outside the card dismiss. Returns false either way.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dismissed) {
            dismissGuide();
        }
        return false;
    }

    private void dismissGuide() {
        // Set before the fade begins, so outside touches and the flash button do nothing during
        // the 400 ms animation.
        dismissed = true;
        // finish() is called from onAnimationEnd, so the activity closes only after the fade
        // completes.
        guideRoot.animate().alpha(0f).setDuration(400)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish();
                    }
                });
    }

    private ViewGroup buildGuideView(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent. Its layout params come from addView in onCreate.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.hg, null);

        LinearLayout guideContainer = (LinearLayout) rootView.findViewById(R.id.tv);
        ((ViewGroup.MarginLayoutParams) guideContainer.getLayoutParams()).topMargin = 0;

        ImageView actionClose = (ImageView) rootView.findViewById(R.id.u2);
        actionClose.setImageResource(R.drawable.ajn);
        actionClose.setOnClickListener(v -> dismissGuide());

        // Consuming every touch on the card keeps it from reaching the activity's onTouchEvent, so
        // taps inside the card don't dismiss the guide.
        guideContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {return true;}
        });

        final RevealFlashButton guideFlashButton = (RevealFlashButton) rootView.findViewById(R.id.u1);
        GuideItemInfo guideItemInfo = new GuideItemInfo(R.color.eq, 0, 0, 0, R.drawable.a1p, R.color.dv);

        TypedValue value = new TypedValue();
        // The dimension is read as a raw float with references resolved. The same TypedValue is
        // reused for the description size below.
        context.getResources().getValue(R.dimen.ib, value, true);
        float titleSize = value.getFloat();
        GuideText guideText = new GuideText(context.getResources().getString(R.string.kh),
                context.getResources().getColor(R.color.g2), titleSize);

        context.getResources().getValue(R.dimen.i8, value, true);
        float descSize = value.getFloat();
        GuideText guideDesc = new GuideText(context.getResources().getString(R.string.ke),
                context.getResources().getColor(R.color.g0), descSize);
        BaseCard.build(rootView, context, guideItemInfo, guideText, guideDesc, null, 0);

        guideFlashButton.setVisibility(View.VISIBLE);
        guideFlashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dismissed) {
                    // A true result closes the guide at once. Otherwise the guide stays until a
                    // permission or activity result arrives. The click is logged in both cases,
                    // but only while the guide has not been dismissed.
                    if (CallAssistantGuide.requestPermissions(context)) {
                        dismissGuide();
                    }

                    CallAssistantGuide.logGuideOkClick(accessType);
                }
            }
        });

        // Three sweeps are posted at 1.5 s, 3 s and 4.5 s on the button's UI thread, giving a
        // repeating highlight.
        guideFlashButton.postDelayed(() -> guideFlashButton.animateSweep(), 1500L);
        guideFlashButton.postDelayed(() -> guideFlashButton.animateSweep(), 3000L);
        guideFlashButton.postDelayed(() -> guideFlashButton.animateSweep(), 4500L);

        return rootView;
    }

}
