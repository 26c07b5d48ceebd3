/*
 * Presents four looping video thumbnails, animates them in, and on a tap asks for phone and
 * contacts access before growing the tapped thumbnail into a centre card with a full-size preview
 * video. onFinishInflate wires the views and video sources, onAttachedToWindow starts playback,
 * and startIntro runs the staggered entrance. A thumbnail tap goes through showAccessDialog,
 * requestPermissionsFor, the system request and onPermissionResult, then openThemeIfPermitted,
 * which runs openTheme and the copy-and-select call. The pending action, the dialog and its index
 * are shared state across those steps. Leaving the screen is signalled by calling pause() then
 * resume() on the Pausable given to setOnDismissListener, and the host must forward permission
 * results to onPermissionResult.
 */
package com.brileto.color.phone.ringtone.flash.welcome;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltaria.assistant.receiver.IncomingCallReceiver;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.BaseDialog2;
import com.brileto.color.phone.ringtone.flash.CallServiceLauncher;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.InterpolatorFactory;
import com.brileto.color.phone.ringtone.flash.Pausable;
import com.brileto.color.phone.ringtone.flash.PermissionHelper;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ScreenFlashVideoManager;
import com.brileto.color.phone.ringtone.flash.SystemCheckUtils;
import com.brileto.color.phone.ringtone.flash.view.TextureVideoView;

import java.util.ArrayList;
import java.util.List;

public class ChooseThemeLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Index-aligned with themeNames, themeResIds and themeItems: index i of each array means the
     * same theme, and the value at i is passed with the raw resource to copyRawVideoAndSelect when
     * theme i is opened.
     */
    private int[] themeCodes = new int[]{
            14,
            83,
            71,
            32
    };

    //must be same sequence with above
    private String[] themeNames = new String[]{"shining", "bear", "ring", "dance"};

    /**
     * Raw videos for the full-size preview and for the copy on selection; index i must match
     * themeItems[i], whose order is fixed by the view ids a_2 to a_5 in onFinishInflate and again
     * in onClick.
     */
    private int[] themeResIds = new int[]{
            R.raw.shining,
            R.raw.d,
            R.raw.l,
            R.raw.dance
    };

    private Drawable backgroundDrawable;

    private View skipButton;
    private View bottomPanel;
    private View centerCard;
    private View headerView;
    private View gotItButton;
    private View cardShadow;
    private View subtitleView;
    private TextView titleView;
    private TextureVideoView previewVideo;

    /**
     * Filled in onFinishInflate, which runs before measure, layout and attach, so onLayout and
     * onAttachedToWindow can iterate it without null checks.
     */
    private RoundCornerTextureVideoView[] themeItems;

    /**
     * Null when no dialog is alive; the OK handler sets it back to null so the next tap builds a
     * new one.
     */
    private Dialog accessDialog;
    private int accessDialogIndex;
    private Pausable dismissListener;

    /**
     * Set by requestPermissionsFor and run either at once or from onPermissionResult once request
     * code 20 comes back.
     */
    private Runnable pendingAction;


    public ChooseThemeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        backgroundDrawable = getResources().getDrawable(R.drawable.iv);
        setBackgroundDrawable(backgroundDrawable);

        String pkg = getContext().getPackageName();

        // Each thumbnail loops a packaged video and gets a top-to-bottom gradient mask plus a
        // title string and colour; the four blocks differ only in view id, video and colours.
        themeItems = new RoundCornerTextureVideoView[4];
        themeItems[0] = (RoundCornerTextureVideoView) findViewById(R.id.a_2);
        themeItems[0].setLooping(true);
        themeItems[0].setVideoURI(Uri.parse("android.resource://" + pkg + "/2131296270"));
        themeItems[0].setMaskDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{2688579, -14088637}));
        themeItems[0].setTitleStyle(R.string.bm2, -1215280);

        themeItems[1] = (RoundCornerTextureVideoView) findViewById(R.id.a_3);
        themeItems[1].setLooping(true);
        themeItems[1].setVideoURI(Uri.parse("android.resource://" + pkg + "/2131296259"));
        themeItems[1].setMaskDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{5268784, -11508432}));
        themeItems[1].setTitleStyle(R.string.bly, -403839);

        themeItems[2] = (RoundCornerTextureVideoView) findViewById(R.id.a_4);
        themeItems[2].setLooping(true);
        themeItems[2].setVideoURI(Uri.parse("android.resource://" + pkg + "/2131296268"));
        themeItems[2].setMaskDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{4130863, -12646353}));
        themeItems[2].setTitleStyle(R.string.bm1, -806223);

        themeItems[3] = (RoundCornerTextureVideoView) findViewById(R.id.a_5);
        themeItems[3].setLooping(true);
        themeItems[3].setVideoURI(Uri.parse("android.resource://" + pkg + "/2131296260"));
        themeItems[3].setMaskDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{599401, -16177815}));
        themeItems[3].setTitleStyle(R.string.blz, -7287558);

        skipButton = findViewById(R.id.a9z);
        bottomPanel = findViewById(R.id.a9y);
        centerCard = findViewById(R.id.a_0);
        headerView = findViewById(R.id.a9x);
        previewVideo = (TextureVideoView) findViewById(R.id.a9w);
        gotItButton = findViewById(R.id.a_8);
        subtitleView = findViewById(R.id.a_7);
        titleView = (TextView) findViewById(R.id.a_6);
        cardShadow = findViewById(R.id.a_9);

        headerView.setBackgroundResource(R.drawable.iz);

        skipButton.setOnClickListener(this);
        gotItButton.setOnClickListener(this);

        // The listener removes itself on its first call so the shader is set once, and it waits
        // for layout because the gradient spans getWidth(), which is only real after the view has
        // been laid out.
        titleView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                titleView.removeOnLayoutChangeListener(this);

                titleView.getPaint().setShader(new LinearGradient(0, 0, titleView.getWidth(), 0, -65392, -808131, Shader.TileMode.CLAMP));
            }
        });

        // Pushes the got-it button and the a_1 view up by the bottom inset; onFinishInflate runs
        // once per inflated instance, so the margins are not increased twice.
        int bottomInset = DimenUtils.getBottomInset(getContext());

        RelativeLayout.LayoutParams gotItParams = (LayoutParams) gotItButton.getLayoutParams();
        gotItParams.bottomMargin += bottomInset;

        RelativeLayout.LayoutParams supportParams = (LayoutParams) findViewById(R.id.a_1).getLayoutParams();
        supportParams.bottomMargin += bottomInset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The header sits at 38% of the screen height, e.g. a 2000 px screen gives a 760 px top
        // margin; it is assigned rather than added, so repeated measures don't accumulate, and it
        // must be set before super.onMeasure uses it.
        int topMargin = (int) (DimenUtils.getScreenHeight(getContext()) * 0.38);

        RelativeLayout.LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Measure has already run, so the card's measured size is valid here; each thumbnail's
        // content gets 78% by 82% of the card, e.g. 1000x1200 gives 780x984, before children are
        // laid out. openTheme uses the same 0.78 and 0.82 ratios for its target size, so they must
        // change together.
        int cardWidth = centerCard.getMeasuredWidth();
        int cardHeight = centerCard.getMeasuredHeight();

        int videoWidth = (int) (cardWidth * 0.78f);
        int videoHeight = (int) (cardHeight * 0.82f);

        for (RoundCornerTextureVideoView item : themeItems) {
            item.setContentSize(videoWidth, videoHeight);
        }

        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Counts onError callbacks from all four thumbnails; it is never reset here, and the exit
     * below fires only when it equals exactly 4, so further errors don't repeat it.
     */
    private int readyCount = 0;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each thumbnail routes its clicks to onClick, where the view id picks the theme index,
        // and starts playing as soon as the layout is attached.
        for (final RoundCornerTextureVideoView item : themeItems) {
            item.setOnClickListener(this);
            item.getViewoView().setPlayListener(new TextureVideoView.PlayListener() {
                @Override
                public void onInfo(int arg0, int arg1) {
                }

                @Override
                public void onError(int arg0, int arg1) {
                    ++readyCount;

                    // All previews failed to play: leave the welcome screen
                    if (readyCount == 4) {
                        // The failure event is logged only when a listener is present to take the
                        // user away.
                        if (dismissListener != null) {
                            dismissListener.pause();
                            dismissListener.resume();
                            Analytics.logSimpleEvent("Opening_CallFlash_PlayFailed");
                        }
                    }
                }

                @Override
                public void onCompletion() {
                }

                @Override
                public void onPrepared() {
                }
            });
            item.playVideo();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Any open access dialog is closed so it doesn't outlive the layout.
        super.onDetachedFromWindow();

        if (accessDialog != null) {
            accessDialog.dismiss();
        }

        boolean hasPhonePermission = PermissionHelper.checkPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        boolean hasContactsPermission = PermissionHelper.checkPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;

        boolean hasAccessPermission;

        // With phone state access granted, the incoming-call handler is initialised and the call
        // service launched as the welcome screen goes away.
        if (PermissionHelper.checkPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            IncomingCallReceiver.CallStateHandler.init();
            CallServiceLauncher.launch();
        }
        if (PermissionHelper.checkPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

        }

        hasAccessPermission = hasPhonePermission && hasContactsPermission && SystemCheckUtils.hasExtraAccess();

        // Builds a marker of which accesses are held, e.g. phone and contacts without the extra
        // access gives "phone+contact+", and sends it with the access-check event.
        String analyisHint = "";
        if (hasPhonePermission) {
            analyisHint += "phone+";
        }
        if (hasContactsPermission) {
            analyisHint += "contact+";
        }
        if (SystemCheckUtils.hasExtraAccess()) {
            analyisHint += "Na";
        }

        Analytics.logEventWithParam("Loading_AccessCheck", true, "type", analyisHint);
    }

    void setOnDismissListener(Pausable listener) {
        dismissListener = listener;
    }

    /**
     * Entry point the owner calls to start the entrance animation.
     */
    void startIntro() {
        animateEntrance();
    }

    /**
     * Hides every thumbnail's video, mask and title, then starts them at 200, 280, 280 and 380 ms.
     * The skip button and bottom panel start hidden, with the panel 45dp lower, and rise and fade
     * in at 280 ms over 400 ms.
     */
    private void animateEntrance() {
        Interpolator fastOutSlowIn = InterpolatorFactory.create(0.4f, 0.8f, 0.74f, 1f);
        Interpolator fastOutLinearIn = InterpolatorFactory.create(0.26f, 0, 0.6f, 0.2f);

        for (RoundCornerTextureVideoView item : themeItems) {
            item.getViewoView().setAlpha(0);
            item.getMask().setAlpha(0);
            item.getTitle().setAlpha(0);
        }

        postDelayed(() -> {
            animateThemeIn(themeItems[0], fastOutSlowIn, fastOutLinearIn);
        }, 200);

        postDelayed(() -> {
            animateThemeIn(themeItems[1], fastOutSlowIn, fastOutLinearIn);
        }, 280);

        postDelayed(() -> {
            animateThemeIn(themeItems[2], fastOutSlowIn, fastOutLinearIn);
        }, 280);

        postDelayed(() -> {
            animateThemeIn(themeItems[3], fastOutSlowIn, fastOutLinearIn);
        }, 380);

        skipButton.setAlpha(0);
        bottomPanel.setTranslationY(DimenUtils.dpToPx(45));
        bottomPanel.setAlpha(0);

        postDelayed(() -> {
            skipButton.animate().alpha(1).setDuration(400).setInterpolator(fastOutLinearIn).start();
            bottomPanel.animate().translationY(0).alpha(1).setInterpolator(fastOutSlowIn).setDuration(400).start();
        }, 280);
    }

    /**
     * Reads the item's size when it starts, so the item must already be laid out. The clip height
     * grows from 20% to 100%, and tY keeps it centred vertically: with maxHeight 400 and fraction
     * 0.2 the height is 80 and tY is 160, leaving 160 px below as well.
     */
    private void animateThemeIn(final RoundCornerTextureVideoView item, Interpolator fastOutSlowIn, Interpolator fastOutLinearIn) {
        ValueAnimator videoSizeAni = ValueAnimator.ofFloat(0.2f, 1);
        final int maxWidth = item.getWidth();
        final int maxHeight = item.getHeight();
        videoSizeAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                int height = (int) (maxHeight * fraction);
                int tY = (int) ((maxHeight / 2) * (1 - fraction));
                item.updatePath(maxWidth, height, 0, tY);
            }
        });
        videoSizeAni.setDuration(300);
        videoSizeAni.setInterpolator(fastOutSlowIn);
        videoSizeAni.start();

        item.getViewoView().setAlpha(0.5f);
        item.getViewoView().animate().alpha(1).setDuration(300).start();

        item.getMask().animate().alpha(1).setDuration(380).setInterpolator(fastOutLinearIn).start();
        item.getTitle().animate().alpha(1).setDuration(380).setInterpolator(fastOutLinearIn).start();
    }

    /**
     * Disables every thumbnail first so a second tap can't start another open. A 150 ms shrink
     * then leads into the card move, while a fade-in posted after the same 150 ms brings in the
     * card, titles and button, and a further 400 ms later the preview starts.
     */
    private void openTheme(final int selectedIndex) {
        for (RoundCornerTextureVideoView item : themeItems) {
            item.setClickable(false);
        }

        Analytics.logEventWithParam("Open_CallFlash_Clicked", true, "type", themeNames[selectedIndex]);

        final RoundCornerTextureVideoView item = themeItems[selectedIndex];
        final int maxWidth = item.getWidth();
        final int maxHeight = item.getHeight();
        ValueAnimator fadeAni = ValueAnimator.ofFloat(0, 1);
        fadeAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float total = 0.08f;
                float fraction = animation.getAnimatedFraction();
                // Shrinks the clip by up to 8% while keeping it centred: a 500 px width ends at
                // 460 px with a 20 px left offset.
                item.updatePath((int) (maxWidth * (1 - total * fraction)), (int) (maxHeight * (1 - total * fraction)), (int) (maxWidth * total / 2 * fraction), (int) (fraction * (maxHeight * total / 2)));
            }
        });
        fadeAni.setDuration(150);
        fadeAni.start();

        // All positions are in window coordinates, so the item and the card can be compared even
        // though they sit in different parents.
        final int[] itemLocation = new int[2];

        TextureVideoView video = item.getViewoView();
        int[] videoLocation = new int[2];
        video.getLocationInWindow(videoLocation);

        int[] theThemesLocation = new int[2];
        centerCard.getLocationInWindow(theThemesLocation);
        int theThemesWidth = centerCard.getWidth();
        int theThemesHeight = centerCard.getHeight();
        final int videoWidth = (int) (theThemesWidth * 0.78f);

        // The 0.11 left edge and 0.09 top edge are half of the unused 22% width and 18% height,
        // which centres the 78% by 82% target in the card.
        final int videoStartX = (int) (theThemesWidth * 0.110000014f + theThemesLocation[0]);
        final int videoStartY = videoLocation[1];
        final int videoEndY = (int) (theThemesLocation[1] + theThemesHeight * 0.09f);
        final int deltaY = videoStartY - videoEndY;

        item.getLocationInWindow(itemLocation);
        // The offset between the item's centred clip and the target area. With the item left at
        // 100, maxWidth 500, card left 0 and width 1000: videoStartX is 110, videoWidth 780, so
        // deltaX is 100 - 110 + (500 - 780) / 2 = -150.
        final int deltaX = itemLocation[0] - videoStartX + (maxWidth - videoWidth) / 2;

        final float startScale = 0.08f;
        final int widthGap = videoWidth - maxWidth;
        final int heightGap = (int) (theThemesHeight * 0.82f) - maxHeight;
        final ValueAnimator boundsAni = ValueAnimator.ofFloat(0, 1);
        boundsAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // At fraction 0 this gives 92% of the item size with a 4% offset, exactly where
                // the shrink step ended, so there is no jump; at fraction 1 it reaches maxWidth
                // plus widthGap, i.e. videoWidth, and the same holds for height.
                int popItemWidth = (int) (maxWidth * (1 - startScale) + (widthGap + maxWidth * startScale) * fraction);
                int popItemHeight = (int) (maxHeight * (1 - startScale) + (heightGap + maxHeight * startScale) * fraction);
                int vX = (maxWidth - popItemWidth) / 2;
                int vY = (maxHeight - popItemHeight) / 2;
                item.updatePath(popItemWidth, popItemHeight, vX, vY);

                // The card and its shadow slide from the item's position back to their own, while
                // the item moves the opposite way, so both meet at the card's final place; with
                // deltaX -150 the item ends 150 px to the right.
                centerCard.setTranslationX(deltaX * (1 - fraction));
                centerCard.setTranslationY(deltaY * (1 - fraction));

                cardShadow.setTranslationX(deltaX * (1 - fraction));
                cardShadow.setTranslationY(deltaY * (1 - fraction));

                item.setTranslationX(-deltaX * fraction);
                item.setTranslationY(fraction * -deltaY);
            }
        });
        boundsAni.setInterpolator(InterpolatorFactory.create(0.66f, 0, 0.34f, 1));
        boundsAni.setDuration(550);
        // Once the shrink ends, the card and shadow are placed over the item but fully
        // transparent. Clipping is turned off on the item because the growing path can reach past
        // the item's own bounds.
        fadeAni.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                centerCard.setTranslationX(deltaX);
                centerCard.setTranslationY(deltaY);
                centerCard.setAlpha(0);
                centerCard.setVisibility(VISIBLE);

                cardShadow.setTranslationX(deltaX);
                cardShadow.setTranslationY(deltaY);
                cardShadow.setAlpha(0);
                cardShadow.setVisibility(VISIBLE);

                item.setClipChildren(false);
                item.setClipToPadding(false);

                boundsAni.start();

                headerView.setAlpha(0);
                headerView.setVisibility(VISIBLE);
                headerView.animate().alpha(1).setDuration(400).start();
            }
        });

        ValueAnimator fadeIn = ValueAnimator.ofFloat(0, 1);
        fadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                centerCard.setAlpha(fraction);
                cardShadow.setAlpha(fraction);
            }
        });
        fadeIn.setDuration(400);
        postDelayed(() -> {
            fadeIn.start();

            // The skip button and bottom panel shrink to 87% and drift right and down while fading
            // out.
            bottomPanel.animate().alpha(0).translationX(DimenUtils.dpToPx(20)).translationY(DimenUtils.dpToPx(40)).scaleX(0.87f).scaleY(0.87f).setDuration(350).start();

            skipButton.animate().alpha(0).translationX(DimenUtils.dpToPx(20)).translationY(DimenUtils.dpToPx(43.33f)).scaleX(0.87f).scaleY(0.87f).setDuration(350).start();

            Interpolator fastoutDecelerate = InterpolatorFactory.create(0.32f, 0.94f, 0.6f, 1f);

            titleView.setTranslationY(DimenUtils.dpToPx(80));
            titleView.setAlpha(0.5f);
            titleView.setVisibility(VISIBLE);
            titleView.animate().alpha(1).translationY(0).setInterpolator(fastoutDecelerate).setDuration(330).start();

            subtitleView.setTranslationY(DimenUtils.dpToPx(80));
            subtitleView.setAlpha(0.5f);
            subtitleView.setVisibility(VISIBLE);
            subtitleView.animate().alpha(1).translationY(0).setInterpolator(fastoutDecelerate).setDuration(400).start();

            gotItButton.setTranslationY(DimenUtils.dpToPx(80));
            gotItButton.setAlpha(0.5f);
            gotItButton.setVisibility(VISIBLE);
            gotItButton.animate().alpha(1).translationY(0).setInterpolator(fastoutDecelerate).setDuration(480).start();

            // Each unselected thumbnail scales toward the grid centre: indices 0 and 1 pivot on
            // their bottom edge and even indices on their right edge, so index 0 shrinks toward
            // its bottom-right corner and index 3 toward its top-left. Their videos pause once the
            // fade ends. The selected one keeps its video but loses its title and mask.
            for (int i = 0; i < themeItems.length; i++) {
                final int itemIndex = i;
                if (itemIndex != selectedIndex) {
                    float pivotY = 0;
                    if (itemIndex < 2) {
                        pivotY = themeItems[itemIndex].getHeight();
                    }
                    float pivotX = 0;
                    if (itemIndex % 2 == 0) {
                        pivotX = themeItems[itemIndex].getWidth();
                    }

                    themeItems[itemIndex].setPivotX(pivotX);
                    themeItems[itemIndex].setPivotY(pivotY);

                    themeItems[itemIndex].setClickable(false);

                    themeItems[itemIndex].animate().alpha(0).scaleX(0.85f).scaleY(0.85f).withEndAction(() -> {
                        themeItems[itemIndex].pauseVideo();
                    }).setDuration(350).start();
                } else {
                    themeItems[itemIndex].getTitle().animate().alpha(0).setDuration(350).start();
                    themeItems[itemIndex].getMask().animate().alpha(0).setDuration(350).start();
                }
            }

            postDelayed(() -> {
                getResources();
                String pkg = getContext().getPackageName();
                // Loads the raw video for the selected index into the full-size preview.
                previewVideo.setVideoURI(Uri.parse("android.resource://" + pkg + "/" + themeResIds[selectedIndex]));
                previewVideo.setLooping(true);
                previewVideo.setPlayListener(new TextureVideoView.PlayListener() {
                    @Override
                    public void onInfo(int arg0, int arg1) {
                        // Keep the full-size preview in sync with the selected thumbnail
                        if (arg0 == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // Seeks to the thumbnail's current position so the enlarged video
                            // picks up where the small one is.
                            previewVideo.seekTo(themeItems[selectedIndex].getViewoView().getCurrentPosition());
                        }
                    }

                    @Override
                    public void onError(int arg0, int arg1) {
                    }

                    @Override
                    public void onCompletion() {
                    }

                    @Override
                    public void onPrepared() {
                    }
                });
                previewVideo.play();
            }, 400);
        }, 150);
    }

    private void showAccessDialog(final int index) {
        // The dialog is built only when none exists. The OK handler reads the index of the latest
        // click, so a reused dialog opens the theme that was tapped last.
        accessDialogIndex = index;
        if (accessDialog == null) {
            BaseDialog2.Builder builder = new BaseDialog2.Builder(getContext(), R.style.eg);
            builder.setTitle(R.string.pi);
            builder.setMessage(R.string.pg);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissionsFor(accessDialogIndex);

                    // Clearing the field lets onDetachedFromWindow skip it and makes the next tap
                    // build a fresh dialog.
                    if (accessDialog != null) {
                        accessDialog.dismiss();
                        accessDialog = null;
                    }

                    Analytics.logEvent("Opening_AccessAskPage_Clicked", true);
                }
            });
            accessDialog = builder.create();
        }
        accessDialog.show();
        Analytics.logEvent("Opening_AccessAskPage_Showed", true);
    }

    /**
     * Collects only the permissions still missing, so there are at most three entries.
     * ANSWER_PHONE_CALLS is added only when phone state is missing, the feature flag is on and
     * that permission isn't granted either. With nothing missing the stored action runs at once;
     * otherwise it waits for request code 20, and the context must be an Activity for the cast.
     */
    private void requestPermissionsFor(final int index) {
        List<String> requestPermissionsList = new ArrayList<>(3);

        if (!hasPhonePermission()) {
            Analytics.logEventWithParam("PhoneAccess_Requested", true, "Type", "Opening");
            EventLogger.logEventWithParams("Permissions_Access_Analysis", "Phone_Access_Requested", "Opening");
            requestPermissionsList.add(Manifest.permission.READ_PHONE_STATE);

            if (FeatureFlags2.canAnswerCalls) {
                if (PermissionHelper.checkPermission(getContext(), Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionsList.add(Manifest.permission.ANSWER_PHONE_CALLS);
                }
            }
        }

        if (!hasContactsPermission()) {
            Analytics.logEventWithParam("ContactsAccess_Requested", true, "Type", "Opening");
            EventLogger.logEventWithParams("Permissions_Access_Analysis", "Contacts_Access_Requested", "Opening");
            requestPermissionsList.add(Manifest.permission.READ_CONTACTS);
        }

        String[] requestPermissions = requestPermissionsList.toArray(new String[requestPermissionsList.size()]);

        pendingAction = () -> {
            openThemeIfPermitted(index);
        };

        if (requestPermissions.length == 0) {
            pendingAction.run();
        } else {
            PermissionHelper.requestPermissions((Activity) getContext(), requestPermissions, 20);
        }
    }

    /**
     * The host must forward its permission results here. The grant results aren't inspected: for
     * code 20 the stored action runs either way, and openThemeIfPermitted rechecks the permissions
     * itself.
     */
    protected void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult((Activity) getContext(), requestCode, permissions, grantResults);
        switch (requestCode) {
            case 20:
                pendingAction.run();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The skip and got-it buttons leave the screen through the dismiss listener, while the
        // four thumbnail ids map to indices 0 to 3 in the same order as themeItems.
        switch (v.getId()) {
            case R.id.a9z:
                Analytics.logEvent("Open_CallFlash_SkipBtn_Clicked", true);
                if (dismissListener != null) {
                    dismissListener.pause();
                    dismissListener.resume();
                }
                break;

            case R.id.a_2:
                showAccessDialog(0);
                break;

            case R.id.a_3:
                showAccessDialog(1);
                break;

            case R.id.a_4:
                showAccessDialog(2);
                break;

            case R.id.a_5:
                showAccessDialog(3);
                break;

            case R.id.a_8:
                Analytics.logSimpleEvent("Open_CallFlash_SucceedPage_GotIt_Clicked");
                if (dismissListener != null) {
                    dismissListener.pause();
                    dismissListener.resume();
                }
                break;
        }
    }

    /**
     * Consumes every touch that reaches the layout itself, so touches on empty areas are never
     * passed on to whatever lies underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private boolean hasPhonePermission() {
        return PermissionHelper.checkPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasContactsPermission() {
        return PermissionHelper.checkPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requires both phone and contacts access; the extra access checked on detach is not needed
     * here. On success it starts the opening animation and copies and selects the video with the
     * code at the same index; otherwise it leaves the screen.
     */
    private void openThemeIfPermitted(final int index) {
        if (hasPhonePermission() && hasContactsPermission()) {
            openTheme(index);
            ScreenFlashVideoManager.copyRawVideoAndSelect(themeResIds[index], themeCodes[index]);
        } else {
            dismissListener.pause();
            dismissListener.resume();
        }
    }
}
