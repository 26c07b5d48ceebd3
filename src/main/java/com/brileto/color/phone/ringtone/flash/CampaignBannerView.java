/*
 * Binds a theme campaign to a banner: refresh reads the CampaignBean from the bound item, loads
 * its category image or else its main image into the ImageView, and sets a click listener that
 * logs an analytics event and opens ThemeDissertationActivity with the campaign as an extra.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.brileto.color.phone.ringtone.flash.base.BaseItemView;
import com.brileto.color.phone.ringtone.flash.customize.activity.ThemeDissertationActivity;
import com.brileto.color.phone.ringtone.flash.customize.theme.data.bean.CampaignBean;

/** The running theme campaign above the categories (view type 4); a tap opens the campaign page. */
public class CampaignBannerView extends BaseItemView {

    private final ImageView imageView;

    public CampaignBannerView(Context context) {
        super(context);
        inflate(context, R.layout.extras_theme_campaign_banner, this);
        imageView = (ImageView) findViewById(R.id.theme_campaign_image);
    }

    @Override
    protected void refresh() {
        // refresh requires the bound item's source to be a CampaignBean; any other source fails
        // this cast.
        final CampaignBean campaign = (CampaignBean) item.getSource();
        String picture = !TextUtils.isEmpty(campaign.categoryImage) ? campaign.categoryImage : campaign.image;
        // With both images empty nothing is loaded, so the ImageView keeps what it showed before.
        if (!TextUtils.isEmpty(picture)) {
            ImageLoader.with(getContext()).load(picture).into(imageView);
        }
        // Each refresh sets a new listener over the old one, so a click opens the campaign bound
        // last.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Theme_Campaign_Click", "type", "Category");
                Intent intent = new Intent(getContext(), ThemeDissertationActivity.class);
                intent.putExtra("bundle_key_data_campaign", campaign);
                getContext().startActivity(intent);
            }
        });
    }
}
