/*
 * Turns a native ad's tree of Container and Element descriptions, rooted at pager.rootContainer,
 * into an Android view hierarchy. bindView or bindViewDeferred first gets a root
 * NativeContainerLayout from prepareView, either freshly created or a recycled one emptied of its
 * old children, and then buildLayout walks the containers recursively. For each element it creates
 * a view through LayoutParamsFactory and wires click handling, creative-view tracking with
 * animations, timed visibility changes, and timer or video listeners. A "card_scrollable"
 * container becomes a CardContainerView whose renderer calls back into onPositionChanged, which
 * records the current page and reports it. destroy sets a flag that stops pending or later builds,
 * drops the context and destroys the renderer.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.inmobi.ads.NativeTimerView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

final class NativeAdViewBuilder implements CardContainerView.PositionCallback {
    static final String TAG = NativeAdViewBuilder.class.getSimpleName();
    /**
     * Static handler on the main looper shared by every instance; deferred builds and the delayed
     * visibility changes are all queued on it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the animators created per view; attachTracking starts them when a view is attached and
     * cancels and removes them when it is detached.
     */
    final ViewAnimatorBuilder2 animationRegistry;
    /**
     * Read by TimerEventsAdapter each time a timer fires, so it may be assigned or cleared after
     * views are built; null means timer events are dropped.
     */
    TimerListener timerListener;
    /**
     * Weak so the builder does not keep the Context alive; getContext returns null after
     * collection or after destroy clears it, and that null is handed on to createView.
     */
    private final WeakReference<Context> contextRef;
    private final AdSessionConfig adConfig;
    private final AdPager pager;
    private final AdOptions requestContext;
    private PageChangeListener pageChangeListener;
    private ItemClickListener clickHandler;
    /**
     * Preloaded web view supplied by the bind methods; buildLayout hands it to the first preloaded
     * WEBVIEW element and then clears it, so it is placed at most once per bind.
     */
    private AdWebView webView;
    LayoutParamsFactory layoutUtils;
    /**
     * Shared by the three video adapters and the video host views; when null, every video callback
     * is skipped.
     */
    VideoEventHandler videoEventListener;
    /**
     * Current page of the card pager, starting at 0; it feeds getGravity and the initial page of a
     * newly built CardContainerView.
     */
    int position = 0;
    private AdRenderer renderer;
    private boolean destroyed = false;

    interface ItemClickListener {
        void onItemClick(View view, Element element);
    }

    interface PageChangeListener {
        void onPageSelected(int i, Element element);
    }

    interface TimerListener {
        void onTimerEvent(TimerAdElement timerAdElement);
    }

    public final Context getContext() {
        return this.contextRef.get();
    }

    /**
     * Only stores its collaborators; no views are created until a bind method is called.
     */
    NativeAdViewBuilder(Context context, AdOptions adOptions, AdSessionConfig adSessionConfig, AdPager adPager, PageChangeListener pageChangeListener, ItemClickListener itemClickListener, TimerListener timerListener) {
        this.contextRef = new WeakReference<>(context);
        this.adConfig = adSessionConfig;
        this.pager = adPager;
        this.pageChangeListener = pageChangeListener;
        this.clickHandler = itemClickListener;
        this.timerListener = timerListener;
        this.animationRegistry = new ViewAnimatorBuilder2();
        this.requestContext = adOptions;
        this.layoutUtils = LayoutParamsFactory.getInstance(context);
    }

    /**
     * Builds synchronously on the calling thread; if destroy has already run, the prepared but
     * empty layout is still returned.
     */
    public final NativeContainerLayout bindView(NativeContainerLayout existingLayout, ViewGroup parent, AdWebView adWebView) {
        this.webView = adWebView;
        final NativeContainerLayout prepareView = prepareView(existingLayout, parent);
        if (!this.destroyed) {
            buildLayout(prepareView, this.pager.rootContainer);
        }
        return prepareView;
    }

    /**
     * Returns the prepared layout at once and adds its children on a later main-loop turn, only if
     * destroy has not run by then; the web view is stored now and consumed when that build runs.
     */
    final NativeContainerLayout bindViewDeferred(NativeContainerLayout existingLayout, ViewGroup parent, AdWebView adWebView) {
        this.webView = adWebView;
        final NativeContainerLayout prepareView = prepareView(existingLayout, parent);
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (!NativeAdViewBuilder.this.destroyed) {
                    NativeAdViewBuilder.this.buildLayout(prepareView, NativeAdViewBuilder.this.pager.rootContainer);
                }
            }
        });
        return prepareView;
    }

    /**
     * Reuses existingLayout when given, otherwise asks the factory for a new root view; either way
     * the static reference width and layout params relative to parent are set before returning.
     */
    private NativeContainerLayout prepareView(NativeContainerLayout existingLayout, ViewGroup parent) {
        NativeContainerLayout layout;
        if (existingLayout == null) {
            layout = (NativeContainerLayout) this.layoutUtils.createView(getContext(), this.pager.rootContainer, this.requestContext);
        } else {
            layout = existingLayout;
        }
        // Because layout equals existingLayout whenever existingLayout is non-null, this block
        // runs only for a reused layout, which must leave its old parent and lose its old children
        // before being filled again.
        if (!(layout == null || existingLayout == null)) {
            ViewParent viewParent = layout.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(layout);
            }
            LayoutParamsFactory layoutParamsFactory = this.layoutUtils;
            // Recycle the previous children before the layout is reused
            for (int childCount = layout.getChildCount() - 1; childCount >= 0; childCount--) {
                View childAt = layout.getChildAt(childCount);
                layout.removeViewAt(childCount);
                layoutParamsFactory.recycleView(childAt);
            }
            LayoutParamsFactory.applyStyle(layout, this.pager.rootContainer.style);
        }
        // setReferenceWidth is static, so each prepare overwrites it with this root container's
        // width for every builder in the process.
        LayoutParamsFactory.setReferenceWidth(this.pager.rootContainer.style.size.x);
        layout.setLayoutParams(LayoutParamsFactory.createLayoutParams(this.pager.rootContainer, parent));
        return layout;
    }

    /**
     * Creates an empty container view with params relative to parentGroup; it adds no children,
     * and it returns null when the factory gives no view.
     */
    public final ViewGroup createGroup(ViewGroup parentGroup, Container container) {
        ViewGroup viewGroup = (ViewGroup) this.layoutUtils.createView(getContext(), container, this.requestContext);
        if (viewGroup != null) {
            viewGroup.setLayoutParams(LayoutParamsFactory.createLayoutParams(container, parentGroup));
        }
        return viewGroup;
    }

    @Override
    public final int onPositionChanged(int position) {
        this.position = position;
        this.pageChangeListener.onPageSelected(position, this.pager.getPage(this.position));
        return getGravity();
    }

    /**
     * Adds an attach listener only when the element has animators or a creative-view tracker;
     * otherwise the view gets no tracking at all.
     */
    private void attachTracking(final View view, final Element element) {
        final List animators = this.animationRegistry.createAnimators(view, element);
        if (animators == null) {
            // Without animators the listener is only needed for a creative-view tracker
            Tracker.EventType eventType = Tracker.EventType.TRACKER_EVENT_TYPE_CREATIVE_VIEW;
            // Stops at the first tracker whose type is creative view; one is enough to need the
            // listener.
            Iterator<Tracker> iterator = element.actions.iterator();
            boolean hasCreativeViewTracker = false;
            while (iterator.hasNext()) {
                if (eventType == iterator.next().eventType) {
                    hasCreativeViewTracker = true;
                    break;
                }
            }
            if (!hasCreativeViewTracker) {
                return;
            }
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public final void onViewAttachedToWindow(View attachedView) {
                NativeAdViewBuilder.this.animationRegistry.startAnimators(animators);
                // Tracker parameters come from the matching element in the session's root
                // container, falling back to the element itself when none matches.
                Element matchedElement = AdSessionConfig.findMatchingElement(NativeAdViewBuilder.this.adConfig.getRootContainer(), element);
                element.trackEvent(Tracker.EventType.TRACKER_EVENT_TYPE_CREATIVE_VIEW,
                        NativeAdViewBuilder.this.adConfig.getTrackerParams(matchedElement == null ? element : matchedElement));
            }

            @Override
            public final void onViewDetachedFromWindow(View detachedView) {
                // The listener removes itself on the first detach, so reattaching the same view
                // neither restarts its animators nor fires the creative-view tracker again.
                detachedView.removeOnAttachStateChangeListener(this);
                ViewAnimatorBuilder2 viewAnimatorBuilder = NativeAdViewBuilder.this.animationRegistry;
                List<ViewAnimatorBuilder2.AnimationEntry> list = animators;
                // animators is null when the listener exists only for the tracker, in which case
                // there is nothing to cancel.
                if (list != null) {
                    for (ViewAnimatorBuilder2.AnimationEntry entry : list) {
                        entry.animator.cancel();
                    }
                    viewAnimatorBuilder.animators.removeAll(list);
                }
            }
        });
    }

    /**
     * Appends one view per element to viewGroup in the container's iteration order, recursing into
     * nested containers, and returns the same viewGroup; elements whose view cannot be made are
     * skipped without error.
     */
    final ViewGroup buildLayout(ViewGroup viewGroup, Container container) {
        attachClickListener(container, viewGroup);
        for (Element element : container) {
            if ("CONTAINER" == element.type) {
                if (element.key.equalsIgnoreCase("card_scrollable")) {
                    CardContainerView cardContainerView = (CardContainerView) this.layoutUtils.createView(getContext(), element, this.requestContext);
                    if (cardContainerView != null) {
                        // The renderer field is replaced by each card_scrollable container built,
                        // so destroy reaches only the most recent one.
                        this.renderer = RendererFactory.create(cardContainerView.getType(), this.pager, this);
                        if (this.renderer != null) {
                            // Passing the stored position and its gravity lets a rebuilt card view
                            // open on the page last reported through onPositionChanged.
                            cardContainerView.initialize((Container) element, this.renderer, this.position, getGravity(), this);
                            cardContainerView.setLayoutParams(LayoutParamsFactory.createLayoutParams(element, viewGroup));
                            attachTracking(cardContainerView, element);
                            viewGroup.addView(cardContainerView);
                        }
                    }
                    continue;
                }
                ViewGroup childGroup = (ViewGroup) this.layoutUtils.createView(getContext(), element, this.requestContext);
                if (childGroup != null) {
                    // The nested subtree is built fully before it gets its params, tracking and
                    // place in the parent.
                    ViewGroup builtGroup = buildLayout(childGroup, (Container) element);
                    builtGroup.setLayoutParams(LayoutParamsFactory.createLayoutParams(element, viewGroup));
                    attachTracking(builtGroup, element);
                    viewGroup.addView(builtGroup);
                }
                continue;
            }
            View view = null;
            // A preloaded web element takes the supplied web view, detached from any previous
            // parent; a non-preloaded one with sourceType "UNKNOWN" is skipped, as is an IMAGE
            // with no value.
            if ("WEBVIEW".equals(element.type)) {
                if (((WebAdElement) element).preloaded && this.webView != null) {
                    view = this.webView;
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    this.webView = null;
                } else if ("UNKNOWN".equals(((WebAdElement) element).sourceType)) {
                    continue;
                }
            } else if ("IMAGE".equals(element.type) && element.value == null) {
                continue;
            }
            // Only reached without a view for non-preloaded elements or when no web view was left;
            // a null result from the factory drops the element.
            if (view == null) {
                view = this.layoutUtils.createView(getContext(), element, this.requestContext);
            }
            if (view != null) {
                final WeakReference weakReference = new WeakReference<>(view);
                // selectedIndex takes priority over index: e.g. selectedIndex 3 sets visibility 4
                // now and 0 after 3000 ms, while index 2 alone sets visibility 4 after 2000 ms;
                // the weak reference lets a discarded view be collected before the delay ends.
                if (element.selectedIndex != -1) {
                    view.setVisibility(4);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            View delayedView = (View) weakReference.get();
                            if (delayedView != null) {
                                delayedView.setVisibility(0);
                            }
                        }
                    }, (long) (element.selectedIndex * 1000));
                } else if (element.index != -1) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            View delayedView = (View) weakReference.get();
                            if (delayedView != null) {
                                delayedView.setVisibility(4);
                            }
                        }
                    }, (long) (element.index * 1000));
                }
                view.setLayoutParams(LayoutParamsFactory.createLayoutParams(element, viewGroup));
                attachTracking(view, element);
                viewGroup.addView(view);
                if (Build.VERSION.SDK_INT >= 15 && "VIDEO" == element.type) {
                    VideoAdElement videoAdElement = (VideoAdElement) element;
                    VideoTextureView videoView = ((VideoHostView) view).getVideoView();
                    if (Build.VERSION.SDK_INT >= 15) {
                        Container parentContainer = (Container) videoAdElement.parentContainer;
                        // The parent container keeps the time its first video was built: a
                        // timestamp of 0 is replaced with now, and a non-zero one is kept across
                        // later builds.
                        long currentTimeMillis = System.currentTimeMillis();
                        if (parentContainer != null && 0L != parentContainer.timestamp) {
                            currentTimeMillis = parentContainer.timestamp;
                        }
                        if (parentContainer != null) {
                            parentContainer.timestamp = currentTimeMillis;
                        }
                        videoView.setClickable(false);
                        videoView.setId(Integer.MAX_VALUE);
                        // Clears any seek position and buffer progress left from a previous
                        // binding of this video view.
                        videoView.seekWhenPrepared = 0;
                        videoView.bufferPercentage = 0;
                        videoView.videoUri = Uri.parse(((VideoSource) videoAdElement.value).getUrl());
                        AdSettings.Placement.PlacementType placementType = (AdSettings.Placement.PlacementType) videoAdElement.properties.get("placementType");
                        // Only fullscreen placements get their own player; every other placement
                        // shares the single instance from getSharedInstance.
                        if (AdSettings.Placement.PlacementType.PLACEMENT_TYPE_FULLSCREEN == placementType) {
                            videoView.mediaPlayer = new VideoMediaPlayer();
                        } else {
                            videoView.mediaPlayer = VideoMediaPlayer.getSharedInstance();
                        }
                        // A view that already has an audio session forces it onto the player;
                        // otherwise the view adopts the player's session, keeping one session
                        // across rebinding.
                        if (videoView.audioSessionId != 0) {
                            videoView.mediaPlayer.setAudioSessionId(videoView.audioSessionId);
                        } else {
                            videoView.audioSessionId = videoView.mediaPlayer.getAudioSessionId();
                        }
                        // If setDataSource throws, both player states become -1 and the tag,
                        // surface listener and focus steps are skipped; with no tag set, the
                        // sizing block further down is skipped too.
                        try {
                            videoView.mediaPlayer.setDataSource(videoView.getContext().getApplicationContext(), videoView.videoUri, videoView.headers);
                            videoView.setTag(videoAdElement);
                            videoView.surfaceTextureCallback = new VideoTextureView.VideoSurfaceTextureListener(videoView);
                            videoView.setSurfaceTextureListener(videoView.surfaceTextureListener);
                            videoView.setFocusable(true);
                            videoView.setFocusableInTouchMode(true);
                            videoView.requestFocus();
                        } catch (IOException e) {
                            videoView.mediaPlayer.currentState = -1;
                            videoView.mediaPlayer.targetState = -1;
                        }
                        // Copies state from the linked video element onto this one before the
                        // listeners below are attached.
                        if (videoAdElement.linkedElement != null) {
                            videoAdElement.copyFrom((VideoAdElement) videoAdElement.linkedElement);
                        }
                        videoView.setQuartileCompletedListener(new VideoQuartileAdapter(this, videoAdElement));
                        videoView.setPlaybackEventListener(new VideoPlaybackAdapter(this, videoAdElement));
                        videoView.setMediaErrorListener(new VideoErrorAdapter(this, videoAdElement));
                        // An exception from onVideoViewCreated is caught and dropped, so the rest
                        // of the layout is still built.
                        if (this.videoEventListener != null) {
                            try {
                                this.videoEventListener.onVideoViewCreated(videoView);
                            } catch (Exception e) {
                                new StringBuilder("SDK encountered unexpected error in handling the onVideoViewCreated event; ").append(e.getMessage());
                            }
                        }
                    }
                }
                // Added after video setup; attachClickListener installs a handler only for
                // elements marked visible.
                attachClickListener(element, view);
                // The TIMER view is tagged "timerView" and its events are forwarded to
                // timerListener through TimerEventsAdapter.
                if ("TIMER" == element.type) {
                    view.setTag("timerView");
                    ((NativeTimerView) view).setTimerEventsListener(new TimerEventsAdapter(this, (TimerAdElement) element));
                }
                // Sizes the inner video view from the video's own dimensions, read from its URL;
                // the retriever is released in the finally block even when reading fails.
                if (Build.VERSION.SDK_INT >= 15 && "VIDEO" == element.type) {
                    ((VideoHostView) view).setVideoEventListener(this.videoEventListener);
                    VideoHostView videoHostView = (VideoHostView) view;
                    VideoAdElement taggedElement = (VideoAdElement) videoHostView.videoView.getTag();
                    if (taggedElement != null) {
                        RelativeLayout.LayoutParams layoutParams;
                        try {
                            String url = taggedElement.getVideoSource().getUrl();
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            int videoWidth;
                            int videoHeight;
                            try {
                                mediaMetadataRetriever.setDataSource(url);
                                videoWidth = Integer.valueOf(mediaMetadataRetriever.extractMetadata(18));
                                videoHeight = Integer.valueOf(mediaMetadataRetriever.extractMetadata(19));
                            } finally {
                                mediaMetadataRetriever.release();
                            }
                            Point point = taggedElement.style.size;
                            double width;
                            double height;
                            // Fit the video into the slot while keeping its aspect ratio
                            if ((double) LayoutParamsFactory.toPixels(point.x) / LayoutParamsFactory.toPixels(point.y) > (double) videoWidth / videoHeight) {
                                // E.g. a 400x200 px slot (ratio 2) and a 1280x720 video (ratio
                                // about 1.78): the slot is wider, so height is 200 and width is
                                // 1280 * 200 / 720 = 355.6, cast to 355; a taller slot instead
                                // fixes width and scales height.
                                width = videoWidth * (LayoutParamsFactory.toPixels(point.y) * 1.0 / videoHeight);
                                height = LayoutParamsFactory.toPixels(point.y);
                            } else {
                                width = LayoutParamsFactory.toPixels(point.x);
                                height = videoHeight * (LayoutParamsFactory.toPixels(point.x) * 1.0 / videoWidth);
                            }
                            layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);
                        } catch (Exception e) {
                            layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                            ErrorReporter2.getInstance().report(new AdErrorEvent(e));
                        }
                        layoutParams.addRule(13);
                        videoHostView.videoView.setLayoutParams(layoutParams);
                    }
                }
                // A web view, preloaded or not, receives its scroll flag and the session's
                // reference container, listener and identifiers from adConfig.
                if ("WEBVIEW" == element.type && (view instanceof AdWebView)) {
                    ((AdWebView) view).setScrollable(((WebAdElement) element).scrollable);
                    ((AdWebView) view).setReferenceContainer(this.adConfig.referenceContainer);
                    ((AdWebView) view).setRenderViewEventListener(this.adConfig.getRenderViewEventListener());
                    ((AdWebView) view).setPlacementId(this.adConfig.placementId);
                    ((AdWebView) view).setAllowAutoRedirection(this.adConfig.allowAutoRedirection);
                    ((AdWebView) view).setCreativeId(this.adConfig.creativeId);
                    ((AdWebView) view).setImpressionId(this.adConfig.impressionId);
                    // A non-preloaded web view becomes the session's primary render view only
                    // while activeState is 0 and neither render view is set, so the first such
                    // view built wins.
                    if (!((WebAdElement) element).preloaded) {
                        AdSessionConfig adSessionConfig = this.adConfig;
                        AdWebView adWebView = (AdWebView) view;
                        if (!(adSessionConfig.activeState != 0 || adSessionConfig.primaryRenderView != null || adSessionConfig.secondaryRenderView != null)) {
                            adSessionConfig.primaryRenderView = adWebView;
                        }
                    }
                }
            }
        }
        return viewGroup;
    }

    /**
     * Used for containers and leaf views alike; elements that are not visible get no click
     * listener and so never reach clickHandler.
     */
    private void attachClickListener(final Element element, View view) {
        if (element.visible) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clickedView) {
                    NativeAdViewBuilder.this.clickHandler.onItemClick(clickedView, element);
                }
            });
        }
    }

    /**
     * Position 0 is checked first, so a one-page pager gets 8388611; the last page of several gets
     * 8388613 and any middle page 1, e.g. 3 pages at position 1 gives 1.
     */
    private int getGravity() {
        if (this.position == 0) {
            return 8388611;
        }
        if (this.pager.getPageCount() - 1 == this.position) {
            return 8388613;
        }
        return 1;
    }

    /**
     * Irreversible: a pending deferred build sees the flag and does nothing, but delayed
     * visibility runnables already queued still run; getContext returns null from here on.
     */
    final void destroy() {
        this.destroyed = true;
        this.contextRef.clear();
        if (this.renderer != null) {
            this.renderer.destroy();
        }
    }
}
