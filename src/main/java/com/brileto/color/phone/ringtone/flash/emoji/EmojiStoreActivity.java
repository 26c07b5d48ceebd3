/*
 * Shows every collection from the EmojiCollectionManager singleton in a two-column grid, where
 * each cell has a name, a preview image and a button that collects it. onCreate wires the toolbar,
 * the grid and the close button, then subscribes this activity to the add_collection event through
 * Analytics3, and onDestroy unsubscribes it. StoreAdapter reads counts, names, collected flags and
 * image sources from the outer emojiManager field, so onEvent only re-fetches the singleton and
 * calls notifyDataSetChanged to redraw. Tapping an image opens EmojiDetailActivity with the cell's
 * position as the index extra.
 */
package com.brileto.color.phone.ringtone.flash.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.Analytics3;
import com.brileto.color.phone.ringtone.flash.BaseActivity2;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.EmojiCollectionManager;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.ImageLoader;
import com.brileto.color.phone.ringtone.flash.ImageTouchHighlighter;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.view.RecyclerViewWidthSlideListener;
import com.selvivo.view.TypefacedTextView;
import com.vertical.color.phone.views.RoundCornerImageView;

public class EmojiStoreActivity extends BaseActivity2 implements EventListener {
    private EmojiCollectionManager emojiManager;
    private StoreAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cb);

        setupToolbar();
        emojiManager = EmojiCollectionManager.getInstance();
        RecyclerViewWidthSlideListener recyclerView = (RecyclerViewWidthSlideListener) findViewById(R.id.t_);
        // Slide start and slide end log the same event name, so a slide that reports both
        // callbacks is logged twice.
        recyclerView.setOnSlideListener(new RecyclerViewWidthSlideListener.OnSlideListener() {
            @Override
            public void onSlideStart() {
                Analytics.logEvent("Emoji_Store_List_Slide");
            }

            @Override
            public void onSlideEnd() {
                Analytics.logEvent("Emoji_Store_List_Slide");
            }
        });
        adapter = new StoreAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        findViewById(R.id.t9).setOnClickListener(v -> finish());
        // Subscribing only after the adapter is assigned matters, because onEvent calls
        // adapter.notifyDataSetChanged and would fail on a null adapter.
        Analytics3.subscribe("add_collection", this);
    }

    /**
     * On KitKat and later, pads the toolbar's top by the status bar height and grows its height by
     * the same amount, so the toolbar content sits below the status bar without losing its own
     * height.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.t8);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 25dp is the fallback used when getIdentifier returns 0, meaning the platform exposes
            // no status_bar_height dimension.
            int paddingTop = DimenUtils.dpToPx(25.0F);
            Resources resources = getResources();
            int id = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                paddingTop = resources.getDimensionPixelSize(id);
            }

            // The parent must be a LinearLayout for this cast to hold, and the change is made in
            // place on the existing params; for example, a toolbar 150px tall with a 75px status
            // bar becomes 225px.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            lp.height += paddingTop;

            toolbar.setPadding(0, paddingTop, 0, 0);

        }
        toolbar.setTitle("");
        configureToolbar(toolbar);
    }

    /**
     * Runs for the add_collection subscription, re-reads the singleton and rebinds every visible
     * cell so the button states match the manager's collected flags.
     */
    @Override
    public void onEvent(String eventName, EventData2 data2) {
        emojiManager = EmojiCollectionManager.getInstance();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Analytics3.unsubscribe(this);
    }

    /**
     * Binds grid cells to emojiManager by position; it holds no list of its own, so the item count
     * and contents always follow the manager.
     */
    public class StoreAdapter extends RecyclerView.Adapter<StoreItemHolder> {
        private Context context;

        StoreAdapter(Context context) {
            this.context = context;
        }

        @Override
        public StoreItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StoreItemHolder(LayoutInflater.from(context).inflate(R.layout.i7, parent, false));
        }

        @Override
        public int getItemCount() {
            return emojiManager.getCount();
        }

        /**
         * Both branches set the button's click listener explicitly, because holders are recycled
         * and a listener left over from an earlier position would otherwise stay attached.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(final StoreItemHolder viewHolder, int position) {
            final String type = emojiManager.getName(position);
            viewHolder.title.setText(type);
            viewHolder.title.setText(emojiManager.getName(position));

            final Resources r = getResources();
            // A collected cell shows the o5 label with its colours and has no click action, so
            // tapping it does nothing.
            if (emojiManager.isCollected(position)) {
                viewHolder.actionButton.setOnClickListener(null);
                viewHolder.actionButton.setText(r.getString(R.string.o5));
                viewHolder.actionButton.setTextColor(r.getColor(R.color.i2));
                viewHolder.actionButton.setBackground(r.getDrawable(R.drawable.ih));
            } else {
                viewHolder.actionButton.setText(r.getString(R.string.o6));
                viewHolder.actionButton.setTextColor(r.getColor(R.color.i0));
                viewHolder.actionButton.setBackground(r.getDrawable(R.drawable.ie));
                // The click switches the button to the collected look straight away and removes
                // its own listener so a second tap cannot add the collection twice; it then
                // records the collection and sends add_collection, the event this activity
                // subscribes to, so onEvent rebinds the grid.
                viewHolder.actionButton.setOnClickListener(v -> {
                    viewHolder.actionButton.setOnClickListener(null);
                    viewHolder.actionButton.setText(r.getString(R.string.o5));
                    viewHolder.actionButton.setTextColor(r.getColor(R.color.i2));
                    viewHolder.actionButton.setBackground(r.getDrawable(R.drawable.ih));
                    EmojiCollectionManager.addCollection(type);
                    Analytics3.sendEvent("add_collection");
                    Analytics.logEventWithParams("Emoji_Store_List_Get", "type", type);
                    EventLogger.logEventWithParams("Emoji_Function", "Launcher_Emoji_Analysis", "Emoji_Store_List_Get");
                });
            }

            // The index extra is the position captured when this cell was bound.
            viewHolder.image.setOnClickListener(v -> {
                Intent i = new Intent();
                i.setClass(context, EmojiDetailActivity.class);
                i.putExtra("index", position);
                startActivity(i);
                Analytics.logEventWithParams("Emoji_Store_List_Click", "type", type);
            });
            // A new touch highlighter is attached on every bind, replacing the one left from a
            // previous position.
            viewHolder.image.setOnTouchListener(new ImageTouchHighlighter(viewHolder.image));
            viewHolder.image.setCornerRadii(7.0F, 7.0F, 0.0F, 0.0F);
            // DiskCacheStrategy.DATA makes Glide keep only the unmodified downloaded data on disk,
            // not resized or transformed results.
            ImageLoader.with(context)
                    .asBitmap()
                    .load(emojiManager.getItem(position).name)
                    .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
                    .into(viewHolder.image);
        }
    }

    public class StoreItemHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        RoundCornerImageView image;
        TypefacedTextView title;
        TypefacedTextView actionButton;

        StoreItemHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.agd);
            image = (RoundCornerImageView) itemView.findViewById(R.id.age);
            title = (TypefacedTextView) itemView.findViewById(R.id.agf);
            actionButton = (TypefacedTextView) itemView.findViewById(R.id.agg);
        }
    }
}
