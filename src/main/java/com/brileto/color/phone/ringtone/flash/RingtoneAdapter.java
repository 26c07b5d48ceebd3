/*
 * Shows a list of RingtoneInfo rows with an icon, title, percentage, progress bar and an action
 * label that depends on the checked state. Tapping the row or the action label passes the item's
 * path to ActivityLauncher.launch. The adapter creates its own LinearLayoutManager for the caller
 * to attach to the RecyclerView.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<RingtoneInfo> items;
    private LinearLayoutManager layoutManager;


    public RingtoneAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.layoutManager = new LinearLayoutManager(context);
    }


    public LinearLayoutManager getLayoutManager() {
        return this.layoutManager;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        View view = LayoutInflater.from(context).inflate(R.layout.f4, parent, false);
        return new RingtoneHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }


    private void bindItem(RecyclerView.ViewHolder baseHolder, int position) {
        // The casts rely on onCreateViewHolder always creating a RingtoneHolder. The progress bar
        // gets the value truncated to int, for example 42.7 becomes 42.
        final RingtoneInfo item = items.get(position);
        ((RingtoneHolder) baseHolder).icon.setImageDrawable(item.getIcon());
        ((RingtoneHolder) baseHolder).title.setText(item.getTitle());
        ((RingtoneHolder) baseHolder).percent.setText(String.valueOf(ViewUtils.formatDecimal(item.getProgress()) + "%"));
        ((RingtoneHolder) baseHolder).action
                .setText(item.isChecked() ? context.getString(R.string.jn) : context.getString(R.string.jj));
        ((RingtoneHolder) baseHolder).progressBar.setProgress((int) item.getProgress());

        // Listeners are set again on every bind so that a recycled holder opens its current item,
        // not the one it showed before.
        baseHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(item);
            }
        });

        ((RingtoneHolder) baseHolder).action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(item);
            }
        });
    }


    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen.
     */
    public void setItems(List<RingtoneInfo> list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }


    public void removeByPath(String path) {
        // A null or empty path returns before the refresh.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Only the first matching item is removed. The break matters because the for-each loop
        // would throw ConcurrentModificationException if it went on after a removal.
        for (RingtoneInfo item : items) {
            if (item != null && path.equals(item.getPath())) {
                items.remove(item);
                break;
            }
        }
        notifyDataSetChanged();
    }


    private void openItem(RingtoneInfo item) {
        if (item == null) {
            return;
        }
        item.isChecked();
        ActivityLauncher.launch(context, item.getPath());
    }


    /**
     * Looks up the child views once per holder so that binding does not search for them again.
     */
    class RingtoneHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView percent;
        TextView action;
        ProgressBar progressBar;

        RingtoneHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.a6s);
            title = (TextView) itemView.findViewById(R.id.a6u);
            percent = (TextView) itemView.findViewById(R.id.a6v);
            action = (TextView) itemView.findViewById(R.id.a6t);
            progressBar = (ProgressBar) itemView.findViewById(R.id.a6w);
        }
    }
}
