package com.brileto.color.phone.ringtone.flash.emoji;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.MagicEmojiManager;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.RecentEmojiInfo;

import java.io.File;

/**
 * A magic emoji (one with extras: its video, extra1, and its sound, extra2) played from the copies
 * MagicEmojiManager keeps; extra "collection_name" is shown as the title.
 */
public class EmojiShowActivity extends BaseActivity {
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
        String video = MagicEmojiManager.getInstance().getVideoPath(emoji.extra1);
        String audio = MagicEmojiManager.getInstance().getAudioPath(emoji.extra2);
        if (new File(video).exists()) {
            VideoView player = findViewById(R.id.emoji_show_video);
            player.setVideoPath(video);
            player.setOnPreparedListener(mp -> mp.setLooping(true));
            player.start();
        }
        if (new File(audio).exists()) {
            sound = MediaPlayer.create(this, android.net.Uri.fromFile(new File(audio)));
            if (sound != null) {
                sound.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sound != null) {
            sound.release();
            sound = null;
        }
    }
}
