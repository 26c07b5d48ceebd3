/*
 * Shows one store collection picked by the "index" extra: its title, a four-column grid of its
 * emoji images loaded by URL, and a Get button whose state starts from isCollected. Tapping Get
 * records the collection by name, sends an event and switches the button to its added, disabled
 * state.
 */
package com.brileto.color.phone.ringtone.flash.emoji;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.Analytics3;
import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.EmojiCollectionManager;
import com.brileto.color.phone.ringtone.flash.ImageLoader;
import com.brileto.color.phone.ringtone.flash.R;

/**
 * One collection of the emoji store (extra "index": its position in the store): its name, its
 * emojis, and "Get" to add it to the user's collections while it is not added yet.
 */
public class EmojiDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emoji_detail_activity);
        final EmojiCollectionManager manager = EmojiCollectionManager.getInstance();
        final int index = getIntent().getIntExtra("index", -1);
        // A missing extra gives -1 and fails here too; the return is needed because finish does
        // not stop the rest of onCreate from running.
        if (index < 0 || index >= manager.getCount()) {
            finish();
            return;
        }
        final String name = manager.getName(index);
        ((TextView) findViewById(R.id.emoji_detail_title)).setText(name);
        final TextView get = findViewById(R.id.emoji_detail_get);
        showState(get, manager.isCollected(index));
        // The button is disabled after the first tap, and one already collected starts disabled,
        // so this screen adds a collection at most once.
        get.setOnClickListener(v -> {
            EmojiCollectionManager.addCollection(name);
            Analytics3.sendEvent("add_collection");
            showState(get, true);
        });
        findViewById(R.id.emoji_detail_close).setOnClickListener(v -> finish());

        final EmojiCollectionManager.DataProvider emojis = manager.getEmojis(index);
        RecyclerView grid = findViewById(R.id.emoji_detail_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new SquareImageView(parent.getContext(), null);
                // Each cell takes its column's width; with four columns on a 1080 px wide grid
                // that is 270 px.
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The adapter position indexes the collection's emoji list, the same list
                // getItemCount counts.
                ImageLoader.with(holder.itemView.getContext()).load(emojis.getUrl(position)).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return emojis.getCount();
            }
        });
    }

    private void showState(TextView get, boolean added) {
        // added gives the o5 text and a disabled button; not added gives o6 and an enabled one.
        get.setText(added ? R.string.o5 : R.string.o6);
        get.setEnabled(!added);
    }
}
