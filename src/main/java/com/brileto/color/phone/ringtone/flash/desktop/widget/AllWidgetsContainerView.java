/*
 * Lists the device's widget providers in a vertical RecyclerView and acts as a desktop state run
 * by the launcher's state manager. setExtras reloads the providers, setInteractive shows the view
 * in front with the WIDGETS state, and setVisible hides it, restores WORKSPACE and reports the
 * removal. Each row carries its provider as its tag, which the tap and long-press handlers read
 * back. A tap closes the view and then asks WidgetManagerHelper to add the widget. A long press
 * drags a snapshot of the row's preview with this view as drag source, opens the spring-loaded
 * desktop, and onDrop closes that desktop again.
 */
package com.brileto.color.phone.ringtone.flash.desktop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.AllWidgetsSpringLoaded;
import com.brileto.color.phone.ringtone.flash.DesktopState;
import com.brileto.color.phone.ringtone.flash.DragController;
import com.brileto.color.phone.ringtone.flash.DragController2;
import com.brileto.color.phone.ringtone.flash.DragObject;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.PendingAddWidgetInfo;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.WidgetManagerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The list of the system's widgets (menu > Widgets > system widgets), over the desktop. Tapping one
 * closes the list and places the widget on the desktop; a long press picks it up: the list gives
 * way to the desktop (AllWidgetsSpringLoaded) and the widget goes where it is dropped.
 */
public class AllWidgetsContainerView extends FrameLayout implements DesktopState, View.OnClickListener,
        View.OnLongClickListener, DragObject {

    private final Launcher launcher;
    /** The desktop shown for the drop while a widget of the list is dragged. */
    private AllWidgetsSpringLoaded springLoaded;
    private RecyclerView list;
    /**
     * Backs the adapter; refresh changes it in place, so the adapter always reads this same list.
     */
    private final List<LauncherAppWidgetProviderInfo> widgets = new ArrayList<>();

    public AllWidgetsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.getLauncher(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires a widgets_list view in the inflated layout; refresh uses list, so it may only
        // run after inflation.
        list = (RecyclerView) findViewById(R.id.widgets_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new Adapter());
    }

    /** Reads the providers of the device again. */
    public void refresh() {
        widgets.clear();
        widgets.addAll(WidgetManagerHelper.getInstance(launcher).getAllProviders(launcher.getDeviceProfile()));
        // The empty-state view shows only when no provider was returned.
        findViewById(R.id.widgets_empty).setVisibility(widgets.isEmpty() ? VISIBLE : GONE);
        list.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        LauncherAppWidgetProviderInfo info = (LauncherAppWidgetProviderInfo) v.getTag();
        // The view is finished before the widget is added, so the add happens with the list
        // closed.
        launcher.getStateManager().finishView(false, this);
        WidgetManagerHelper.getInstance(launcher).addWidget(launcher, new PendingAddWidgetInfo(launcher, info, null));
    }

    @Override
    public boolean onLongClick(View v) {
        DragController dragController = launcher.getDragController();
        // A long press during a drag already in progress is ignored and returned unconsumed.
        if (dragController.isDragging()) {
            return false;
        }
        PendingAddWidgetInfo info = new PendingAddWidgetInfo(launcher, (LauncherAppWidgetProviderInfo) v.getTag(), null);
        View preview = v.findViewById(R.id.widgets_item_preview);
        // Bitmap.createBitmap rejects a zero width or height, so a preview not yet laid out (0 x
        // 0) still gives a 1 x 1 bitmap.
        Bitmap b = Bitmap.createBitmap(Math.max(1, preview.getWidth()), Math.max(1, preview.getHeight()),
                Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(b));
        // Passing this view as the source routes the end of the drag back to onDrop, and info goes
        // with the drag to the drop target.
        dragController.startDrag(preview, b, this, info, new Rect(), DragController.DRAG_KEEP_SOURCE, 1f);
        // Kept so that onDrop can finish this same state.
        springLoaded = new AllWidgetsSpringLoaded(launcher);
        // Flag 2: the desktop state takes the list's place once the list is gone.
        launcher.getStateManager().startViewWithFlags(springLoaded, 2, null);
        return true;
    }

    @Override
    public boolean allowsDrag() {
        return true;
    }

    @Override
    public boolean isDragDisabled() {
        return false;
    }

    @Override
    public boolean canDropIntoFolder() {
        return false;
    }

    @Override
    public boolean isDropPaused() {
        return false;
    }

    @Override
    public float getIntrinsicIconScaleFactor() {
        return 1f;
    }

    @Override
    public void onDragCancel() {
    }

    @Override
    public boolean supportsFling() {
        return false;
    }

    /** The drag ended (the workspace placed the widget if it took it): the desktop is back. */
    @Override
    public void onDrop(View target, DragController2.DragState dragState, boolean flingToDelete, boolean success) {
        // Only a drag started here has set springLoaded; clearing it afterwards keeps a later
        // onDrop from finishing the state twice.
        if (springLoaded != null) {
            launcher.getStateManager().finishView(false, springLoaded);
            springLoaded = null;
        }
    }

    @Override
    public boolean isTransitionTo(DesktopState state) {
        // Only a transition to null counts as this state's own transition.
        return state == null;
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        // The map is not read; each entry into the state just reloads the provider list.
        refresh();
    }

    @Override
    public void setOverlayEnabled(boolean enabled) {
    }

    @Override
    public void setInteractive(boolean isInteractive) {
        // Showing the view, raising it above its siblings and switching the launcher to WIDGETS
        // together make the list the active screen.
        setVisibility(VISIBLE);
        bringToFront();
        launcher.setState(Launcher.LauncherState.WIDGETS);
    }

    @Override
    public void setVisible(boolean visible) {
        // Hides the view, returns the launcher to WORKSPACE and tells the state manager the view
        // is gone, in that order.
        setVisibility(GONE);
        launcher.setState(Launcher.LauncherState.WORKSPACE);
        launcher.getStateManager().onViewRemoved(this);
    }

    @Override
    public boolean isVisible() {
        // Always reports not visible, whatever the view's real visibility.
        return false;
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onExit() {
    }

    @Override
    public String getDescription() {
        return "AllWidgetsContainerView";
    }

    private class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Listeners are set once per created row; each bind only swaps the tag they read.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widgets_list_item, parent, false);
            v.setOnClickListener(AllWidgetsContainerView.this);
            v.setOnLongClickListener(AllWidgetsContainerView.this);
            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // The tag set here is what onClick and onLongClick cast back to the provider.
            LauncherAppWidgetProviderInfo info = widgets.get(position);
            View v = holder.itemView;
            v.setTag(info);
            ((TextView) v.findViewById(R.id.widgets_item_label)).setText(info.getLabel(getContext().getPackageManager()));
            ((TextView) v.findViewById(R.id.widgets_item_size)).setText(
                    getContext().getString(R.string.widgets_size, info.spanX, info.spanY));
            // A provider without providerInfo gets no picture; otherwise the preview image is used
            // and the icon is the fallback.
            Drawable preview = info.providerInfo == null ? null
                    : info.loadPreviewImage(getContext(), getResources().getDisplayMetrics().densityDpi);
            if (preview == null && info.providerInfo != null) {
                preview = info.loadIcon(getContext(), getResources().getDisplayMetrics().densityDpi);
            }
            ((ImageView) v.findViewById(R.id.widgets_item_preview)).setImageDrawable(preview);
        }

        @Override
        public int getItemCount() {
            return widgets.size();
        }
    }
}
