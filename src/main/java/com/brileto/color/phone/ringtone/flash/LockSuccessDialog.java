/*
 * An AlertDialog that reports locked apps. It keeps the package names of at most the first
 * maxCount entries of the given list and shows a count text. The count text uses string ff as its
 * argument for exactly one app and fg otherwise. The apps' icons appear in a horizontal
 * RecyclerView, and the a5m view dismisses the dialog when its host activity check passes.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LockSuccessDialog extends AlertDialog {

    /**
     * Filled once in the constructor. The adapter's item count is this list's size.
     */
    private List<String> packageNames = new ArrayList<>();


    public LockSuccessDialog(Context context, List<AppInfo> list, int maxCount) {
        super(context);
        // The loop stops at whichever limit comes first. For example, 8 apps with maxCount 6 keep
        // 6 names, and maxCount 0 or less keeps none.
        for (int i = 0; i < list.size() && i < maxCount; i++) {
            packageNames.add(list.get(i).getPackageName());
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em);


        TextView lockedCountText = findViewById(R.id.a5k);
        // Only the size decides the wording: exactly 1 selects ff, while 0 or several select fg.
        lockedCountText.setText(getContext().getString(R.string.fs, packageNames.size() == 1 ?
                getContext().getString(R.string.ff) : getContext().getString(R.string.fg)));

        RecyclerView recyclerView = findViewById(R.id.a5l);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        IconAdapter iconAdapter = new IconAdapter();
        recyclerView.setAdapter(iconAdapter);
        iconAdapter.notifyDataSetChanged();
        Analytics.trackEvent("AppLock_Alert_LockSuccessfully_Show");
        findViewById(R.id.a5m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemBarUtils.isActivityAlive(SystemBarUtils.getActivity(getContext()))) {
                    dismiss();
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    class IconAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new IconViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.jz, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof IconViewHolder) {
                IconViewHolder iconViewHolder = (IconViewHolder) holder;
                // Example with 7 names: positions 0 to 4 show their apps' icons, position 5 shows
                // the dv drawable instead of the sixth app, and position 6 shows no image.
                if (position < 5) {
                    iconViewHolder.iconView.setImageDrawable(
                            AppContext.getInstance().getAppLabelResolver()
                                    .getIcon(packageNames.get(position)));
                } else if (position == 5) {

                    iconViewHolder.iconView.setImageDrawable(
                            DrawableCache.getInstance()
                                    .getDrawable(getContext(), R.drawable.dv));
                } else {
                    iconViewHolder.iconView.setImageDrawable(null);
                }

            }
        }

        @Override
        public int getItemCount() {
            return packageNames.size();
        }

        class IconViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView;

            public IconViewHolder(View itemView) {
                super(itemView);
                // The cast requires aky in layout jz to be an AppCompatImageView, otherwise it
                // throws a ClassCastException.
                iconView = (AppCompatImageView) itemView.findViewById(R.id.aky);
            }

        }
    }

}
