/*
 * Feeds a staggered grid of charging-show previews, optionally headed by one permission-request
 * row. The constructor puts a ChargingShowPermissionBean first when permission is missing, then
 * appends ThemeConfig2's items. Each item's type field becomes its view type: 2 selects the
 * permission layout and any other value the image card. Binding loads the preview through Glide,
 * sets the selected and top-three flags and rounds the corners, and a card click opens the preview
 * screen with the type-1 items. refreshPermissionItem adds or drops the header when permission
 * changes, going through insertItem and removeItem so the list and the RecyclerView notifications
 * stay in step.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.bravoria.libchargingshow.activity.ChargingShowPermissionActivity;
import com.bravoria.libchargingshow.activity.ChargingShowPreviewActivity;
import com.bravoria.libchargingshow.adapter.ChargingShowImageBean;
import com.bravoria.libchargingshow.adapter.ChargingShowPermissionBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ChargingShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list; whenever a permission header is shown it sits at index 0, and image positions
     * below account for it through getHeaderCount.
     */
    private ArrayList<ChargingItem> items = new ArrayList<>();

    /**
     * Created on the first bind on API 21 and later, then shared by every item view; it reads each
     * view's own size whenever that view's outline is computed.
     */
    private ViewOutlineProvider outlineProvider;

    /**
     * The header and its show events are added only if permission is missing at construction time;
     * later permission changes go through refreshPermissionItem.
     */
    public ChargingShowAdapter() {
        if (!ChargingShowHelper.getInstance().isPermissionGranted()) {
            ChargingShowHelper.getInstance().logEvent("ChargingShow_HomePage_Permission_Show");
            ChargingShowHelper.getInstance().logAction("HomePage_Permission", "Show");

            items.add(new ChargingShowPermissionBean());
        }
        items.addAll(ThemeConfig2.getItems());
    }

    @SuppressLint("InflateParams")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder;
        if (type == 2) {
            // Inflating with a null parent drops the XML root's layout params, which is why the
            // permission row is given its own StaggeredGridLayoutManager params when bound.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.charging_get_permission_request_layout, null);
            view.setTag(2);
            holder = new PermissionViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.charging_show_item_layout, null);
            view.setTag(1);
            holder = new ImageViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions are read from the holder and captured by the click listeners, placeholders and
        // badges, so rows must rebind when items shift; insertItem and removeItem trigger that.
        final int adapterPosition = holder.getAdapterPosition();
        final int type = getItemViewType(adapterPosition);

        if (type == 2) {
            StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full span stretches the header across every grid column instead of a single one.
            p.setFullSpan(true);
            holder.itemView.setLayoutParams(p);
            holder.itemView.setOnClickListener(view -> {
                ChargingShowHelper.getInstance().logEvent("ChargingShow_HomePage_Permission_Click");
                ChargingShowHelper.getInstance().logAction("HomePage_Permission",
                        "Click");

                ChargingShowPermissionActivity.launch(view.getContext(), "homepage");
            });
        } else {
            ChargingItem item = items.get(adapterPosition);
            if (item instanceof ChargingShowImageBean) {
                ChargingShowImageBean bean = (ChargingShowImageBean) item;
                // GIF previews decode to AnimatedGifDrawable, and all others load as bitmaps with
                // automatic disk caching; both use the position-based color placeholder.
                if (bean.isGif()) {
                    Glide.with(holder.itemView.getContext())
                            .as(AnimatedGifDrawable.class)
                            .apply(new RequestOptions().centerCrop().placeholder(getPlaceholder(adapterPosition)))
                            .load(bean.previewImage)
                            .into(((ImageViewHolder) holder).imageView);
                } else {
                    Glide.with(holder.itemView.getContext())
                            .asBitmap()
                            .apply(new RequestOptions().
                                    centerCrop().
                                    placeholder(getPlaceholder(adapterPosition)).
                                    diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .load(bean.previewImage)
                            .into(((ImageViewHolder) holder).imageView);
                }

                holder.itemView.setOnClickListener(view -> {
                            // Collects only type-1 items, casting each to ChargingShowImageBean,
                            // so the header never reaches the preview list.
                            final ArrayList<ChargingShowImageBean> imageItems = new ArrayList<>();
                            for (int i = 0; i < items.size(); i++) {
                                ChargingItem item1 = items.get(i);
                                if (item1.type == 1) {
                                    imageItems.add((ChargingShowImageBean) item1);
                                }
                            }
                            // Subtracting the header lines the adapter position up with the image
                            // list: with a header present, the card at adapter position 3 opens
                            // preview index 2.
                            ChargingShowPreviewActivity.launch(view.getContext(), imageItems, adapterPosition - getHeaderCount());
                        }

                );
                ((ImageViewHolder) holder).setFlagVisible(ChargingShowHelper.getInstance().isSelected(bean.name));

                // The first three image cards counted after any header get badges 1 to 3; every
                // other card hides the badge explicitly, because a recycled holder may still show
                // one.
                if (adapterPosition == 0 + getHeaderCount()) {
                    ((ImageViewHolder) holder).hotFlag.setVisibility(View.VISIBLE);
                    ((ImageViewHolder) holder).hotFlag.setImageResource(R.drawable.acb_charging_show_hot1);
                }else if (adapterPosition == 1 + getHeaderCount()) {
                    ((ImageViewHolder) holder).hotFlag.setVisibility(View.VISIBLE);
                    ((ImageViewHolder) holder).hotFlag.setImageResource(R.drawable.acb_charging_show_hot2);
                }else if (adapterPosition == 2 + getHeaderCount()) {
                    ((ImageViewHolder) holder).hotFlag.setVisibility(View.VISIBLE);
                    ((ImageViewHolder) holder).hotFlag.setImageResource(R.drawable.acb_charging_show_hot3);
                }else{
                    ((ImageViewHolder) holder).hotFlag.setVisibility(View.GONE);
                }
            }
        }
        // Rounded clipping is set up only on API 21 and later, where view outlines exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.itemView.setClipToOutline(true);
            if (outlineProvider == null) {
                outlineProvider = new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The rectangle covers the whole view at its current size, with an 8 dp
                        // corner radius.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenUtils.dp(8.0F));
                    }
                };
            }
            holder.itemView.setOutlineProvider(outlineProvider);
        }
    }

    private int getHeaderCount() {
        // At most one header counts, and only a type-2 item at index 0. This reads items.get(0),
        // so it relies on a non-empty list, which holds while binding.
        return getItemViewType(0) == 2 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    /**
     * An empty list is left alone. Otherwise, granted with a header removes it, missing without a
     * header inserts one at 0, and the two matching states change nothing.
     */
    public void refreshPermissionItem() {
        if (!items.isEmpty()) {
            boolean permissionGranted = ChargingShowHelper.getInstance().isPermissionGranted();
            boolean containsPermissionItem = items.get(0) instanceof ChargingShowPermissionBean;
            if (permissionGranted && containsPermissionItem) {
                removeItem(0);
            } else if (!permissionGranted && !containsPermissionItem) {
                insertItem(0, new ChargingShowPermissionBean());
            }
        }
    }

    public void insertItem(int position, ChargingItem item) {
        items.add(position, item);
        notifyItemInserted(position);
        // Rebinding every row from position to the end refreshes the positions captured in their
        // listeners, placeholders and badges.
        notifyItemRangeChanged(position, items.size() - position);
    }

    /**
     * Rows after position move up by one, and the range change makes them rebind with their new
     * positions.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
    }

    class PermissionViewHolder extends RecyclerView.ViewHolder {

        PermissionViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Caches the card's views once: flagBg and flagIcon mark the selected entry, and hotFlag shows
     * the ranking badge.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private View flagBg;
        private View flagIcon;
        private ImageView hotFlag;
        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            flagBg = itemView.findViewById(R.id.current_flag_bg);
            flagIcon = itemView.findViewById(R.id.current_flag_icon);
            hotFlag = itemView.findViewById(R.id.hot_flag);
        }

        /**
         * Both views are always switched together, so a recycled card never keeps a flag from an
         * earlier bind.
         */
        private void setFlagVisible(boolean visible) {
            if (visible) {
                flagBg.setVisibility(View.VISIBLE);
                flagIcon.setVisibility(View.VISIBLE);
            } else {
                flagBg.setVisibility(View.GONE);
                flagIcon.setVisibility(View.GONE);
            }
        }
    }

    // Placeholder colors, picked by position.
    private static String[] colors = {
            "#ff9af6e1",
            "#fffae997",
            "#ffa4ffb1",
            "#ffffb7a4",
            "#ffa4efff",
            "#ffa4c0ff"
    };
    /**
     * Cycles through the six colors by position; for example, position 7 uses index 7 % 6 = 1.
     */
    private Drawable getPlaceholder(int position) {
            int index = position % colors.length;
            return new ColorDrawable(Color.parseColor(colors[index]));
    }
}
