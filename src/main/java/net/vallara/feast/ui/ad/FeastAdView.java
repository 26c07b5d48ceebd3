/*
 * Shows one ad material for a cpid as a full-screen overlay, either a video or an image, and turns
 * the first tap on it into a click. show() looks up the ad bean through FeastDataUtils and stops
 * early if there is no bean or no material URL. Otherwise showMaterial() picks the video path or
 * the image path by the URL's extension. Both paths end in onAdClick(), which stores click state
 * 1, logs the click, notifies the optional FeastAdClickListener and starts FeastActivity. The
 * child views are inflated in the constructor and looked up in onFinishInflate(), which runs when
 * this view is itself inflated from a layout.
 */
package net.vallara.feast.ui.ad;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import com.brileto.color.phone.ringtone.flash.AdType2;
import com.brileto.color.phone.ringtone.flash.FeastAdStateStore;
import com.brileto.color.phone.ringtone.flash.FeastDataUtils;
import com.brileto.color.phone.ringtone.flash.FeastManager;
import com.brileto.color.phone.ringtone.flash.FeastRemoteLogger;
import com.brileto.color.phone.ringtone.flash.FeastLog;
import com.brileto.color.phone.ringtone.flash.ImageLoader;
import com.brileto.color.phone.ringtone.flash.R;

import java.util.HashMap;

import net.vallara.feast.model.request.FeastListResponse;
import net.vallara.feast.ui.FeastActivity;
import net.vallara.feast.ui.FeastVideoView;

public class FeastAdView extends FrameLayout {
    /**
     * Used for resources, the state store, logging and starting FeastActivity.
     */
    Context context;
    private ImageView picView;
    private FeastVideoView videoView;
    /**
     * Zero means no ad has been shown, and onAdClick() ignores clicks while it is zero.
     */
    private int cpid;
    /**
     * Not read here, only passed on unchanged to FeastActivity.start().
     */
    private HashMap<AdType2, String> placements;
    private FeastListResponse.DataBean.FeastBean adBean;
    private FeastAdClickListener clickListener;
    public void setFeastAdClickListener(FeastAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public FeastAdView(Context context) {
        this(context, null);
    }

    public FeastAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public FeastAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    /**
     * The layout is inflated with this view as its parent, so its children become direct children
     * of this FrameLayout before onFinishInflate() looks them up.
     */
    private void initView(Context context) {
        this.context = context;
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(context.getResources().getColor(R.color.transparent_background));

        LayoutInflater.from(this.context).inflate(R.layout.view_feast_ad, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views start GONE, so nothing shows until show() picks one of them.
        initPicView();
        initVideoView();
    }

    private void initPicView() {
        picView = (ImageView) findViewById(R.id.view_feast_ad_pic);
        picView.setVisibility(GONE);
    }

    private void initVideoView() {
        videoView = (FeastVideoView) findViewById(R.id.view_feast_ad_video);
        videoView.setVisibility(GONE);
        // The controller is hidden but still attached, so no playback controls appear over the ad.
        MediaController mediaController = new MediaController(context);
        mediaController.setVisibility(View.GONE);
        videoView.setMediaController(mediaController);
    }

    public void show(int cpid, HashMap<AdType2, String> placements) {
        this.cpid = cpid;
        this.placements = placements;
        adBean = FeastDataUtils.getFeastBean(context, this.cpid);
        // If the bean or its URL is missing, both views stay GONE and no show event is logged.
        if (adBean == null || TextUtils.isEmpty(adBean.getMaterial_url())) {
            return;
        }
        FeastLog.debug("FeastAdView", "show; cpid:cid ="+ this.cpid + ":" + adBean.getCid() + "; 状态机，状态码为=" + FeastAdStateStore.getFeastAdState(context, this.cpid) + ";");
        showMaterial();
    }

    private void showMaterial() {
        FeastRemoteLogger.getInstance(cpid).logMaterialEvent("Feast_Ad_View_Material_Show", String.valueOf(adBean.getMaterial_id()), null);
        if (adBean != null || adBean.getMaterial_url() != null) {
            String material_url = adBean.getMaterial_url();
            // The text from the last dot decides the path, for example "clip.mp4" gives ".mp4" and
            // plays as video, while "banner.jpg" gives ".jpg" and loads as an image. The match is
            // exact and case-sensitive, so ".MP4" takes the image path.
            if (TextUtils.equals(material_url.substring(material_url.lastIndexOf(".")), ".mp4")) {
                playVideo(material_url);
            } else {
                showImage();
            }
        }
    }

    private void playVideo(String url) {
        Uri uri= Uri.parse(url);

        if (uri != null) {
            // The info callback exists from API 17. When the first frame renders, it swaps the
            // 80%-black loading background for a transparent one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoView.setBackgroundColor(context.getResources().getColor(R.color.transparent_background));
                        }
                        return false;
                    }
                });
            }
            // size_px such as "640x360" splits on "x" into two parts, so the video gets dimensions
            // 640 by 360. Any other number of parts is ignored, and a part that is not an integer
            // makes parseInt throw.
            FeastListResponse.DataBean.FeastBean feastBean = FeastDataUtils.getFeastBean(context, cpid);
            if (feastBean != null && !TextUtils.isEmpty(feastBean.getSize_px())) {
                FeastLog.debug("FeastAdView", "size_px :" + feastBean.getSize_px());
                String[] sizeString = feastBean.getSize_px().split("x");
                if (2 == sizeString.length) {
                    videoView.setVideoDimensions(Integer.parseInt(sizeString[0]), Integer.parseInt(sizeString[1]));
                }
            }
            videoView.setBackgroundColor(context.getResources().getColor(R.color.black_80_transparent));
            // The surface is made translucent and set to the media-overlay Z order, so the clear
            // background can show through once frames arrive.
            videoView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            videoView.setZOrderMediaOverlay(true);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoURI(uri);
            videoView.start();
            setVideoClickListener();
        }
    }

    private void setVideoClickListener() {
        FeastLog.debug("FeastAdView", "setFeastVideoAdClick");
        // The clickable flag works as a one-shot guard for the touch listener and is cleared on
        // the first counted click.
        videoView.setClickable(true);
        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The listener consumes every touch event. A click is counted on an ACTION_UP
                // while the view is clickable, including a release after a drag.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && videoView.isClickable()) {
                    FeastLog.debug("FeastAdView", "click");
                    videoView.setClickable(false);
                    onAdClick();
                }
                return true;
            }
        });
    }

    private void showImage() {
        // The listener is set before the image loads, so the view accepts taps even while the
        // image is still loading.
        setPicClickListener();
        if (picView != null && adBean != null) {
            picView.setVisibility(View.VISIBLE);
            FeastLog.debug("FeastAdView", "material url=" + adBean.getMaterial_url());
            ImageLoader.with(FeastManager.getInstance().getAppContext())
                    .load(adBean.getMaterial_url())
                    .into(picView);
        }
    }

    private void setPicClickListener() {
        picView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the view not clickable after the first click stops further taps from
                // reaching this listener, so FeastActivity starts at most once per image.
                picView.setClickable(false);
                onAdClick();
            }
        });
    }

    /**
     * The steps run in order: store state 1 for the cpid, log the click, call the listener, then
     * start FeastActivity in mode 1. Nothing runs while cpid is still 0.
     */
    private void onAdClick(){
        if (context != null && cpid != 0) {
            FeastAdStateStore.setFeastAdState(context, cpid, 1);
            FeastRemoteLogger.getInstance(cpid).logMaterialEvent("Feast_Ad_View_Material_Click", String.valueOf(adBean.getMaterial_id()), null);
            if (clickListener != null) {
                clickListener.onAdClicked();
            }
            FeastActivity.start(context, cpid, 1, placements);
        }
    }

    /**
     * Stops and releases playback. It is safe to call when no video was ever started.
     */
    public void stopVideo() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    public interface FeastAdClickListener {
        void onAdClicked();
    }
}
