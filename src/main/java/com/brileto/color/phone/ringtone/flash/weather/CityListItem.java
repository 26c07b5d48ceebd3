package com.brileto.color.phone.ringtone.flash.weather;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ThreadUtils;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.WeatherCacheEntry;
import com.brileto.color.phone.ringtone.flash.view.SwipeRevealLayout;

public class CityListItem extends SwipeRevealLayout implements View.OnClickListener  {

    private OnViewClickListener listener;
    private ImageView dragHandle;
    private ImageView defaultButton;
    private TextView cityName;

    public CityListItem(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * Set a click listener for the view to specifically handle defined events, this is a
     * required initial call if actions from the view should be handled.
     * @param listener The listener to use for the events.
     */
    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        dragHandle = ViewUtils.findView(frontView, R.id.b8j);
        defaultButton = ViewUtils.findView(frontView, R.id.b8l);
        cityName = ViewUtils.findView(frontView, R.id.b8k);

        defaultButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.aiw));

        frontView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    /**
     * Binds the cached entry to this view as the tag will be set for the view to this value.
     *
     * @param entry The entry to display.
     */
    public void bindItem(WeatherCacheEntry entry) {
        setTag(entry);
        boolean islocal = entry.isLocal();
        setDragEnabled(!islocal);

        defaultButton.setVisibility(islocal ? View.INVISIBLE : View.VISIBLE);
        defaultButton.setOnClickListener(this);
        cityName.setText(entry.getDisplayName());
        computeStatus();
    }

    /**
     * Updates the text color and the drag handle icon depending on whether the bound entry is local.
     */
    public void computeStatus() {
        WeatherCacheEntry entry = (WeatherCacheEntry) getTag();

        boolean islocal = entry.isLocal();
        cityName.setTextColor(ContextCompat.getColor(getContext(), R.color.l0));
        if (islocal) {
            dragHandle.setImageResource(R.drawable.aiy);
        } else {
            dragHandle.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.aiz));
        }
    }

    /**
     * Get the drag handle view.
     */
    public View getDragHandle() {
        return dragHandle;
    }

    /**
     * OnClick handler to defer clicks to.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
      if (view == defaultButton) {
          onDefaultClick();
          if (listener != null)
              listener.onSetDefault(this);
      } else if (view == frontView) {
          if (listener != null)
              listener.onItemClick(this);
      } else if (view == backView) {
          deleteCity();
          if (listener != null)
              listener.onDelete(this);
      }
    }

    private void onDefaultClick() {
        open();
    }
    private void deleteCity() {
        final WeatherCacheEntry entry = (WeatherCacheEntry) getTag();
        if(entry != null) {
            final long id = entry.getId();
            // delete the city from the database
            if(((ViewGroup) this.getParent()) != null) {

                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        getContext().getContentResolver().delete(
                                WeatherDataProvider.CONTENT_URI, "_id=?",
                                new String[]{String.valueOf(id)});
                    }
                });
            }

        }
    }
    /**
     * Listener contract for processing actions from the view.
     */
    public interface OnViewClickListener {

        /**
         * This callback is invoked when a user has tapped on the default button of the list item.
         *
         * @param layout The view that was tapped.
         */
        void onSetDefault(SwipeRevealLayout layout);

        void onItemClick(SwipeRevealLayout layout);
        /**
         * This callback is invoked when the user has chosen to permanently delete this item.
         *
         * @param layout The view that was clicked.
         */
        void onDelete(SwipeRevealLayout layout);

    }
}
