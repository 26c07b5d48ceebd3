/*
 * Shows one theme entry of a category as a picture and a title, filled by refresh from the
 * LabeledItem behind the bound item. The picture is the theme's image, or its banner when there is
 * no image, loaded through ImageLoader. A tap logs a category click with the item's label and
 * opens ThemeOnlineActivity for the theme's package with "Category" as the source.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.base.BaseItemView;
import com.brileto.color.phone.ringtone.flash.customize.activity.ThemeOnlineActivity;

/** One theme of a category (view type 1): its picture and name; a tap opens the theme's page. */
public class ThemeItemView extends BaseItemView {

    private final ImageView imageView;
    private final TextView titleView;

    public ThemeItemView(Context context) {
        super(context);
        // The layout is inflated into this view first, so the two findViewById calls below can
        // find the image and title inside it.
        inflate(context, R.layout.extras_theme_item, this);
        imageView = (ImageView) findViewById(R.id.theme_item_image);
        titleView = (TextView) findViewById(R.id.theme_item_title);
    }

    @Override
    protected void refresh() {
        // The bound item's source must be a LabeledItem, or this cast throws ClassCastException.
        final LabeledItem labeled = (LabeledItem) item.getSource();
        final ThemeConfig theme = labeled.item;
        titleView.setText(theme.title);
        // The image wins, and the banner is used only when the image is null or empty: an image of
        // "" with a banner of "b.png" loads "b.png".
        String picture = !TextUtils.isEmpty(theme.image) ? theme.image : theme.banner;
        if (!TextUtils.isEmpty(picture)) {
            ImageLoader.with(getContext()).load(picture).into(imageView);
        } else {
            // Clearing the drawable keeps a picture from an earlier refresh from staying on a
            // theme that has none.
            imageView.setImageDrawable(null);
        }
        // The listener is replaced on each refresh, so a tap always uses the theme and label of
        // the latest bind.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf turns a null label into "null" rather than failing.
                Analytics.logEvent("Theme_Category_Theme_Clicked", "Category", String.valueOf(labeled.label));
                getContext().startActivity(ThemeOnlineActivity.createIntent(getContext(), theme.packageName, "Category"));
            }
        });
    }
}
