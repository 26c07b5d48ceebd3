package com.brileto.color.phone.ringtone.flash.emoji;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.VideoView;

import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.Download;
import com.brileto.color.phone.ringtone.flash.DownloadListener2;
import com.brileto.color.phone.ringtone.flash.MagicEmojiManager;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.RecentEmojiInfo;

import java.io.File;

/**
 * A magic emoji (one with extras: its video, extra1, and its sound, extra2) played from the copies
 * MagicEmojiManager keeps, which it downloads first when they are not there yet; extra
 * "collection_name" is shown as the title.
 */
public class EmojiShowActivity extends BaseActivity {
    private final Handler handler = new Handler();
    private String video;
    private String audio;
    private boolean videoStarted;
    private MediaPlayer sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emoji_show_activity);
        RecentEmojiInfo emoji = (RecentEmojiInfo) getIntent().getSerializableExtra("emoji_info");
        if (emoji == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.emoji_show_title)).setText(getIntent().getStringExtra("collection_name"));
        findViewById(R.id.emoji_show_close).setOnClickListener(v -> finish());
        video = MagicEmojiManager.getInstance().getVideoPath(emoji.extra1);
        audio = MagicEmojiManager.getInstance().getAudioPath(emoji.extra2);
        if (!MagicEmojiManager.getInstance().isCached(emoji.extra1, emoji.extra2)) {
            // The listener hears of the video; the sound follows it and is picked up once it is there.
            MagicEmojiManager.getInstance().startDownload(emoji.extra1, emoji.extra2, new DownloadListener2() {
                @Override
                public void onSuccess() {
                    play();
                }

                @Override
                public void onProgress(float v) {
                }

                @Override
                public void onError(Download.Request request, String s) {
                }

                @Override
                public void onFailed(Download.Request request, String s) {
                }
            });
        }
        play();
    }

    /** Starts the video and the sound whose files are there; checks again for a sound still on its way. */
    private void play() {
        if (isDestroyed()) {
            return;
        }
        if (!videoStarted && new File(video).exists()) {
            VideoView player = findViewById(R.id.emoji_show_video);
            player.setVideoPath(video);
            player.setOnPreparedListener(mp -> mp.setLooping(true));
            player.start();
            videoStarted = true;
        }
        if (sound == null && new File(audio).exists()) {
            sound = MediaPlayer.create(this, android.net.Uri.fromFile(new File(audio)));
            if (sound != null) {
                sound.start();
            }
        } else if (sound == null && videoStarted) {
            handler.postDelayed(this::play, 300);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (sound != null) {
            sound.release();
            sound = null;
        }
    }
}
