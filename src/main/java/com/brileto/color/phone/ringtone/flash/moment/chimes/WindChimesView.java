/*
 * Shows a chime image hanging from a rope. It fades and scales in, and it can flip between its own
 * drawable and a downloaded chime picture while swinging. It can also be dragged down to pull a
 * MomentLayout into view. Touches and clicks go through the linked MomentLayout, so
 * setMomentLayout must run first. The animators built here read the view's current transform when
 * they start, so delayed steps continue from where earlier ones stopped, and the RopeView from
 * setRopeView is redrawn, faded and offset along with them. refreshChimes rebuilds the chimes list
 * from remote config.
 */
package com.brileto.color.phone.ringtone.flash.moment.chimes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import com.bravoria.gamecenter.Game;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AnimatorFactory;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.DensityUtils;
import com.brileto.color.phone.ringtone.flash.Downloader;
import com.brileto.color.phone.ringtone.flash.DownloadTask;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;
import com.brileto.color.phone.ringtone.flash.GameCenter;
import com.brileto.color.phone.ringtone.flash.LauncherContext;
import com.brileto.color.phone.ringtone.flash.MainHandler;
import com.brileto.color.phone.ringtone.flash.MomentRunnables;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.StorageUtils;
import com.brileto.color.phone.ringtone.flash.moment.chimes.MomentLayout.MomentSlideListener;
import com.selvivo.view.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view is its own click listener, and onTouchEvent calls super first so press, click and
 * long-click tracking run underneath the drag logic.
 */
public class WindChimesView extends RoundImageView implements View.OnClickListener {
    private static final String TAG = WindChimesView.class.getSimpleName();
    final static float density = DensityUtils.dpToPx(1.0f);
    /**
     * Chimes whose thumbnail was found on disk; refreshChimes replaces the contents while holding
     * this list's monitor.
     */
    final List<Chime> chimes = new ArrayList<>();
    // 0: idle, 1: dragging, 2: released after a drag
    int touchState = 0;
    /**
     * Vertical travel beyond this many pixels from the down point starts a drag; it stays 0 when
     * the one-argument constructor is used.
     */
    int touchSlop;
    /**
     * Raw screen Y of the last ACTION_DOWN, so the drag offset ignores this view's own
     * translation.
     */
    float touchDownY;
    /**
     * True while a drag moves the view; drop animators and end listeners leave translationY alone
     * while it is set, and an UP or CANCEL that ended no drag clears it.
     */
    boolean pulledDown;
    MomentLayout momentLayout;
    RopeView ropeView;
    AnimatorSet flipAnimator;
    AnimatorSet idleAnimator;
    /**
     * Kept so ACTION_DOWN can reinstall the long click after a drag removed it.
     */
    View.OnLongClickListener originLongClickListener;
    private Drawable originalDrawable;
    private AnimatorSet fadeInAnimator;
    private String imagePath;
    private float ropeOffset;
    private CircleView circleView;
    private WindChimesView.Chime defaultChime;

    public WindChimesView(Context context) {
        super(context);
    }

    public WindChimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        setOnClickListener(this);
        // Pivot needs a width, so this waits for the first layout with width > 0, removes itself,
        // and hinges rotation and scale on the top edge's midpoint (width 101 gives pivot X 50).
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (getWidth() > 0) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setPivotX(getWidth() / 2);
                    setPivotY(0);
                }
            }
        });
        // Chime with no game set here; onClick checks its game to choose between the layout and
        // the game center.
        defaultChime = new Chime("Air Moment", null, 0xEE6060, 0xF5DFDF);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Shows the built-in drawable until a flip swaps in a chime picture, then queues the chime
        // list load.
        setImageResource(R.drawable.apz);
        refreshChimes();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Without a game the click goes to the layout; with one, the game opens and the layout
        // runnable is posted a second later. Reporting and analytics run in both cases.
        if (defaultChime.game == null) {
            momentLayout.onChimesClick();
        } else {
            GameCenter.getInstance().openGame(defaultChime.game, 9);
            postDelayed(MomentRunnables.forLayout(momentLayout), 1000L);
        }
        GameCenter.getInstance().reportEntry();
        Analytics.logEvent("GameCenter_Show", "type", "WindBellClick");
        GameCenter.getInstance().trackSource("other");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super's result is ignored because this method decides consumption itself, but super
        // still tracks press, click and long-click state.
        super.onTouchEvent(event);
        MomentLayout layout = this.momentLayout;
        // A new gesture blocks parent interception and restores the long-click listener that an
        // earlier drag removed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            layout.chimesView.getParent().requestDisallowInterceptTouchEvent(true);
            layout.chimesView.setOnLongClickListener(layout.chimesView.originLongClickListener);
        }
        // While the layout is sliding, the parent may intercept again and every event is
        // swallowed, so a new drag can't fight the running animation.
        if (layout.translationAnimator != null && layout.translationAnimator.isStarted()) {
            layout.chimesView.getParent().requestDisallowInterceptTouchEvent(false);
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                layout.chimesView.touchDownY = event.getRawY();
                layout.startTranslationY = layout.chimesView.getTranslationY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                layout.startTranslationY = layout.chimesView.getTranslationY();
                // A drag's release hands off to the layout animation and consumes the event. For
                // example, phone height 1400 gives threshold 200, so a translationY of 250 expands
                // to 0 and one of 150 slides back to -1400.
                if (layout.chimesView.touchState == 1) {
                    layout.chimesView.touchState = 2;
                    // Released far enough: slide the layout fully in, otherwise slide it back out
                    boolean expand = layout.chimesView.getTranslationY() >= layout.getPhoneHeight() / 7;
                    layout.animateTranslation(new MomentSlideListener(layout, expand), layout.getTranslationY(),
                            expand ? 0.0F : -layout.getPhoneHeight());
                    return true;
                }
                // A release that ended no drag falls through to return false, leaving the click to
                // super.
                layout.chimesView.pulledDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (layout.chimesView.touchState == 1) {
                    // The finger's travel is added to the baseline and clamped at 0, so dragging
                    // above the start can't go negative.
                    float offset = layout.startTranslationY + event.getRawY() - layout.chimesView.touchDownY;
                    if (offset < 0.0F) {
                        offset = 0.0F;
                    }
                    // isExpanded guards both branches, so the pull panel opens once when the
                    // offset leaves 0 and closes once when it returns.
                    if (offset > 0.0F && !layout.pullPanel.isExpanded()) {
                        Map<String, Object> extras = new HashMap<>(1);
                        extras.put("wind_chime_pulled_down", Boolean.TRUE);
                        layout.pullPanel.callback.startViewWithFlags(layout, 1, extras);
                    } else if (offset <= 0.0F && layout.pullPanel.isExpanded()) {
                        layout.pullPanel.callback.finishView(false, layout);
                    }
                    if (layout.getHeight() > 0) {
                        // The layout rests at -phoneHeight and moves down by offset, and values
                        // past 0 are skipped. With height 1400, offset 300 gives -1100, while
                        // offset 1500 gives +100 and is not applied.
                        float translationY = -layout.getPhoneHeight() + offset;
                        if (translationY <= 0.0F) {
                            layout.setTranslationY(translationY);
                        }
                    }
                    layout.updatePullOffset(offset);
                    layout.chimesView.pulledDown = true;
                    return true;
                }
                WindChimesView chimesView = layout.chimesView;
                // The MOVE that crosses the slop only switches to dragging, and the layout follows
                // from the next MOVE. The long click is removed and the press dropped so a drag can't
                // also fire the long click or, on release, the click.
                if (Math.abs(event.getRawY() - chimesView.touchDownY) > chimesView.touchSlop) {
                    chimesView.touchState = 1;
                    chimesView.setOnLongClickListener(null);
                    chimesView.cancelLongPress();
                    chimesView.setPressed(false);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Unwraps a LauncherContext to its base context. A context that isn't a Launcher throws
     * ClassCastException on the cast.
     */
    final Launcher getLauncher() {
        Context c = getContext();
        return (Launcher) (c instanceof LauncherContext ? ((LauncherContext) c).getBaseContext() : c);
    }

    public final void refreshChimes() {
        // The work is posted through MainHandler, so the list changes after this call returns, not
        // during it.
        MainHandler.post(new Runnable() {
            @Override
            public final void run() {
                final List<Chime> configList = getChimesList();
                // An empty config list leaves the current chimes unchanged.
                if (configList == null || configList.isEmpty()) {
                    return;
                }

                final List<Chime> availableChimes = new ArrayList<>(configList.size());
                // Keep chimes whose thumbnail is on disk; download the missing ones
                DownloadTask downloadTask;
                for (int i = 0; i < configList.size(); i++) {
                    final Chime chime = configList.get(i);
                    // A chime with a game takes both URLs from the game, otherwise from its own
                    // fields, and either URL missing skips the chime.
                    String image = chime.game != null ? chime.game.getTopGameImageUrl() : chime.image;
                    if (image == null || image.isEmpty()) {
                        continue;
                    }
                    String thumbnail = chime.game != null ? chime.game.getIconUrl() : chime.thumbnail;
                    if (thumbnail == null || thumbnail.isEmpty()) {
                        continue;
                    }

                    // The thumbnail URL alone picks the local file, and the download writes to the
                    // same getChimeFilePath mapping, so a later refresh finds the finished file on
                    // disk.
                    final File file = new File(getChimeFilePath(thumbnail));
                    final String path = thumbnail;
                    if (!file.exists()) {
                        downloadTask = new DownloadTask(new Downloader.Request(path, getChimeFilePath(path)),
                                new DownloadTask.Callback() {
                                    @Override
                                    public final void onSuccess(Downloader.Request request) {
                                        availableChimes.add(chime);
                                        String tag = TAG;
                                    }

                                    @Override
                                    public final void onFailure() {
                                    }

                                    @Override
                                    public final void onStart() {
                                    }
                                });
                        Downloader.getInstance().enqueue(downloadTask, null);
                    } else {
                        availableChimes.add(chime);
                    }
                }
                // clear and addAll run together under the list's monitor, so code that
                // synchronizes on chimes sees either the old or the new contents.
                synchronized (chimes) {
                    String tag = TAG;
                    chimes.clear();
                    chimes.addAll(availableChimes);
                    tag = TAG;
                    chimes.size();
                }
            }
        });
    }

    /**
     * Maps a URL or file name to an absolute path in the chimes directory through
     * StorageUtils.getChimeFileName.
     */
    private static String getChimeFilePath(String fileName) {
        return (new File(StorageUtils.getChimesDir(), StorageUtils.getChimeFileName(fileName))).getAbsolutePath();
    }

    /**
     * Wraps l so a long click first lets the parent intercept again, which ACTION_DOWN had
     * blocked, and then always reports the event as consumed; l must not be null.
     */
    void setOriginOnLongClickListener(final View.OnLongClickListener l) {
        originLongClickListener = new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                getParent().requestDisallowInterceptTouchEvent(false);
                l.onLongClick(view);
                return true;
            }
        };
        setOnLongClickListener(originLongClickListener);
    }

    /**
     * Moves translationX by -distance, and rotation is -asin(translationX / getY()) in degrees:
     * translationX 10 with getY() 200 gives about -2.87. The start value is read in
     * onAnimationStart, after any start delay, so delayed swings continue from where earlier ones
     * ended.
     */
    final ValueAnimator createSwingAnimator(final float distance, int duration) {

        final ValueAnimator animator = AnimatorFactory.createFloatAnimator(0f, 1f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                final float start = getTranslationX();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        float t = animation.getAnimatedFraction();
                        setTranslationX(start - distance * t);
                        double asin = (Math.asin(getTranslationX() / getY()) / Math.PI) * 180;
                        setRotation((float) -asin);
                        ropeView.invalidate();
                    }
                });
            }
        });
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Same pattern for translationY: a negative distance moves the view down. Frames are skipped
     * while pulledDown so a drag keeps control of the vertical position.
     */
    final ValueAnimator createDropAnimator(final float distance, int duration) {
        final ValueAnimator animator = AnimatorFactory.createFloatAnimator(0f, 1f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                if (-10000.0f != -10000.0f) {
                    setTranslationY(-10000.0f);
                    invalidate();
                }
                final float start = getTranslationY();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        if (!pulledDown) {
                            float t = animation.getAnimatedFraction();
                            setTranslationY(start - distance * t);
                            ropeView.invalidate();
                        }
                    }
                });
            }
        });
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Adds distance degrees to rotationY from its value at start, wrapping at 360. Starting at 275
     * with distance 170 passes 0 (face-on) at the midpoint and ends at 445 % 360 = 85.
     */
    private ValueAnimator createRotateYAnimator(final float distance, int duration) {
        final ValueAnimator animator = AnimatorFactory.createFloatAnimator(0f, 1f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                final float start = getRotationY() % 360;
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        float t = animation.getAnimatedFraction();
                        setRotationY((start + distance * t) % 360);
                        ropeView.invalidate();
                    }
                });
            }
        });
        animator.setDuration(duration);
        return animator;
    }

    final ValueAnimator createAlphaAnimator(float start, float end, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", start, end);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Each config entry's "image" value serves as both image and thumbnail, and "main" and
     * "secondary" go through Color.parseColor, which throws on a missing or unparseable value. No
     * game is set on these chimes.
     */
    private List<WindChimesView.Chime> getChimesList() {
        List<WindChimesView.Chime> result = new ArrayList<>(40);

        List<Map<String, String>> list = (List<Map<String, String>>) (List) RemoteConfig.getList("Application", "Moment", "WindChime");
        for (Map<String, String> map : list) {
            String image = map.get("image");
            result.add(new Chime(image, image, Color.parseColor(map.get("main")), Color.parseColor(map.get("secondary"))));
        }
        return result;
    }

    void setRopeView(RopeView ropeView) {
        this.ropeView = ropeView;
    }

    void setCircleView(final CircleView circleView) {
        this.circleView = circleView;
    }

    /**
     * Ends any running fade-in at its final state, then starts this view and the rope fully
     * transparent. Alpha runs 300 ms and scale 500 ms, and the returned set is not started.
     */
    public AnimatorSet getChimesFadeIn() {
        if (fadeInAnimator != null && fadeInAnimator.isStarted()) {
            fadeInAnimator.end();
        }
        this.setAlpha(0f);
        ropeView.setAlpha(0f);
        fadeInAnimator = new AnimatorSet();
        ValueAnimator alpha = createAlphaAnimator(0, 1, 300);
        alpha.setInterpolator(new TimeInterpolator() {
            @Override
            public final float getInterpolation(float input) {
                float t = input;
                // The polynomial is clamped to [0, 1]: t = 0.1 gives about -0.0125 and becomes 0,
                // t = 0.5 gives about 0.207, and t = 1 gives about 0.994, so the end listener sets
                // exactly 1. The rope takes the same value.
                final float v = 6.0158f * t * t * t + -3.9862f * t * t * t * input + -0.8741f * t * input + -0.1692f * input + 0.0075f;
                final float t2 = v < 0f ? 0f : v;
                t = t2 > 1f ? 1f : t2;
                ropeView.setAlpha(t);
                return t;
            }
        });
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                setAlpha(1f);
                ropeView.setAlpha(1f);
            }
        });
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0, 1);
        scaleX.setDuration(500);
        scaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                // The animated fraction here is the interpolated value, which for the 0-to-1 range
                // equals scaleX.
                setScaleY(animator.getAnimatedFraction());
            }
        });
        scaleX.setInterpolator(new TimeInterpolator() {
            @Override
            public final float getInterpolation(float input) {
                float v = 0;
                if (Math.abs(input - 1f) < 0.001) {
                    v = 1f;
                } else {
                    // The curve starts near 1.10, peaks around 1.57 a third of the way in and
                    // nears 0.98 at the end, where it is snapped to exactly 1.
                    v = 1.0994f + 3.354f * input + -6.9639f * input * input + 3.4893f * input * input * input;
                }
                return v;
            }
        });
        scaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                // Scale-in grows from the center, and the end listener restores the top-center
                // pivot used for swinging.
                setPivotX(getWidth() / 2);
                setPivotY(getHeight() / 2);
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                setPivotX(getWidth() / 2);
                setPivotY(0f);
                setScaleX(1f);
                setScaleY(1f);
            }
        });

        fadeInAnimator.playTogether(alpha, scaleX);
        return fadeInAnimator;
    }

    /**
     * Builds a 3.5 s sequence. set1's rotationY flips swap between the chime picture and
     * originalDrawable, with alpha dips at each swap, while swings, drops and scale pulses run on
     * fixed start delays. Swings total zero (-11, +25, -16, +3, -3, +2 dp) and so do drops (+4,
     * -8, +6, -6, +4 dp, positive downward), so the chime ends where it began.
     */
    AnimatorSet getChimesFlipping() {

        // Ending a running flip fires its end listeners, and the transforms are then reset so the
        // new set starts from rest.
        if (flipAnimator != null && flipAnimator.isStarted()) {
            flipAnimator.end();
            setRotationY(0f);
            setRotation(0f);
            setTranslationX(0f);
            setTranslationY(0f);
            setAlpha(1f);
            setScaleX(1f);
            setScaleY(1f);
        }

        // Put back when b1 ends, together with originalDrawable.
        final float startRopeOffset = ropeView.getOffset();
        flipAnimator = new AnimatorSet();

        // a1 turns 0 to 85 (edge-on). Its end jumps to 275, the same edge from the other side, and
        // shows imagePath's picture, or the built-in drawable when imagePath is empty or decoding
        // throws.
        ValueAnimator a1 = createRotateYAnimator(85f, 250);
        a1.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                if (!getLauncher().isDestroyed()) {
                    setRotationY(275f);
                    ropeView.setOffset(ropeOffset);
                    if (!TextUtils.isEmpty(imagePath)) {
                        try {
                            setImageBitmap(BitmapFactory.decodeFile(getChimeFilePath(imagePath)));
                        } catch (Exception e) {
                            setImageResource(R.drawable.apz);
                        }
                    } else {
                        setImageResource(R.drawable.apz);
                    }
                    ropeView.invalidate();
                }
            }
        });

        // Dims during a1 and snaps back to 1 at the swap.
        ValueAnimator a2 = createAlphaAnimator(1f, 0.5f, 250);
        a2.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                setAlpha(1f);
            }
        });

        // b1 runs 275 to 445, which wraps to 85, passing face-on at 360. Its end jumps to 275 and
        // restores originalDrawable, filled from the current drawable the first time it is null.
        ValueAnimator b1 = createRotateYAnimator(85f + 85f, 500);
        b1.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                setRotationY(275f);

                ropeView.setOffset(startRopeOffset);

                if (originalDrawable == null) {
                    originalDrawable = getDrawable();
                }
                setImageDrawable(originalDrawable);
                ropeView.invalidate();
            }
        });
        // b2 fades over 500-750 ms up to b1's end, and b3 restores alpha over 750-850 ms.
        ValueAnimator b2 = createAlphaAnimator(1f, 0.5f, 250);
        b2.setStartDelay(500L);
        ValueAnimator b3 = createAlphaAnimator(0.5f, 1f, 100);
        b3.setStartDelay(750L);
        // c1 brings the original face-on (275 to 360) over 750-1000 ms. c2 swings -11 dp over
        // 0-500 ms, c3 swings +25 dp over 500-1400 ms, and c4 drops 4 dp over 1000-1300 ms.
        ValueAnimator c1 = createRotateYAnimator(85f, 250);
        ValueAnimator c2 = createSwingAnimator(11 * density, 500);
        ValueAnimator c3 = createSwingAnimator(-25 * density, 900);
        c3.setStartDelay(500L);
        ValueAnimator c4 = createDropAnimator(-4 * density, 300);
        c4.setStartDelay(1000L);
        // d1 (1000-1200 ms) and e1 (1200-1400 ms) flip the chime picture back in, and it stays
        // face-on when set1 ends.
        ValueAnimator d1 = createRotateYAnimator(85f, 200);
        d1.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                if (!getLauncher().isDestroyed()) {
                    setRotationY(275f);
                    ropeView.setOffset(ropeOffset);
                    if (!TextUtils.isEmpty(imagePath)) {
                        try {
                            setImageBitmap(BitmapFactory.decodeFile(getChimeFilePath(imagePath)));
                        } catch (Exception e) {
                            setImageResource(R.drawable.apz);
                        }
                    } else {
                        setImageResource(R.drawable.apz);
                    }
                    ropeView.invalidate();
                }
            }
        });
        ValueAnimator d2 = createAlphaAnimator(1f, 0.5f, 250);
        d2.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                setAlpha(1f);
            }
        });
        d2.setStartDelay(1000L);
        ValueAnimator e1 = createRotateYAnimator(85f, 200);
        AnimatorSet set1 = new AnimatorSet();
        set1.playSequentially(a1, b1, c1, d1, e1);
        ValueAnimator x2 = createSwingAnimator(16 * density, 600);
        ValueAnimator x3 = createDropAnimator(8 * density, 600);
        ValueAnimator x4 = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.8f);
        x4.setDuration(600);
        x4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                setScaleY(getScaleX());
                // scaleY copies scaleX, and the rope offset is (1 - scale) * height / 2, so height
                // 200 at 0.8 gives 20.
                ropeView.setScaleOffset((1f - (float) animator.getAnimatedValue()) * getHeight() / 2);
                ropeView.invalidate();
            }
        });
        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(x2, x3, x4);
        // Starts at 1400 ms, when set1 ends: it swings -16 dp, rises 8 dp and shrinks to 0.8 over
        // 600 ms.
        set2.setStartDelay(500 + 250 + 550 + 100);
        ValueAnimator y2 = createSwingAnimator(-3 * density, 500);
        // At 2000 ms it swings +3 dp, drops 6 dp and scales back to 1. At 2500 ms, z2 to z4 swing
        // -3 dp, rise 6 dp and shrink to 0.9.
        y2.setStartDelay(1000 + 500 + 250 * 2);
        ValueAnimator y3 = createDropAnimator(-6 * density, 500);
        y3.setStartDelay(1000 + 500 + 250 * 2);
        ValueAnimator y4 = ObjectAnimator.ofFloat(this, "scaleX", 0.8f, 1.0f);
        y4.setDuration(500);
        y4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                setScaleY(getScaleX());
                ropeView.setScaleOffset((1f - (float) animator.getAnimatedValue()) * getHeight() / 2);
                ropeView.invalidate();
            }
        });
        y4.setStartDelay(1000 + 500 + 250 * 2);
        ValueAnimator z2 = createSwingAnimator(3 * density, 500);
        z2.setStartDelay(1500 + 500 + 250 * 2);
        ValueAnimator z3 = createDropAnimator(6 * density, 500);
        z3.setStartDelay(1500 + 500 + 250 * 2);
        ValueAnimator z4 = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.9f);
        z4.setDuration(500);
        z4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                setScaleY(getScaleX());
                ropeView.setScaleOffset((1f - (float) animator.getAnimatedValue()) * getHeight() / 2);
                ropeView.invalidate();
            }
        });
        z4.setStartDelay(1500 + 500 + 250 * 2);
        ValueAnimator z5 = createDropAnimator(-4 * density, 500);
        // At 3000 ms it drops 4 dp, scales back to 1 and swings +2 dp, ending at 3500 ms.
        z5.setStartDelay(2000 + 500 + 250 * 2);
        ValueAnimator z6 = ObjectAnimator.ofFloat(this, "scaleX", 0.9f, 1.0f);
        z6.setDuration(500);
        z6.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                setScaleY(getScaleX());
                ropeView.setScaleOffset((1f - (float) animator.getAnimatedValue()) * getHeight() / 2);
                ropeView.invalidate();
            }
        });
        z6.setStartDelay(2000 + 500 + 250 * 2);
        ValueAnimator zz3 = createSwingAnimator(-2 * density, 500);
        zz3.setStartDelay(2000 + 500 + 250 * 2);

        // One playTogether holds everything, so timing comes only from start delays and set1's
        // sequence. The steps on each axis follow one another without overlap, each reading the
        // value the previous one left.
        flipAnimator.playTogether(set1, a2, b2, b3, c2, c3, c4, d2,
                set2, y2, y3, y4, z2, z3, z4, z5, z6, zz3);
        // Alpha and scale already end at 1 through their own animators, so only the rotations and
        // translations are cleared here.
        flipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                if (!getLauncher().isDestroyed()) {
                    setRotationY(0f);
                    setRotation(0f);
                    setTranslationX(0f);
                    if (!pulledDown) {
                        setTranslationY(0f);
                    }
                }
            }
        });
        return flipAnimator;
    }

    /**
     * The link runs both ways: onTouchEvent and onClick work through momentLayout and its
     * chimesView, so this must run before either.
     */
    public void setMomentLayout(MomentLayout momentLayout) {
        this.momentLayout = momentLayout;
        momentLayout.chimesView = this;
    }

    /**
     * One chime's config: image and thumbnail URLs, two colors, and an optional game whose URLs
     * take precedence in refreshChimes.
     */
    public static final class Chime {
        int mainColor = 0xEE6060;
        int secondaryColor = 0xF5DFDF;
        String image;
        String thumbnail;
        Game game;

        Chime(String image, String thumbnail, int mainColor, int secondaryColor) {
            this.image = image;
            this.thumbnail = thumbnail;
            this.mainColor = mainColor;
            this.secondaryColor = secondaryColor;
        }

        @Override
        public final boolean equals(Object o) {
            if (o == null) return false;
            if (o instanceof Chime) {
                if (((Chime) o).image != null) {
                    return ((Chime) o).image.equals(image);
                }
                if (((Chime) o).game != null) {
                    return ((Chime) o).game.equals(game);
                }
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return game != null ? game.hashCode() : (image != null ? image.hashCode() : 0);
        }
    }
}
