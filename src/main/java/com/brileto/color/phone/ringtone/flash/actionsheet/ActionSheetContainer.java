package com.brileto.color.phone.ringtone.flash.actionsheet;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.ActionSheetClickListener;
import com.brileto.color.phone.ringtone.flash.ActionSheetManager;
import com.brileto.color.phone.ringtone.flash.BindOptions;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.DragOptions;
import com.brileto.color.phone.ringtone.flash.ItemInfo;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ShortcutInfo;
import com.brileto.color.phone.ringtone.flash.ShortcutInfo2;
import com.brileto.color.phone.ringtone.flash.ShortcutIntentFactory;

import java.util.List;

/**
 * The action sheet of a long-pressed desktop item: one row per action that ShortcutInfo.getActions
 * offers for it (remove, uninstall, app info, unpack), with ActionSheetManager's icons. It shows
 * over the desktop while the drag of the item is held back; once the finger moves the drag starts
 * and the sheet closes. A tap on a row closes the sheet and hands the row to
 * ActionSheetClickListener; a tap beside it or Back closes it.
 */
public class ActionSheetContainer extends FrameLayout {

    /** The item info of a row: the pressed item, its action (factory), its view and its user. */
    public static class ActionItemInfo extends ShortcutInfo2 {
        public final ShortcutIntentFactory factory;
        public final View view;
        public final BindOptions userHandle;

        public ActionItemInfo(ItemInfo item, ShortcutIntentFactory factory, View view) {
            copyFrom(item);
            this.factory = factory;
            this.view = view;
            this.userHandle = item.user;
        }
    }

    private final Launcher launcher;
    private final int startDragThreshold;

    public ActionSheetContainer(Launcher launcher) {
        super(launcher);
        this.launcher = launcher;
        startDragThreshold = DimenUtils.dpToPx(16f);
        setOnClickListener(v -> close());
    }

    /** The drag options of the item's drag: the drag starts once the finger moved, closing the sheet. */
    public DragOptions getDragOptions() {
        DragOptions options = new DragOptions();
        options.deferCondition = new DragOptions.DeferCondition() {
            @Override
            public boolean shouldStartDrag(double distanceDragged) {
                return distanceDragged > startDragThreshold;
            }

            @Override
            public void onDragStart() {
                close();
            }
        };
        return options;
    }

    /** Shows the sheet beside icon (whose tag is its ItemInfo); false when the item has no actions. */
    public boolean showFor(View icon) {
        ItemInfo info = (ItemInfo) icon.getTag();
        List<String> ids;
        try {
            ids = ShortcutInfo.getActions(info, launcher);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (ids == null || ids.isEmpty()) {
            return false;
        }
        ComponentName component = info.getTargetComponent();
        if (component == null) {
            // A folder or launcher entry: the item belongs to the launcher itself.
            component = launcher.getComponentName();
        }
        ActionSheetManager manager = new ActionSheetManager(launcher);
        ActionSheetClickListener clickListener = new ActionSheetClickListener(launcher);

        LinearLayout sheet = new LinearLayout(launcher);
        sheet.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DimenUtils.dpToPx(8f));
        sheet.setBackground(bg);
        for (ShortcutIntentFactory factory : manager.getShortcuts(component, ids, info.user)) {
            LinearLayout row = new LinearLayout(launcher);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(DimenUtils.dpToPx(12f), 0, DimenUtils.dpToPx(16f), 0);
            ImageView image = new ImageView(launcher);
            image.setImageDrawable(manager.getIcon(factory));
            row.addView(image, new LinearLayout.LayoutParams(DimenUtils.dpToPx(24f), DimenUtils.dpToPx(24f)));
            TextView label = new TextView(launcher);
            label.setText(getLabel(factory.getShortcutId()));
            label.setTextColor(Color.DKGRAY);
            label.setPadding(DimenUtils.dpToPx(12f), 0, 0, 0);
            row.addView(label);
            row.setTag(new ActionItemInfo(info, factory, icon));
            row.setOnClickListener(v -> {
                close();
                clickListener.onClick(v);
            });
            sheet.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(48f)));
        }

        // Below the icon, or above it when it sits in the lower half of the screen.
        ViewGroup overlays = launcher.getOverlayContainer();
        Rect iconRect = new Rect();
        Rect overlayRect = new Rect();
        launcher.getDragLayer().getDescendantRect(icon, iconRect);
        launcher.getDragLayer().getDescendantRect(overlays, overlayRect);
        iconRect.offset(-overlayRect.left, -overlayRect.top);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimenUtils.dpToPx(180f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = Math.max(0, Math.min(iconRect.left, overlays.getWidth() - lp.width));
        int height = DimenUtils.dpToPx(48f) * sheet.getChildCount();
        lp.topMargin = iconRect.bottom + height <= overlays.getHeight() ? iconRect.bottom
                : Math.max(0, iconRect.top - height);
        addView(sheet, lp);
        launcher.addOverlay(this);
        return true;
    }

    /** Whether the sheet is on the screen. */
    public boolean isOpen() {
        return getParent() != null;
    }

    public void close() {
        launcher.removeOverlay(this);
    }

    private String getLabel(String id) {
        switch (id) {
            case "UNINSTALL":
                return getResources().getString(R.string.drop_target_uninstall);
            case "APP_INFO":
                return getResources().getString(R.string.drop_target_info);
            case "UNPACK":
                return getResources().getString(R.string.action_sheet_unpack);
            default:
                return getResources().getString(R.string.drop_target_remove);
        }
    }
}
