/*
 * Shows a full-screen welcome guide that dims the desktop, clears a circular hole over one icon
 * and points at it with a ring, a connector line and text, in two steps. show stores the host and
 * posts the first step; showFeatureHighlight finds the feature icon, and an inflated AnimatorSet
 * drives the setters of a FeatureIconHighlightAnimator that lay out and animate the ring, line and
 * text. When that animator brings the hint to full opacity, folderPending is set, and the next tap
 * or back press runs showFolderHighlight. That step scrolls the desktop to its last page, then
 * reruns the sequence against the folder icon with a FolderIconHighlightAnimator, which also
 * reveals the like and dislike buttons. targetLocation, targetWidth, targetHeight and circleScale
 * are shared by both animators and by dispatchDraw, and dismissal pauses, then resumes, a Pausable
 * listener.
 */
package com.brileto.color.phone.ringtone.flash.welcome;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AppShortcutInfo;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.Pausable;
import com.brileto.color.phone.ringtone.flash.WelcomeHost;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.HighlightController;
import com.brileto.color.phone.ringtone.flash.ThreadUtils;
import com.brileto.color.phone.ringtone.flash.InterpolatorFactory;
import com.brileto.color.phone.ringtone.flash.view.InsettableFrameLayout;

import java.util.ArrayList;

public class DesktopIconsHighlightOverlay extends InsettableFrameLayout implements View.OnClickListener,
        HighlightController.ControllerListener {

    private static final String logTag = DesktopIconsHighlightOverlay.class.getSimpleName();
    /**
     * Center of the icon now highlighted, in the host's coordinate-root space as computed by
     * getViewCenter. dispatchDraw places the hole here, and the animators derive every child
     * position from it.
     */
    private int[] targetLocation = new int[2];
    /**
     * Started in show and stopped in dismiss and on detach. This overlay registers as its
     * listener, which is how onHome and onRecents get called.
     */
    private HighlightController controller = new HighlightController(getContext());
    private FloatEvaluator evaluator;
    private View featureIcon;
    private FeatureIconHighlightAnimator featureAnimator;
    /**
     * Pixel size of the highlighted icon. The animators make the ring image twice this size.
     */
    private int targetWidth;
    private int targetHeight;
    /**
     * Set by FeatureIconHighlightAnimator once the hint is fully opaque. onClick and
     * handleBackPress consume it to move on to the folder step.
     */
    private boolean folderPending = false;
    /**
     * False for the whole feature step and true from the folder step on. Only dismissIfAllowed
     * checks it, so home and back cannot close the guide during the first step.
     */
    private boolean canDismiss = true;
    private FolderIconHighlightAnimator folderAnimator;
    /**
     * Radius of the cleared hole, in dp, before circleScale scales it. onFinishInflate chooses it
     * from the screen density.
     */
    private int circleRadiusDp;
    /**
     * Serves as the layer paint in dispatchDraw and also draws the CLEAR circle. Its Xfermode is
     * set only around that one draw and reset afterwards, so the layer itself composites normally.
     */
    private Paint clearPaint;

    private TextView titleText;
    private TextView descriptionText;
    private View hintView;
    private ImageView highlightCircle;
    private ImageView highlightLine;
    private View likeButton;
    private View dislikeButton;
    private TextView footerText;
    private TextView gradientText;
    private WelcomeHost desktop;
    private LikeDislikeListener likeListener;

    /**
     * The listener receives button centers in coordinate-root space, as getViewCenter returns
     * them.
     */
    public void setLikeOrDislikeClickCallback(LikeDislikeListener listener) {
        this.likeListener = listener;
    }


    /**
     * Both callbacks get the pressed button's center from getViewCenter, so the y value sits 15%
     * of the button's height above its true middle.
     */
    public interface LikeDislikeListener {
        void onLikeClicked(int centerX, int centerY);
        void onDislikeClicked(int centerX, int centerY);
    }

    /**
     * Holds the like and dislike buttons. Only the folder step positions it, below the description
     * text.
     */
    private View actionRow;

    /**
     * bounds and overlayPaint are not created here but in onFinishInflate.
     */
    public DesktopIconsHighlightOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        evaluator = new FloatEvaluator();
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(Color.WHITE);
    }

    /**
     * bounds must exist before the first onSizeChanged and dispatchDraw, which both use it.
     * Creating it here satisfies that for an inflated layout.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        setOnClickListener(this);
        controller.setListener(this);
        bounds = new Rect();
        overlayPaint = new Paint();
        overlayPaint.setColor(getResources().getColor(R.color.d9));

        // Densities up to 1.5 use 43 dp, up to 3.0 use 48 dp, and above that 50 dp. For example, a
        // density of 2.0 picks 48 and 3.5 picks 50.
        if (DimenUtils.getDensity() <= 1.5f) {
            circleRadiusDp = 43;
        } else {
            circleRadiusDp = DimenUtils.getDensity() <= 3.0f ? 48 : 50;
        }
    }

    /**
     * Stops the controller that show started, including when the overlay is removed without going
     * through dismiss.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        controller.stop();
    }

    /**
     * Fill for the full-screen dim layer that dispatchDraw draws before it clears the hole.
     */
    private Paint overlayPaint;

    /**
     * Finds the children, fills in the first step's texts, paints the gradient text and wires the
     * two button listeners. The ring and line stay INVISIBLE until an animator has laid them out
     * around the target.
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.abv);
        descriptionText = (TextView) findViewById(R.id.abw);
        hintView = findViewById(R.id.abx);
        gradientText = (TextView) findViewById(R.id.ac0);
        footerText = (TextView) findViewById(R.id.ac2);
        highlightCircle = (ImageView) findViewById(R.id.abu);
        likeButton = findViewById(R.id.abz);
        dislikeButton = findViewById(R.id.ac1);
        highlightLine = (ImageView) findViewById(R.id.abt);
        actionRow = findViewById(R.id.aby);

        highlightCircle.setImageResource(R.drawable.a45);
        highlightLine.setImageResource(R.drawable.gx);
        highlightCircle.setVisibility(INVISIBLE);
        highlightLine.setVisibility(INVISIBLE);

        titleText.setText(getContext().getString(R.string.m0));

        descriptionText.setText(getContext().getString(R.string.pe));

        // A measure spec of 0 is UNSPECIFIED with size 0, so this yields the text's natural width.
        // The gradient then runs exactly once across the text, and REPEAT tiles it beyond that
        // width.
        gradientText.measure(0, 0);
        int measuredWidth = gradientText.getMeasuredWidth();
        LinearGradient linearGradient = new LinearGradient(0, 0, measuredWidth, 0, 0xFFFF9600, 0xFFFFD202, Shader.TileMode
                .REPEAT);
        gradientText.getPaint().setShader(linearGradient);

        // Every click is logged. The callback fires only if a listener is set, and it gets the
        // button's center.
        dislikeButton.setOnClickListener(view -> {
            Analytics.logFlaggedEvent("Opening_Guide_SmartFolder_Dislike_Clicked", true);
            if (likeListener != null) {
                int[] c = getViewCenter(dislikeButton);
                likeListener.onDislikeClicked(c[0], c[1]);
            }
        });

        likeButton.setOnClickListener(view -> {
            Analytics.logFlaggedEvent("Opening_Guide_SmartFolder_Like_Clicked", true);
            if (likeListener != null) {
                int[] c = getViewCenter(likeButton);
                likeListener.onLikeClicked(c[0], c[1]);
            }
        });
    }

    /**
     * Paused when a dismissal starts and resumed when it ends, which is after the fade-out if the
     * dismissal is animated.
     */
    private Pausable dismissListener;

    void setOnDismissListener(Pausable listener) {
        this.dismissListener = listener;
    }

    /**
     * desktop must be set before anything calls getViewCenter, so it is assigned first. The
     * feature step then runs from a later main-thread message, not inside this call.
     */
    public void show(WelcomeHost welcome) {
        desktop = welcome;
        controller.start();
        ThreadUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                DesktopIconsHighlightOverlay.this.showFeatureHighlight(welcome);
            }
        });
    }

    /**
     * Moves every child (ring, line, texts, buttons) by the same dx. The dim layer and hole are
     * drawn in dispatchDraw and follow targetLocation instead.
     */
    private void setChildrenTranslationX(float dx) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationX(dx);
        }
    }

    /**
     * Runs the first step with dismissal blocked. If the icon named by the remote config value is
     * not on the desktop, the guide closes at once without a fade.
     */
    private void showFeatureHighlight(final WelcomeHost welcome) {
        Analytics.logEvent("Opening_Guide_Flash_Showed");

        canDismiss = false;
        featureIcon = welcome.findIconView(AppShortcutInfo.parse(RemoteConfig.getString("theme", "Application",
                "SellingPointFeature")));

        if (featureIcon != null) {
            targetLocation = getViewCenter(featureIcon);
            targetWidth = featureIcon.getWidth();
            targetHeight = featureIcon.getHeight();
            Logger.debug(logTag, "Feature icon at (" + targetLocation[0] + ", " + targetLocation[1] + ")");
        } else {
            Logger.warn(logTag, "Feature icon not found on desktop");
            dismiss(false);
            return;
        }

        // This assignment must come before startAnimator, which picks the interpolator table by
        // comparing its target to featureAnimator.
        featureAnimator = new FeatureIconHighlightAnimator();
        startAnimator(R.animator.c, featureAnimator);
    }

    /**
     * Runs the second step and allows dismissal from now on. If the host has no folder icon, the
     * guide fades out instead.
     */
    private void showFolderHighlight() {
        Analytics.logFlaggedEvent("Opening_Guide_SmartFolder_Showed", true);

        canDismiss = true;
        final View view =
                desktop.getFolderIconView();
        if (view != null) {
            // The feature icon's x before scrolling. Each frame's offset is measured from it: if
            // the icon moves from 540 to -540 while a 1080-pixel page scrolls, the children shift
            // by -1080 and stay over it.
            final int cx = targetLocation[0];
            // Keep the overlay content following the feature icon while the desktop scrolls
            ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
            // The animator only supplies frame callbacks. It is cancelled in the scroll callback,
            // so tracking lasts until then or for at most 3000 ms.
            animator.setDuration(3000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Recomputes targetLocation every frame so the hole drawn by dispatchDraw
                    // moves with the icon, and invalidate redraws it.
                    DesktopIconsHighlightOverlay.this.targetLocation = DesktopIconsHighlightOverlay.this.getViewCenter
                            (DesktopIconsHighlightOverlay.this.featureIcon);
                    int diff = DesktopIconsHighlightOverlay.this.targetLocation[0] - cx;
                    DesktopIconsHighlightOverlay.this.setChildrenTranslationX((float) diff);
                    DesktopIconsHighlightOverlay.this.invalidate();
                }
            });
            animator.start();

            // Scrolls with animation to the last page. The callback stops tracking, retargets the
            // shared fields to the folder icon and resets the view before starting the folder
            // animator.
            desktop.scrollToPage(desktop.getPageCount() - 1, true,
                    () -> {
                        animator.cancel();
                        DesktopIconsHighlightOverlay.this.targetLocation = DesktopIconsHighlightOverlay.this.getViewCenter(view);
                        DesktopIconsHighlightOverlay.this.targetWidth = view.getWidth();
                        DesktopIconsHighlightOverlay.this.targetHeight = view.getHeight();
                        // -1 removes the hole until the folder animator's first scale update. The
                        // ring, line and hint are hidden, the translation is cleared, and the
                        // texts are made transparent before they are replaced.
                        circleScale = -1.0f;
                        highlightCircle.setVisibility(INVISIBLE);
                        setChildrenTranslationX(0.0f);
                        hintView.setVisibility(INVISIBLE);

                        highlightLine.setVisibility(INVISIBLE);
                        titleText.setAlpha(0.0F);
                        descriptionText.setAlpha(0.0F);
                        titleText.setText(getContext().getResources().getText(R.string.m5));
                        descriptionText.setText(getContext().getResources().getText(R.string.m2));
                        Logger.debug(logTag, "Folder icon at (" + DesktopIconsHighlightOverlay.this
                                .targetLocation[0] + ", " + DesktopIconsHighlightOverlay.this.targetLocation[1] + ")");
                        DesktopIconsHighlightOverlay.this.folderAnimator = new FolderIconHighlightAnimator();
                        DesktopIconsHighlightOverlay.this.startAnimator(R.animator.d, DesktopIconsHighlightOverlay.this
                                .folderAnimator);
                    });
        } else {
            Logger.warn(logTag, "Folder icon not found on desktop");
            dismiss(true);
        }
    }

    /**
     * Requires desktop to be set. Example: a 120x150 view at (100, 400) gives x = 100 + 60 = 160
     * and y = (int)(400 + 75 - 22.5) = 452, since the compound assignment truncates the double
     * sum.
     */
    private int[] getViewCenter(View v) {
        int[] center = new int[2];

        ViewUtils.getDescendantCoordRelativeToAncestor(v, desktop.getCoordinateRoot(), center, false);
        center[0] += v.getWidth() / 2;
        // Slightly above the vertical center, where the icon image sits
        center[1] += v.getHeight() / 2 - v.getHeight() * 0.15;

        return center;
    }

    /**
     * Inflates the AnimatorSet and targets the helper object, so its property animators call that
     * object's setters. Interpolators are assigned by child position: index 0 and any index
     * without a case get linear easing. Reordering the animator resource therefore changes which
     * easing each child gets.
     */
    private void startAnimator(int id, HighlightAnimator target) {
        AnimatorSet temp = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), id);
        temp.setTarget(target);
        // Reference comparison. Any other target, in practice the folder animator, takes the
        // second table, which has cases up to index 10.
        if (target == this.featureAnimator) {
            ArrayList<Animator> list = temp.getChildAnimations();
            for (int i = 0; i < list.size(); i++) {
                switch (i) {
                    case 1:
                        list.get(i).setInterpolator(InterpolatorFactory.cubicBezier(0.32f, 0.94f, 0.6f, 1f));
                        break;
                    case 2:
                        list.get(i).setInterpolator(InterpolatorFactory.cubicBezier(0.4f, 0.8f, 0.74f, 1f));
                        break;
                    case 3:
                        list.get(i).setInterpolator(InterpolatorFactory.cubicBezier(0.32f, 0.94f, 0.6f, 1f));
                        break;
                    case 4:
                        list.get(i).setInterpolator(InterpolatorFactory.cubicBezier(0.4f, 0f, 0.68f, 0.06f));
                        break;
                    case 5:
                        list.get(i).setInterpolator(InterpolatorFactory.cubicBezier(0.32f, 0.94f, 0.6f, 1f));
                        break;
                    case 6:
                        list.get(i).setInterpolator(InterpolatorFactory.cubicBezier(0.4f, 0f, 0.68f, 0.06f));
                        break;
                    default:
                        list.get(i).setInterpolator(new LinearInterpolator());
                        break;
                }
            }
        } else {
            ArrayList<Animator> list = temp.getChildAnimations();
            for (int i = 0; i < list.size(); i++) {
                switch (i) {
                    case 1:
                        list.get(i).setInterpolator(InterpolatorFactory.cubicBezier(0.32f, 0.94f, 0.6f, 1f));
                        break;
                    case 2:
                        list.get(i).setInterpolator(InterpolatorFactory.cubicBezier(0.4f, 0.8f, 0.74f, 1f));
                        break;
                    case 3:
                        list.get(i).setInterpolator(InterpolatorFactory.cubicBezier(0.32f, 0.94f, 0.6f, 1f));
                        break;
                    case 4:
                        list.get(i)
                                .setInterpolator(InterpolatorFactory.cubicBezier(0.4f, 0f, 0.68f, 0.06f));
                        break;
                    case 5:
                        list.get(i)
                                .setInterpolator(InterpolatorFactory.cubicBezier(0.32f, 0.94f, 0.6f, 1f));
                        break;
                    case 6:
                        list.get(i)
                                .setInterpolator(InterpolatorFactory.cubicBezier(0.4f, 0f, 0.68f, 0.06f));
                        break;
                    case 7:
                        list.get(i).setInterpolator(InterpolatorFactory.cubicBezier(0.32f, 0.94f, 0.6f, 1f));
                        break;
                    case 8:
                        list.get(i)
                                .setInterpolator(InterpolatorFactory.cubicBezier(0.4f, 0f, 0.68f, 0.06f));
                        break;
                    case 9:
                        list.get(i).setInterpolator(InterpolatorFactory.cubicBezier(0.32f, 0.94f, 0.6f, 1f));
                        break;
                    case 10:
                        list.get(i)
                                .setInterpolator(InterpolatorFactory.cubicBezier(0.4f, 0f, 0.68f, 0.06f));
                        break;
                    default:
                        list.get(i).setInterpolator(new LinearInterpolator());
                        break;
                }

            }
        }

        temp.start();
    }

    /**
     * The overlay is its own click listener, so a tap anywhere advances to the folder step only
     * when folderPending is set. Other taps do nothing and never dismiss.
     */
    @Override
    public void onClick(View v) {
        if (folderPending) {
            showFolderHighlight();
        }
        folderPending = false;
    }

    /**
     * Returns true when the press was consumed. A pending folder step takes priority; otherwise
     * the press closes the guide only if canDismiss is true, and it returns false during the
     * feature step.
     */
    boolean handleBackPress() {
        if (folderPending) {
            showFolderHighlight();
            folderPending = false;
        } else {
            if (!dismissIfAllowed()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onHome() {
        dismissIfAllowed();
    }

    @Override
    public void onRecents() {
    }

    /**
     * Stops the controller and notifies the listener that dismissal started. An animated dismissal
     * resumes the listener only after the alpha fade ends. The view is not removed from its parent
     * here.
     */
    private void dismiss(boolean animated) {
        controller.stop();
        notifyDismissStarted();
        if (animated) {
            animate().alpha(0.0f).withEndAction(() -> notifyDismissed()).start();
        } else {
            notifyDismissed();
        }
    }

    private void notifyDismissStarted() {
        if (dismissListener != null) {
            dismissListener.pause();
        }
    }

    private void notifyDismissed() {
        if (dismissListener != null) {
            dismissListener.resume();
        }
    }

    /**
     * Full view rectangle for the dim fill, kept in step with the size by onSizeChanged.
     */
    private Rect bounds;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
    }

    /**
     * Draws the dim layer and its hole into an offscreen layer, so CLEAR erases only the dim and
     * not the content below. The layer is composited on restoreToCount, and children are drawn
     * afterwards, so text and ring appear undimmed above it. For example, a circleScale of 0.5
     * gives a hole half the pixel size of circleRadiusDp.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int saved = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), clearPaint,
                Canvas.ALL_SAVE_FLAG);

        // Dim the whole screen, then clear a circle around the highlighted icon
        canvas.drawRect(bounds, overlayPaint);
        if (circleScale != -1f) {
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawCircle(targetLocation[0], targetLocation[1],
                    DimenUtils.dpToPx(circleRadiusDp) * circleScale, clearPaint);
            clearPaint.setXfermode(null);
        }

        canvas.restoreToCount(saved);
        super.dispatchDraw(canvas);
    }

    /**
     * Returns whether a dismissal was started, which handleBackPress passes on as its result.
     */
    private boolean dismissIfAllowed() {
        if (canDismiss) {
            dismiss(true);
            return true;
        }

        return false;
    }

    /**
     * Scale of the hole, where -1 means no hole is drawn. Both animators' setHighlightCircleScale
     * write it, and showFolderHighlight resets it to -1.
     */
    private float circleScale = -1;


    /**
     * Common parameter type for startAnimator. Its private constructor means only the nested
     * animator classes here can be created.
     */
    class HighlightAnimator {
        private HighlightAnimator() {
        }
    }

    public class FolderIconHighlightAnimator extends HighlightAnimator {
        /**
         * Layout is worked out once, on the first scale update, when targetLocation already holds
         * the folder icon.
         */
        private boolean firstUpdate = true;

        public FolderIconHighlightAnimator() {
            super();
        }

        @Keep
        public void setHighlightCircleScale(float scale) {
            circleScale = scale;
            if (firstUpdate) {
                firstUpdate = false;
                // The icon's box. Example: center (300, 500) and size 120x140 give x1 240, y1 430,
                // x2 360 and y2 570.
                float x1 = targetLocation[0] - targetWidth / 2;
                float y1 = targetLocation[1] - targetHeight / 2;
                float x2 = targetLocation[0] + targetWidth / 2;
                float y2 = targetLocation[1] + targetHeight / 2;
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) highlightCircle
                        .getLayoutParams();
                // The ring image is twice the icon's size and centered on it. With the example,
                // top = 430 - 70 = 360, left = 240 - 60 = 180, width 240 and height 280.
                lp.topMargin = (int) (y1 - 0.5f * (y2 - y1));
                lp.leftMargin = (int) (x1 - 0.5f * (x2 - x1));
                lp.rightMargin = getWidth() - lp.leftMargin;
                lp.width = (int) (2f * (x2 - x1));
                lp.height = (int) (2f * (y2 - y1));

                // 80% of the ring's shorter side, which is 192 in the example, used to place the
                // line relative to the ring.
                final int min = (int) (Math.min(lp.width, lp.height) * 0.8);
                final FrameLayout.LayoutParams circleLp = lp;

                // Shows the ring only after the layout pass that applies the new params, so it
                // never appears at its old position.
                highlightCircle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        highlightCircle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        highlightCircle.setVisibility(View.VISIBLE);
                    }
                });

                highlightCircle.requestLayout();

                lp = (FrameLayout.LayoutParams) highlightLine.getLayoutParams();
                final FrameLayout.LayoutParams lineLp = lp;
                lp.gravity = Gravity.START;
                // The line starts 5 dp right of the icon's center, and START gravity lets
                // setLineGrowProgress extend it rightward.
                lp.leftMargin = (int) (x1 + (x2 - x1) / 2 + DimenUtils.dpToPx(5));
                lp.rightMargin = getWidth() - lp.leftMargin;
                // Example: 360 + (280 - 192) / 2 + 192 * 0.765 = 360 + 44 + 146.88, truncated to
                // 550.
                lp.topMargin = (int) (circleLp.topMargin + (circleLp.height - min) / 2 + min * 0.765);

                highlightLine.requestLayout();

                lp = (FrameLayout.LayoutParams) titleText.getLayoutParams();
                // The title starts 16 dp inside the ring's right edge and is 200 dp wide.
                lp.leftMargin = circleLp.leftMargin + circleLp.width - DimenUtils.dpToPx(16);
                lp.rightMargin = getWidth() - lp.leftMargin;
                lp.width = DimenUtils.dpToPx(200);

                final FrameLayout.LayoutParams titleLp = lp;
                // Its vertical position depends on the line count, which is known only after
                // layout. Multi-line titles start 27 dp above the ring's middle, and single-line
                // titles 2 dp below it.
                titleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    int lineCount = -1;

                    @Override
                    public void onGlobalLayout() {
                        titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        lineCount = titleText.getLineCount();
                        if (lineCount > 1) {
                            titleLp.topMargin = circleLp.topMargin + circleLp.height / 2 - DimenUtils.dpToPx(27);
                        } else {
                            titleLp.topMargin = circleLp.topMargin + circleLp.height / 2 + DimenUtils.dpToPx(2);
                        }
                    }
                });

                titleText.requestLayout();

                lp = (FrameLayout.LayoutParams) descriptionText.getLayoutParams();
                // The description is inset 36 dp on both sides and starts 29.7 dp below the line's
                // top plus its layout height.
                lp.leftMargin = DimenUtils.dpToPx(36);
                lp.rightMargin = DimenUtils.dpToPx(36);
                lp.topMargin = lineLp.topMargin + lineLp
                        .height + DimenUtils.dpToPx(29.7f);

                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;

                descriptionText.requestLayout();

                FrameLayout.LayoutParams btnGroupLp = (FrameLayout.LayoutParams) actionRow.getLayoutParams();

                // The buttons sit 76 dp below the description, using the height the description
                // had at its last layout.
                btnGroupLp.topMargin = lp.topMargin + descriptionText.getHeight() + DimenUtils.dpToPx(76);

                actionRow.requestLayout();


            }

            // Applied on every frame, not only the first, so the ring image and the hole grow
            // together.
            highlightCircle.setScaleX(scale);
            highlightCircle.setScaleY(scale);

            // Redraws the dim layer so the hole follows the new circleScale.
            invalidate();
        }

        @Keep
        public void setHighlightCircleRotation(float rotation) {
            highlightCircle.setRotation(rotation);
        }

        /**
         * progress runs from 0 to 100 percent of the room between the line's left margin and a
         * 36.3 dp inset from the right edge. For example, 50 on a 571-pixel room gives a width of
         * 285.
         */
        @Keep
        public void setLineGrowProgress(float progress) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) highlightLine.getLayoutParams();
            lp.width =
                    (int) (progress / 100 * (getWidth() - lp.leftMargin - DimenUtils.dpToPx(36.3f)));
            highlightLine.requestLayout();
            highlightLine.setVisibility(View.VISIBLE);
        }

        /**
         * The translation is applied on the next global layout, not right away. Each call adds a
         * one-shot listener that removes itself after running.
         */
        @Keep
        public void setTitleTextTranslationYDps(final float dps) {
            titleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    titleText.setTranslationY(DimenUtils.dpToPx(dps));
                }
            });
        }

        /**
         * Deferred in the same way as the translation, so it applies after the title's layout.
         */
        @Keep
        public void setTitleTextAlpha(final float alpha) {
            titleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    titleText.setAlpha(alpha);
                }
            });
        }

        /**
         * Unlike the title setters, these two apply immediately.
         */
        @Keep
        public void setDescriptionTextTranslationYDps(final float dps) {
            descriptionText.setTranslationY(DimenUtils.dpToPx(dps));
        }

        @Keep
        public void setDescriptionTextAlpha(final float alpha) {
            descriptionText.setAlpha(alpha);
        }

        /**
         * Button 1 is the dislike button and button 2 the like button. Each setter makes its
         * button visible before applying the value.
         */
        @Keep
        public void setButton1TranslationYDps(final float dps) {
            dislikeButton.setVisibility(View.VISIBLE);
            dislikeButton.setTranslationY(DimenUtils.dpToPx(dps));
        }

        @Keep
        public void setButton1Alpha(final float alpha) {
            dislikeButton.setVisibility(View.VISIBLE);
            dislikeButton.setAlpha(alpha);
        }

        @Keep
        public void setButton2TranslationYDps(final float dps) {
            likeButton.setVisibility(View.VISIBLE);
            likeButton.setTranslationY(DimenUtils.dpToPx(dps));
        }

        @Keep
        public void setButton2Alpha(final float alpha) {
            likeButton.setVisibility(View.VISIBLE);
            likeButton.setAlpha(alpha);
        }
    }

    /**
     * The feature step's animation target. It mirrors the folder animator, but the line is
     * anchored at END and grows leftward toward text placed near the left edge. It has no button
     * setters; its hint setter arms folderPending.
     */
    public class FeatureIconHighlightAnimator extends HighlightAnimator {
        private boolean firstUpdate = true;

        /**
         * Private: only showFeatureHighlight creates it.
         */
        private FeatureIconHighlightAnimator() {
            super();
        }

        @Keep
        public void setHighlightCircleScale(float scale) {
            circleScale = scale;
            if (firstUpdate) {
                firstUpdate = false;
                float x1 = targetLocation[0] - targetWidth / 2;
                float y1 = targetLocation[1] - targetHeight / 2;
                float x2 = targetLocation[0] + targetWidth / 2;
                float y2 = targetLocation[1] + targetHeight / 2;
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) highlightCircle.getLayoutParams();
                lp.leftMargin = (int) (x1 - 0.5f * (x2 - x1));
                lp.rightMargin = getWidth() - lp.leftMargin;
                lp.topMargin = (int) (y1 - 0.5f * (y2 - y1));
                lp.width = (int) (2f * (x2 - x1));
                lp.height = (int) (2f * (y2 - y1));

                final int min = (int) (Math.min(lp.width, lp.height) * 0.8);
                final FrameLayout.LayoutParams circleLp = lp;

                highlightCircle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        highlightCircle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        highlightCircle.setVisibility(View.VISIBLE);
                    }
                });

                highlightCircle.requestLayout();

                lp = (FrameLayout.LayoutParams) highlightLine.getLayoutParams();
                final FrameLayout.LayoutParams lineLp = lp;
                // END gravity with a right margin puts the line's right end 5 dp left of the
                // icon's center, so added width extends it leftward.
                lp.gravity = Gravity.END;
                lp.rightMargin = (int) (getWidth() - x1 - (x2 - x1) / 2 + DimenUtils.dpToPx(5));
                lp.leftMargin = getWidth() - lp.rightMargin;
                lp.topMargin = (int) (circleLp.topMargin + (circleLp.height - min) / 2 + min * 0.765);

                highlightLine.requestLayout();

                lp = (FrameLayout.LayoutParams) titleText.getLayoutParams();
                // The title is fixed 41.3 dp from the left edge and 140 dp wide. Only its top
                // depends on the icon.
                lp.leftMargin = DimenUtils.dpToPx(41.3f);
                lp.rightMargin = getWidth() - lp.leftMargin;
                lp.width = DimenUtils.dpToPx(140);

                final FrameLayout.LayoutParams titleLp = lp;
                titleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    int lineCount = -1;

                    @Override
                    public void onGlobalLayout() {
                        titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        lineCount = titleText.getLineCount();
                        if (lineCount > 1) {
                            titleLp.topMargin = circleLp.topMargin + circleLp.height / 2 - DimenUtils.dpToPx(27);
                        } else {
                            titleLp.topMargin = circleLp.topMargin + circleLp.height / 2 + DimenUtils.dpToPx(2);
                        }
                    }
                });

                titleText.requestLayout();

                lp = (FrameLayout.LayoutParams) descriptionText.getLayoutParams();
                lp.leftMargin = DimenUtils.dpToPx(41.3f);
                // The 149.7 dp right margin keeps the description clear of the ring side of the
                // screen.
                lp.rightMargin = DimenUtils.dpToPx(149.7f);
                lp.topMargin = lineLp.topMargin + lineLp
                        .height + DimenUtils.dpToPx(29.7f);

                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;

                descriptionText.requestLayout();

            }

            highlightCircle.setScaleX(scale);
            highlightCircle.setScaleY(scale);

            invalidate();
        }

        @Keep
        public void setHighlightCircleRotation(float rotation) {
            highlightCircle.setRotation(rotation);
        }

        @Keep
        public void setLineGrowProgress(float progress) {
            // progress is a percentage of the room between the line's right anchor and a 41.3 dp
            // inset from the left edge.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) highlightLine.getLayoutParams();
            lp.width =
                    (int) (progress / 100 * (getWidth() - lp.rightMargin - DimenUtils.dpToPx(41.3f)));
            highlightLine.requestLayout();
            highlightLine.setVisibility(View.VISIBLE);
        }

        @Keep
        public void setTitleTextTranslationYDps(final float dps) {
            titleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    titleText.setTranslationY(DimenUtils.dpToPx(dps));
                }
            });
        }

        @Keep
        public void setTitleTextAlpha(final float alpha) {
            titleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    titleText.setAlpha(alpha);
                }
            });
        }

        @Keep
        public void setDescriptionTextTranslationYDps(final float dps) {
            descriptionText.setTranslationY(DimenUtils.dpToPx(dps));
        }

        @Keep
        public void setDescriptionTextAlpha(final float alpha) {
            descriptionText.setAlpha(alpha);
        }

        /**
         * Once set, folderPending stays true until a tap or back press consumes it. Later alpha
         * values below 1 do not clear it.
         */
        @Keep
        public void setHintTextAlpha(float alpha) {
            hintView.setAlpha(alpha);
            // Once the hint is fully shown, a tap moves on to the folder highlight
            if (ViewUtils.floatEquals(alpha, 1.0f)) {
                folderPending = true;
            }
        }
    }
}
