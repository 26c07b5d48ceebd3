/*
 * Shows one emoji in large form above an ad, lets the user share it, and records a shared emoji in
 * the recents list. start packs a RecentEmojiInfo and a collection name into the intent;
 * setupViews reads them back, closes the screen if the emoji is missing, loads it as a bitmap or
 * an animated GIF depending on its format, and then attaches the ad. EmojiShareHelper reports back
 * through onShared, which moves the emoji to the front of the stored recents list and logs the
 * collection name as the type. The adShown flag, set by the ad fragment's callback, is read in
 * onDestroy to report whether the ad chance was used and to request another preload.
 */
package com.brileto.color.phone.ringtone.flash.emoji;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.AdChanceReporter;
import com.brileto.color.phone.ringtone.flash.AdFragment;
import com.brileto.color.phone.ringtone.flash.AdPlacements;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.Analytics3;
import com.brileto.color.phone.ringtone.flash.AnimatedGifDrawable;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.BaseActivity4;
import com.brileto.color.phone.ringtone.flash.EmojiShareHelper;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.ImageLoader;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.AdManager;
import com.brileto.color.phone.ringtone.flash.PreferenceStore;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.RecentEmojiInfo;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class EmojiToShareAdActivity extends BaseActivity4 implements EmojiShareHelper.ShareCallback {
    /**
     * Set by the ad callback and never reset, so onDestroy reports true if the ad was shown at any
     * point during this screen.
     */
    private boolean adShown = false;
    private String collectionName;

    /**
     * The emoji travels as a Serializable extra and is read back with getSerializableExtra; a null
     * collectionName is accepted and ends up as the logged type.
     */
    public static void start(Context context, RecentEmojiInfo emojiInfo, String collectionName) {
        Intent intent = new Intent(context, EmojiToShareAdActivity.class);
        intent.putExtra("emoji_info", emojiInfo);
        intent.putExtra("collectionName", collectionName);
        ActivityLauncher.launch(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i9);
        setupViews();
    }

    private void setupViews() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        collectionName = intent.getStringExtra("collectionName");
        final RecentEmojiInfo emojiInfo = (RecentEmojiInfo) intent.getSerializableExtra("emoji_info");
        if (emojiInfo == null) {
            finish();
            return;
        }
        View shareButton = findViewById(R.id.agh);
        // The activity is passed both as the context and as the ShareCallback, so the share result
        // arrives in onShared or onTimeout.
        shareButton.setOnClickListener(v -> EmojiShareHelper.shareEmoji(this, emojiInfo, this));
        View closeButton = findViewById(R.id.ks);
        closeButton.setOnClickListener(v -> finish());
        SquareImageView emojiView = (SquareImageView) findViewById(R.id.ag9);

        Context context = emojiView.getContext();
        // Formats other than PNG, JPG and GIF match no case, so the view gets neither a
        // placeholder nor an image, but the ad is still shown below.
        switch (emojiInfo.format) {
            case PNG:
            case JPG:
                // The placeholder is set first so the square shows something until the download
                // completes.
                emojiView.setImageResource(R.drawable.a4v);
                // The SimpleTarget is used without type arguments, so onResourceReady receives an
                // Object and casts it before passing it to the typed setBitmap.
                ImageLoader.with(context)
                        .asBitmap()
                        .load(emojiInfo.url)
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object bitmap, Transition transition) {
                                setBitmap((Bitmap) bitmap, transition);
                            }

                            /**
                             * Shows the received {@link Bitmap} in the emoji view.
                             */
                            public void setBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                // A null bitmap leaves the placeholder in place.
                                if (bitmap != null) {
                                    emojiView.setImageBitmap(bitmap);
                                }
                            }
                        });

                break;
            case GIF:
                emojiView.setImageResource(R.drawable.a4v);
                // The GIF is decoded as an AnimatedGifDrawable, and the target's view field is
                // cast to GifImageView, which holds because SquareImageView extends GifImageView.
                ImageLoader.with(context)
                        .as(AnimatedGifDrawable.class)
                        .load(emojiInfo.url)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
                        .into(new ViewTarget(emojiView) {

                            @Override
                            public void onResourceReady(Object gif, Transition transition) {
                                setGif((AnimatedGifDrawable) gif, transition);
                            }

                            /**
                             * Shows the received GIF drawable in the emoji view.
                             */
                            public void setGif(AnimatedGifDrawable gifDrawable, Transition<? super AnimatedGifDrawable> transition) {
                                ((GifImageView) view).setImageDrawable(gifDrawable);
                            }
                        });
                break;
        }
        // The ad is set up last, after any image load has been started.
        showAd();
    }

    /**
     * Adds an AdFragment for the emoji share placement into the R.id.mt container, passing the
     * placement and a show flag as fragment arguments.
     */
    private void showAd() {
        AdFragment adFragment = new AdFragment();
        adFragment.setAdListener(new AdFragment.AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdShown() {
                // This is the only place adShown becomes true.
                adShown = true;
            }

            @Override
            public void onAdFailed() {
                ((FrameLayout) findViewById(R.id.mt)).setVisibility(View.VISIBLE);
            }
        });
        Bundle args = new Bundle();
        args.putString("ad_placement", AdPlacements.EMOJI_SHARE_AD);
        args.putBoolean("ACB_PHONE_MESSAGE_AD_SHOW", true);
        adFragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction()
                .add(R.id.mt, adFragment);
        // The transaction is committed only while the activity is not finishing, and
        // commitAllowingStateLoss avoids the exception a plain commit throws after the state has
        // been saved.
        if (!isFinishing()) {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * A share timeout has no effect here: nothing is recorded and the screen stays open.
     */
    @Override
    public void onTimeout() {

    }

    /**
     * Runs after a successful share; it stores the emoji in recents before logging the send and
     * share events.
     */
    @Override
    public void onShared(RecentEmojiInfo emojiInfo) {
        addToRecents(emojiInfo);
        Analytics.logEventWithFlag("Emoji_Tab_Send", true, "type", getType(), "name", emojiInfo.url);
        EventLogger.logEventWithParams("Emoji_Function", "Launcher_Emoji_Analysis", "Emoji_Tab_Send");
        Analytics.logEventWithParams("Emoji_Tab_Share_Show", "type", getType());
    }

    private String getType() {
        return collectionName;
    }

    /**
     * Keeps recents ordered newest first with no duplicates, compared by toString; for example,
     * sharing A when the list is [B, A, C] first removes A, leaving [B, C], then inserts it at the
     * front to give [A, B, C].
     */
    private void addToRecents(RecentEmojiInfo emojiInfo) {
        PreferenceStore pref = PreferenceStore.getInstance(AppContext.appContext);
        List<String> recentEmojiList = pref.getStringList("recents");
        String itemStr = emojiInfo.toString();
        if (recentEmojiList.remove(itemStr)) {
            Logger.info("EmojiToShareAdActivity", "Item " + itemStr + " already in recents, moving to first");
        } else {
            Logger.info("EmojiToShareAdActivity", "Adding item " + itemStr + " into recents");
        }
        recentEmojiList.add(0, itemStr);
        pref.putStringList("recents", recentEmojiList);
        // update_recents tells subscribers that the stored list changed.
        Analytics3.sendEvent("update_recents");
    }

    /**
     * Reports the ad chance with adShown, logs an ad-show event only when the ad appeared, and
     * asks AdManager to preload the same placement for the next visit.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AdChanceReporter.report(AdPlacements.EMOJI_SHARE_AD, adShown);
        Analytics.logEventWithParams("EmojiShare_AD_Show", "type", String.valueOf(adShown));
        EventLogger.logEventWithParams("Launcher_AdChance_Viewed_In_App", AdPlacements.EMOJI_SHARE_AD, String.valueOf(adShown));
        if (adShown) {
            EventLogger.logEventWithParams("Launcher_AdShow_Analysis", AdPlacements.EMOJI_SHARE_AD, "emoji");
        }
        AdManager.getInstance().preload(1, AdPlacements.EMOJI_SHARE_AD);
    }
}
