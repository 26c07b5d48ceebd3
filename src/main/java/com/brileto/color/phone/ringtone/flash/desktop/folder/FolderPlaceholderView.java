/*
 * A placeholder page that sits inside a SharedFolderPagedView. After inflation it finds an add
 * button and a content area. Clicks on both the page and the button go to one SharedFolder
 * listener. Each touch is checked against the content area, and the result tells the paged parent
 * whether to suppress its own click handling for this page.
 */
package com.brileto.color.phone.ringtone.flash.desktop.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.R;

public class FolderPlaceholderView extends LinearLayout {

    private ImageView addButton;
    private View contentView;

    public FolderPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called after inflation, because addButton is only assigned in onFinishInflate.
     */
    public void setFolder(SharedFolder folder) {
        addButton.setOnClickListener(folder);
        setOnClickListener(folder);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addButton = (ImageView) findViewById(R.id.ai8);
        contentView = findViewById(R.id.ai7);
        addButton.setTag("AddButton");
    }

    /**
     * Touches outside the content area are forwarded to the paged parent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int y = (int) event.getY();

        // Only the vertical coordinate is tested, inclusively against the content's top and
        // bottom, so a touch beside the content area still counts as inside it.
        boolean isTouchingContent = contentView.getTop() <= y && y <= contentView.getBottom();
        // The cast throws if this view is placed under any other parent type.
        SharedFolderPagedView parent = (SharedFolderPagedView) getParent();
        if (isTouchingContent) {
            parent.setSuppressClick(this, true);
        } else {
            parent.onFolderTouch(this, event);
            parent.setSuppressClick(this, false);
        }

        return super.dispatchTouchEvent(event);
    }
}
