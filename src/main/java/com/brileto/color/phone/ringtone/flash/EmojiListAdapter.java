/*
 * Feeds a RecyclerView from a DataProvider: the item count comes straight from the provider, and
 * each bind builds a fresh RecentEmojiInfo from the provider's values for that position and hands
 * it to the base adapter's bindItem.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmojiListAdapter extends BaseEmojiAdapter {

    private EmojiCollectionManager.DataProvider dataProvider;

    public EmojiListAdapter(Activity activity, EmojiCollectionManager.DataProvider dataProvider, View.OnClickListener listener) {
        super(activity, listener);
        this.dataProvider = dataProvider;
    }

    @Override
    public int getItemCount() {
        return dataProvider.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String url = dataProvider.getUrl(position);
        // The name is a single provider field, not read per position, so every row gets the same
        // name.
        String name = dataProvider.name;
        ImageFormat format = dataProvider.getFormat(position);
        boolean hasExtras = dataProvider.hasExtras(position);
        String extra1 = dataProvider.getExtra1(position);
        String extra2 = dataProvider.getExtra2(position);
        RecentEmojiInfo emojiInfo = new RecentEmojiInfo(url, name, format, hasExtras, extra1, extra2);
        // The cast assumes the base adapter creates EmojiViewHolder instances.
        bindItem((BaseEmojiAdapter.EmojiViewHolder) holder, emojiInfo);
    }
}
