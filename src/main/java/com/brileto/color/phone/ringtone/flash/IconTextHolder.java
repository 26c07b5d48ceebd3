/*
 * Caches a row's icon and title views, found once by id at construction. The title id R.id.b2g is
 * the same one AppResultHolder uses for its title.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class IconTextHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;

    public IconTextHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.b2f);
        title = (TextView) itemView.findViewById(R.id.b2g);
    }
}
