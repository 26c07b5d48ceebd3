/*
 * Horizontal strip of six inflated item views that share the width equally, with margins only at
 * the outer ends, plus data and stop handling for a scan animation over RingtoneInfo items. init
 * builds the strip during construction. setData takes a snapshot of the list and resets itemIndex
 * and the ended flag. setEnd(true) clears each item's icon image, hides scanIcon and drops every
 * pending Handler callback.
 */
package com.brileto.color.phone.ringtone.flash.battery;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.RingtoneInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ScanIconAnimationView extends LinearLayout {

    private LayoutInflater inflater;
    private ImageView scanIcon;
    private List<RingtoneInfo> items;
    private int itemIndex;
    private int iconMargin;
    /**
     * These defaults are replaced in init by 66dp and 71dp converted to pixels.
     */
    public int iconWidth = 164;
    public int iconHeight = 178;
    private boolean ended= false;
    private Handler handler = new Handler();
    private HashMap<String,List<RingtoneInfo>> itemsByKey= new HashMap<String,List<RingtoneInfo>>();

    public ScanIconAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context ctx){
        setOrientation(LinearLayout.HORIZONTAL);
        inflater = LayoutInflater.from(ctx);
        // Applied only to the outer edge of the first and last items.
        iconMargin = DisplayUtils.dpToPx(20);
        iconWidth = DisplayUtils.dpToPx(66);
        iconHeight = DisplayUtils.dpToPx(71);
        ArrayList< View > itemViews = new ArrayList<View>();
        for (int i = 0; i < 6; ++i) {
            // Inflated with a null parent, so the layout params on the XML root are dropped;
            // addItemView supplies its own.
            itemViews.add(inflater.inflate(R.layout.f3, null));
        }
        // Clears any existing children without requesting a layout pass, leaving the strip with
        // exactly these six.
        this.removeAllViewsInLayout();
        attachViews(itemViews);
    }

     public void setData(List<RingtoneInfo> list){
        if ( list!= null) {
            // A fixed-size snapshot: later changes to the caller's list are not seen. A null list
            // keeps the previous items but still resets the position and flag.
            items = Arrays.asList(list.toArray(new RingtoneInfo[list.size()]));
        }
        itemIndex=0;
        ended = false;
    }

    // Marks the end of the data and, when ended, stops the animation
    public void setEnd(boolean end){
        ended = end;
        if(end){//stop animation and clear resource
            // Matches the six children built in init; getChildAt returns null past the last child,
            // and the null check absorbs that.
            int count = 6;
            for (int i = 0; i < count; i++) {
                View itemView = getChildAt(i);
                if(itemView!=null){
                    ImageView touchIcon = (ImageView) itemView.findViewById(R.id.a6s);
                    if(touchIcon!=null){
                        touchIcon.setImageDrawable(null);
                    }
                }
            }
            if(scanIcon!=null){
                scanIcon.clearAnimation();
                scanIcon.setVisibility(View.GONE);
            }
            // A null token removes every pending callback and message on this handler, so nothing
            // queued runs after the stop.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void attachViews(List< View > items) {
        if (items != null) {
            int size = items.size();
            if (size > 0) {
                for (int i = 0; i < size; ++i) {
                    View itemView = items.get(i);
                    if (itemView.getParent() != null) {
                        ((ViewGroup) itemView.getParent()).removeView(itemView);
                    }
                    addItemView(itemView, i);
                }
            }
        }
    }

    private void addItemView(View itemView,int i) {
        // Zero width with weight 1 splits the strip's width equally among the items.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight=1;
        params.gravity = Gravity.CENTER_VERTICAL;
        // Index 0 gets only a left margin and index 5 only a right one, which pads the strip's
        // ends on the assumption of six items.
        if (i == 0) {
            params.setMargins(iconMargin, 0, 0, 0);
        }else if(i==5){
            params.setMargins(0, 0, iconMargin, 0);
        }
        addView(itemView, params);
    }
}
