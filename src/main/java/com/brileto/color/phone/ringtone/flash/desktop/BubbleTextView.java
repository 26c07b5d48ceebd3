/*
 * A launcher item view that draws an icon as a compound drawable above or beside a label, for
 * workspace, hotseat, app drawer, folder, hidden-app and menu surfaces. The ItemType from the
 * styled attributes selects text size, icon size, padding, typeface, text color and measured
 * height, mostly from CellSizer. The apply methods bind app, shortcut, widget, contact or URI
 * data; each ends in setIconDrawable, and some start an async high-resolution load through
 * bindTaskForTag, whose result comes back through refreshItem. Text colors pass through
 * setTextColor, resolveTextColor and updateTextColor. The label is drawn either by TextView or by
 * drawTextBadge with a leading dot, never both. Touch and key handling combine two long-press
 * detectors with a lazily created press overlay.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewDebug;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brileto.color.phone.ringtone.flash.AppConfig;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.AppDisplayInfo;
import com.brileto.color.phone.ringtone.flash.AppInfo;
import com.brileto.color.phone.ringtone.flash.AppLabelResolver;
import com.brileto.color.phone.ringtone.flash.BadgeDrawer;
import com.brileto.color.phone.ringtone.flash.BadgeFactory;
import com.brileto.color.phone.ringtone.flash.CellSizer;
import com.brileto.color.phone.ringtone.flash.DefaultIcons;
import com.brileto.color.phone.ringtone.flash.DeviceProfile;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.FontManager;
import com.brileto.color.phone.ringtone.flash.IconRefreshable;
import com.brileto.color.phone.ringtone.flash.ImageLoader;
import com.brileto.color.phone.ringtone.flash.ItemInfo;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.LongPressDetector;
import com.brileto.color.phone.ringtone.flash.LongPressDetector2;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ShadowRenderer;
import com.brileto.color.phone.ringtone.flash.ShortcutInfo2;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.ThemePromotionItem;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.WatermarkedBitmap;
import com.selvivo.view.DebuggableTextView;

/**
 * Besides TextView behaviour, it answers fast-scroll focus changes through setFastScrollState and
 * icon refresh requests through onIconStateChanged.
 */
public class BubbleTextView extends DebuggableTextView implements DefaultFastScroller.FastScrollFocusable, IconRefreshable {

    public final Launcher launcher;
    @ViewDebug.ExportedProperty
    public ItemType itemType;
    @ViewDebug.ExportedProperty(category = "layout")
    protected int iconSize;
    /**
     * Created lazily from ShadowRenderer on touch down, on a handled key down or on
     * setStayPressed(true), and set to null on release. setStayPressed hands it to a
     * PressOverlayListener grandparent.
     */
    private Bitmap pressOverlay;
    private Drawable icon;
    private ShortcutInfo2 shortcutInfo;
    /**
     * True only while onKeyUp runs super.onKeyUp. setPressed then skips updateIconPressed, and
     * onKeyUp calls it once after the overlay is cleared.
     */
    private boolean keyPressed;
    /**
     * Base label size in pixels. It comes from the device profile or an explicit attribute and is
     * the denominator of textScale; 0 means no base is known.
     */
    private float iconTextSize;
    /**
     * Default comes from the device icon size. It becomes iconSize for HIDE_ADD_CONTENT, MENU,
     * MENU_PANEL and unlisted types, and adds to the forced height in onMeasure.
     */
    private int iconPadding;
    /**
     * Read from ViewConfiguration on attach. During ACTION_MOVE it widens the view bounds before
     * the long press is cancelled.
     */
    private float touchSlop;

    /**
     * Runs from 0 to 1. An ObjectAnimator finds it by the property name "fastScrollFocus", so
     * setFastScrollFocus and getFastScrollFocus must keep those names.
     */
    private float fastScrollFocus;
    private ObjectAnimator fastScrollAnimator;
    private boolean fastScrollActive;

    private static final String TAG = BubbleTextView.class.getSimpleName();
    /**
     * Vertical shift, converted from 2 dp once per class, applied to both the dot and the text in
     * drawTextBadge.
     */
    private static final float badgeYOffset = DisplayUtils.dpToPx(2.0f);

    /**
     * Styled attribute index 5, default true. When set, the view background is detached and
     * painted by draw(), and the label gets a drop shadow layer.
     */
    private final boolean shadowEnabled;
    /**
     * Fixed at 1. It only multiplies the folder text height in onMeasure.
     */
    private final int lineCount;
    /**
     * Styled attribute index 0. It moves the icon to the start or left slot and turns off the
     * dot-style label through isBadgeEnabled.
     */
    private final boolean iconOnLeft;
    /**
     * Styled attribute index 4. It only suppresses overlay creation on touch down; key and
     * stay-pressed paths still create one.
     */
    private final boolean noPressOverlay;
    /**
     * Reused by measureTextHeight so that measuring does not allocate. measurePaint is a copy of
     * the view's paint, so changing its size does not alter the drawn text.
     */
    private final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    private final TextPaint measurePaint;
    private final ShadowRenderer bitmapPool;

    // add for textView with circle background
    private TextPaint textPaint;
    /**
     * Fill color of the dot that drawTextBadge draws before the label.
     */
    private int highlightColor;
    /**
     * Current text size divided by iconTextSize, clamped to 0.7–1.3 in applyTypeStyle. It scales
     * the dot radius in drawTextBadge.
     */
    private float textScale;
    /**
     * Alpha from 0 to 255. Any value other than 255 replaces the top byte of the text color in
     * applyTextAlpha.
     */
    private int textAlpha = 255;

    /**
     * Toggled by setTextVisibility. When false, both the TextView label and the dot label are
     * hidden.
     */
    private boolean textVisible;

    // Badge
    private BadgeDrawer badgeDelegate;
    /**
     * Bit 0 records the updateBadge argument of applyAppInfo and is read back by isBadgeShown.
     */
    private int badgeFlags;
    /**
     * Set by setFrame when the frame moves or resizes. draw() then resizes the detached background
     * once and clears it.
     */
    private boolean boundsChanged;

    /**
     * The constructor maps the styled integer to a value by ordinal, so reordering these constants
     * changes which type an XML layout selects.
     */
    public enum ItemType {
        WORKSPACE,
        HOTSEAT,
        ALL_APPS_VERTICAL,
        ALL_APPS_HORIZONTAL,
        FOLDER,
        FOLDER_ADD_CONTENT,
        FOLDER_TITLE,
        WIDGET_SECTION,
        HIDE,
        HIDE_ADD_CONTENT,
        MENU,
        MENU_PANEL,
        FOLDER_PROMOTED, SEARCH_PROMOTED, NOT_DEFINE
    }

    /**
     * Holds the view's original background only when shadowEnabled. verifyDrawable and the
     * attach/detach callbacks keep its invalidations reaching this view.
     */
    private final Drawable backgroundDrawable;
    /**
     * Owns the long-press timeout and the long-click listener registered through
     * setOnLongClickListener.
     */
    private final LongPressDetector longPressHelper;
    /**
     * Gets every touch event after TextView. When it reports a consumed event, the pending long
     * press of longPressHelper is cancelled.
     */
    private final LongPressDetector2 touchHelper;
    private ItemInfo itemInfo;

    /**
     * The running low-to-high-resolution icon load. It is cancelled and replaced in
     * bindTaskForTag, and refreshItem drops it.
     */
    private AppLabelResolver.IconLoadRequest pendingTask;
    /**
     * Shared by all instances, keyed by style resource id. getPreloadTheme only ever stores its
     * two preload styles, so each theme is built once per process.
     */
    private static SparseArray<Resources.Theme> themeCache = new SparseArray<Resources.Theme>(2);
    /**
     * True only inside refreshItem, where requestLayout is ignored so that re-binding the same
     * item does not trigger a layout pass.
     */
    private boolean inUpdate = false;
    /**
     * The color last passed to super.setTextColor, which is transparent when the label is hidden.
     * textColor holds the wanted color, and setTextColor compares against this field to skip no-op
     * updates.
     */
    private int appliedTextColor;
    private int textColor;
    /**
     * Keeps the icon drawn pressed and the overlay alive after the finger lifts, until
     * setStayPressed(false).
     */
    private boolean stayPressed;

    public BubbleTextView(Context context) {
        this(context, null, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the launcher and device profile must exist before the attributes are
     * read, and iconTextSize and iconPadding must be set before applyTypeStyle uses them.
     */
    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        lineCount = 1;
        textVisible = true;
        textScale = 1.0f;

        launcher = Launcher.getLauncher(context);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        highlightColor = ContextCompat.getColor(context, R.color.mr);

        badgeDelegate = new BadgeDrawer(this);
        // A separate copy of the view's paint, so onMeasure can set arbitrary sizes on it without
        // touching the drawn text.
        measurePaint = new TextPaint(getPaint());

        DeviceProfile deviceProfile = launcher.getDeviceProfile();
        // Attributes are read by position within the BubbleTextView styleable, not by name.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleTextView, defStyle, 0);
        shadowEnabled = a.getBoolean(5, true);
        iconOnLeft = a.getBoolean(0, false);
        noPressOverlay = a.getBoolean(4, false);

        // The integer must be a valid ordinal of ItemType; without the attribute the type is
        // NOT_DEFINE.
        itemType = ItemType.values()[a.getInt(3, ItemType.NOT_DEFINE.ordinal())];

        // For example, a WORKSPACE item takes the profile's icon text size and keeps the profile
        // icon size as its padding default, while ALL_APPS_VERTICAL takes both values from the
        // all-apps fields. Other types start with a text size of 0.
        int defaultIconPadding = deviceProfile.iconSizePx;
        iconTextSize = 0;
        if (itemType == ItemType.WORKSPACE || itemType == ItemType.FOLDER || itemType == ItemType.MENU || itemType == ItemType.MENU_PANEL) {
            iconTextSize = deviceProfile.iconTextSizePx;
        } else if (itemType == ItemType.ALL_APPS_VERTICAL) {
            iconTextSize = deviceProfile.allAppsIconTextSizePx;
            defaultIconPadding = deviceProfile.allAppsIconSizePx;
        }

        // An explicit positive text size in the layout overrides the profile value chosen above.
        int textSize = a.getDimensionPixelSize(2, 0);
        if (textSize > 0) {
            iconTextSize = textSize;
        }

        iconPadding = a.getDimensionPixelSize(1, defaultIconPadding);

        applyTypeStyle();

        a.recycle();

        // The background is taken off the view so that draw() can paint it under the shadowed text
        // itself, using the bounds kept in boundsChanged.
        if (shadowEnabled) {
            backgroundDrawable = getBackground();
            setBackground(null);
        } else {
            backgroundDrawable = null;
        }

        longPressHelper = new LongPressDetector(this);
        touchHelper = new LongPressDetector2(this);

        bitmapPool = ShadowRenderer.getInstance(getContext());

        if (shadowEnabled) {
            setShadowLayer(7f, 0.0f, 3f, 0x44000000);
        }

        // Launcher surfaces get the custom regular face, untyped views get Roboto, and the rest
        // (WIDGET_SECTION, HIDE, HIDE_ADD_CONTENT, FOLDER_ADD_CONTENT) get the custom semibold
        // face.
        if (itemType == ItemType.WORKSPACE
                || itemType == ItemType.HOTSEAT
                || itemType == ItemType.FOLDER_TITLE
                || itemType == ItemType.MENU
                || itemType == ItemType.ALL_APPS_VERTICAL
                || itemType == ItemType.FOLDER
                || itemType == ItemType.MENU_PANEL
                || itemType == ItemType.ALL_APPS_HORIZONTAL
                || itemType == ItemType.FOLDER_PROMOTED
                || itemType == ItemType.SEARCH_PROMOTED) {
            setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_REGULAR));
        } else if (itemType == ItemType.NOT_DEFINE) {
            setTypeface(FontManager.getTypeface(FontManager.FontType.ROBOTO_REGULAR));
        } else {
            setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD));
        }

        // Types listed in isStayPressedType start with the configured workspace or drawer text
        // color instead of the XML color.
        if (isStayPressedType()) {
            setTextColor(getDisplayedTextColor());
        }

        // Index 1 is the top compound drawable. An icon set in XML is wrapped by the launcher and
        // resized to the iconSize computed by applyTypeStyle.
        Drawable[] drawables = getCompoundDrawables();
        Drawable iconDrawable = drawables[1];
        if (iconDrawable != null) {
            setIconDrawable(launcher.wrapIconDrawable(iconDrawable), iconSize);
        }
    }

    /**
     * Re-runs the type-dependent setup the constructor did: sizes first, then the icon bounds,
     * then the configured color, and last the shown-or-transparent decision.
     */
    public void setItemType(ItemType type) {
        itemType = type;
        applyTypeStyle();
        updateCompoundDrawable();
        if (isStayPressedType()) {
            setTextColor(getDisplayedTextColor());
        }
        updateTextColor();
    }

    /**
     * Only the top drawable slot is checked, so an icon placed on the left through iconOnLeft is
     * not resized here.
     */
    protected void updateCompoundDrawable() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable iconDrawable = drawables[1];
        if (iconDrawable != null) {
            applyIcon(iconDrawable);
        }
    }

    /**
     * Once the view has a real size, the five grid types re-read CellSizer, which may have changed
     * since construction, and resize the top icon to match.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0 && (itemType == ItemType.ALL_APPS_VERTICAL || itemType == ItemType.FOLDER
                || itemType == ItemType.ALL_APPS_HORIZONTAL || itemType == ItemType.WORKSPACE || itemType == ItemType.HOTSEAT)) {
            applyTypeStyle();
            Drawable[] drawables = getCompoundDrawables();
            Drawable iconDrawable = drawables[1];
            if (iconDrawable != null && iconSize != -1) {
                iconDrawable.setBounds(0, 0, iconSize, iconSize);
            }
        }
    }

    /**
     * Replaces the height spec with an exact height for several types and leaves the width spec as
     * given. Types not listed, and the MENU branch, pass the caller's spec through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The positive icon size check makes the all-apps and folder branches apply only after
        // CellSizer has values; the FOLDER branch tests the all-apps size too.
        if (itemType == ItemType.ALL_APPS_VERTICAL && CellSizer.getAllAppsIconSize() > 0) {
            float iconHeight = icon != null ? CellSizer.getAllAppsIconSize() : 0;
            float textHeight = measureTextHeight(CellSizer.getAllAppsTextSize(), 1);
            // For example, icon 48 + text 16 + padding 4 + 4 + drawable padding 6 gives an exact
            // height of 78 px; with no icon bound the icon term is 0.
            int height = (int) (iconHeight + textHeight + getPaddingTop() + getPaddingBottom() + getCompoundDrawablePadding());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (itemType == ItemType.FOLDER && CellSizer.getAllAppsIconSize() > 0) {
            float textHeight = measureTextHeight(CellSizer.getFolderTextSize(), 1) * lineCount;
            int height = (int) (CellSizer.getFolderIconSize() + textHeight + getPaddingTop()
                    + getPaddingBottom() + getCompoundDrawablePadding());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (itemType == ItemType.FOLDER_ADD_CONTENT
                || itemType == ItemType.HIDE_ADD_CONTENT) {
            // Dividing the text size by the line spacing multiplier undoes the spacing TextView
            // adds. For example, padding 40 + 12/1.2 + padding 8 + 8 + drawable padding 4 gives 70
            // px.
            int textSize = (int) (iconPadding + 1.0f / getLineSpacingMultiplier() * iconTextSize
                    + getPaddingTop() + getPaddingBottom() + getCompoundDrawablePadding());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(textSize, MeasureSpec.EXACTLY);
        } else if (itemType == ItemType.MENU_PANEL) {
            int textSize = (int) (iconPadding + 1.0f / getLineSpacingMultiplier() * iconTextSize
                    + getPaddingTop() + getPaddingBottom() + getCompoundDrawablePadding()
                    + getLineHeight());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(textSize, MeasureSpec.EXACTLY);
        } else if (itemType == ItemType.FOLDER_TITLE) {
            // A folder title has no icon, so only the workspace text size and vertical padding
            // count.
            int textSize = (int) (1.0f / getLineSpacingMultiplier() * CellSizer.getWorkspaceTextSize()
                    + getPaddingTop() + getPaddingBottom());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(textSize, MeasureSpec.EXACTLY);
        } else if (itemType == ItemType.MENU) {
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns the pixel height of the given number of lines at a text size. The 0.5 added before
     * measuring rounds the size, and font padding decides between top/bottom and ascent/descent.
     * Each extra line adds multiplier × height + extra, so height 20, 3 lines, multiplier 1.0 and
     * extra 2 give 20 + 2 × 22 = 64. A count below 1 throws.
     */
    private float measureTextHeight(int textSize, int lineCount) {
        measurePaint.setTextSize(textSize + 0.5f);
        measurePaint.getFontMetrics(fontMetrics);
        float textHeight = getIncludeFontPadding() ? (fontMetrics.bottom - fontMetrics.top) : (fontMetrics.descent - fontMetrics.ascent);
        if (lineCount != 1) {
            if (lineCount > 1) {
                textHeight += (lineCount - 1) * (getLineSpacingMultiplier() * textHeight + getLineSpacingExtra());
            } else {
                throw new IllegalArgumentException("Line count should greater than 0");
            }
        }
        return textHeight;
    }

    /**
     * Sets text size, iconSize and drawable padding for the current type, then recomputes
     * textScale. FOLDER_TITLE leaves iconSize as it was, and MENU_PANEL and MENU leave the
     * drawable padding unchanged.
     */
    protected void applyTypeStyle() {
        if (itemType == ItemType.WORKSPACE) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, CellSizer.getWorkspaceTextSize());
            iconSize = CellSizer.getWorkspaceIconSize();
            setCompoundDrawablePadding(CellSizer.getWorkspaceIconPadding());
        } else if (itemType == ItemType.HOTSEAT) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, CellSizer.getHotseatTextSize());
            iconSize = CellSizer.getHotseatIconSize();
            setCompoundDrawablePadding(CellSizer.getHotseatIconPadding());
        } else if (itemType == ItemType.FOLDER) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, CellSizer.getFolderTextSize());
            iconSize = CellSizer.getFolderIconSize();
            setCompoundDrawablePadding(CellSizer.getFolderIconPadding());
        } else if (itemType == ItemType.ALL_APPS_VERTICAL) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, CellSizer.getAllAppsTextSize());
            iconSize = CellSizer.getAllAppsIconSize();
            setCompoundDrawablePadding(CellSizer.getAllAppsIconPadding());
        } else if (itemType == ItemType.ALL_APPS_HORIZONTAL) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, CellSizer.getHorizontalAllAppsTextSize());
            iconSize = CellSizer.getHorizontalAllAppsIconSize();
            // The horizontal drawer also replaces the top padding; the other sides keep their
            // current values.
            setPadding(getPaddingLeft(), CellSizer.getHorizontalAllAppsPaddingTop(),
                    getPaddingRight(), getPaddingBottom());
            setCompoundDrawablePadding(CellSizer.getHorizontalAllAppsIconPadding());
        } else if (itemType == ItemType.FOLDER_TITLE) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, CellSizer.getWorkspaceTextSize());
        } else if (itemType == ItemType.HIDE) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, CellSizer.getHideTextSize());
            iconSize = CellSizer.getHideIconSize();
            setCompoundDrawablePadding(CellSizer.getFolderIconPadding());
        } else if (itemType == ItemType.HIDE_ADD_CONTENT) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);
            iconSize = iconPadding;
            setCompoundDrawablePadding(CellSizer.getFolderIconPadding());
        } else if (itemType == ItemType.MENU_PANEL) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);
            iconSize = iconPadding;
        } else if (itemType == ItemType.MENU) {
            iconSize = iconPadding;
            // Screens 960 px wide or narrower get 75 % of the base size, so a 16 px base becomes
            // 12 px.
            int screenWidth = DisplayUtils.getScreenWidth(getContext());
            if (screenWidth <= 960) {
                float textSize = iconTextSize * 0.75f;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);
            }
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);
            iconSize = iconPadding;
        }

        // For example, a 14 px text size over a 12 px base gives 1.17, and 20 over 12 gives 1.67,
        // which the clamp below lowers to 1.3. With a base of 0, the previous scale is kept and
        // then clamped.
        if (0 != iconTextSize) {
            textScale = getTextSize() / iconTextSize;
        }

        // 设置比例上限
        if (textScale < 0.7) {
            textScale = 0.7f;
        } else if (textScale > 1.3) {
            textScale = 1.3f;
        }
    }

    public void applyShortcut(ShortcutInfo2 info, AppLabelResolver iconCache) {
        applyShortcutInfo(info, iconCache, false);
    }

    /**
     * Binds a shortcut: it stores the shortcut as both shortcutInfo and itemInfo, builds the icon,
     * then sets the text and tag. The tag has to be set before updatePreload, because
     * updatePreload reads the shortcut back from getTag.
     */
    public void applyShortcutInfo(ShortcutInfo2 info, AppLabelResolver iconCache, boolean promiseStateChanged) {
        shortcutInfo = info;
        itemInfo = info;
        // Add-content tiles get no badge callback, matching shouldDrawBadge, which never draws
        // their badge.
        if (itemType != ItemType.FOLDER_ADD_CONTENT) {
            badgeDelegate.setCallback(info);
        }

        Bitmap b = info.getIcon(iconCache);
        FastBitmapDrawable iconDrawable = launcher.createFastBitmapDrawable(b);
        // Any non-zero disabled flag draws the icon in its disabled state.
        iconDrawable.setDisabled(info.disabledFlags != 0);
        setIconDrawable(iconDrawable, iconSize);

        if (info.contentDescription != null) {
            setContentDescription(info.contentDescription);
        }
        setText(info.title);
        setTag(info);

        // Promise items, and callers reporting a promise state change, get the progress icon; the
        // animation runs only when the state changed.
        if (promiseStateChanged || info.isPromise()) {
            updatePreload(promiseStateChanged);
        }
    }

    /**
     * super.setTag is called before bindTaskForTag because bindTaskForTag reads the tag to decide
     * whether a high-resolution icon must be fetched.
     */
    public void applyAppInfo(AppInfo appInfo, boolean updateBadge) {
        itemInfo = appInfo;
        setIconDrawable(launcher.createFastBitmapDrawable(appInfo.iconBitmap), iconSize);
        setText(appInfo.title);
        if (appInfo.contentDescription != null) {
            setContentDescription(appInfo.contentDescription);
        }
        super.setTag(appInfo);
        if (updateBadge) {
            badgeFlags |= 1;
        } else {
            badgeFlags &= ~1;
        }
        bindTaskForTag();
    }

    /** applyAppInfo; with animate the icon fades in. */
    public void applyFromAppInfo(AppInfo appInfo, boolean animate, boolean updateBadge) {
        applyAppInfo(appInfo, updateBadge);
        fadeIn(animate);
    }

    /** An icon loaded from icon (a placeholder meanwhile) with the title; with animate it fades in. */
    public void applyFromIconUri(Uri icon, String title, boolean animate, boolean drawShadow) {
        applyUriIcon(R.drawable.a18, icon, title, false, drawShadow);
        fadeIn(animate);
    }

    /**
     * Fades from fully transparent to opaque over 250 ms. Without animate, the current alpha is
     * left as it is.
     */
    private void fadeIn(boolean animate) {
        if (animate) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(250).start();
        }
    }

    /**
     * Same binding sequence as applyAppInfo, without the badge bit.
     */
    public void applyWidgetInfo(AppDisplayInfo info) {
        itemInfo = info;
        setIconDrawable(launcher.createFastBitmapDrawable((info.iconBitmap)), iconSize);
        setText(info.title);
        if (info.contentDescription != null) {
            setContentDescription(info.contentDescription);
        }
        super.setTag(info);
        bindTaskForTag();
    }

    /**
     * The placeholder is shown at once and replaced when the async load finishes; applyMask
     * selects the WatermarkedBitmap loader instead of the plain bitmap one.
     */
    public void applyUriIcon(final int placeHolderResId, final Uri icon, final String title, boolean applyMask, final boolean drawShadow) {
        Drawable placeHold = getResources().getDrawable(placeHolderResId);
        applyIcon(placeHold);
        setText(title);
        if (applyMask) {
            loadWrappedIcon(icon, title, placeHolderResId, drawShadow);
        } else {
            loadBitmapIcon(icon, title, placeHolderResId, drawShadow);
        }
    }

    /**
     * The contact becomes the tag, and its icon is loaded asynchronously over a placeholder, the
     * same way as applyUriIcon.
     */
    public void applyContact(ThemePromotionItem contact, boolean applyMask, boolean drawShadow) {
        Drawable contactPlaceHolder = getResources().getDrawable(R.drawable.a66);
        applyIcon(contactPlaceHolder);
        setText(contact.displayName);
        setTag(contact);
        if (applyMask) {
            loadWrappedIcon(contact.icon.toUri(), contact.displayName, R.drawable.a66, drawShadow);
        } else {
            loadBitmapIcon(contact.icon.toUri(), contact.displayName, R.drawable.a66, drawShadow);
        }
    }

    /**
     * Loads the URI through Glide at the default icon size, with a placeholder. On success it
     * swaps in a rounded, optionally shadowed icon, restores the title and makes the view visible;
     * a null or recycled bitmap is ignored.
     */
    private void loadBitmapIcon(final Uri icon, final String title, final int placeholder, final boolean drawShadow) {
        if (SystemBarUtils.isActivityAlive(launcher)) {
            return;
        }

        RequestBuilder<Bitmap> request = ImageLoader.with(launcher).asBitmap()
                .apply(RequestOptions.placeholderOf(placeholder)).load(icon);
        // A ViewTarget bound to this view ties the request to it, so a later load into the same
        // view replaces this one.
        ViewTarget target = new ViewTarget(this) {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                onBitmapReady((Bitmap) resource, transition);
            }

            public void onBitmapReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (resource != null && !resource.isRecycled()) {
                    ((BubbleTextView) view).setIconDrawable(toIconDrawable(resource, drawShadow), iconSize);
                    ((BubbleTextView) view).setText(title);
                    ((BubbleTextView) view).setVisibility(View.VISIBLE);
                }
            }
        };

        int defaultSize = DisplayUtils.dpToPx(DefaultIcons.ICON_SIZE_DP);
        request.apply(RequestOptions.overrideOf(defaultSize, defaultSize)).into(target);
    }

    /**
     * Same flow as loadBitmapIcon, except the decoded resource is a WatermarkedBitmap whose inner
     * bitmap is used.
     */
    private void loadWrappedIcon(final Uri icon, final String title, final int placeholder, final boolean drawShadow) {
        if (SystemBarUtils.isActivityAlive(launcher)) {
            return;
        }

        RequestBuilder<WatermarkedBitmap> request = ImageLoader.with(launcher).as(WatermarkedBitmap.class)
                .apply(RequestOptions.placeholderOf(placeholder)).load(icon);
        ViewTarget target = new ViewTarget(this) {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                onWatermarkReady((WatermarkedBitmap) resource, transition);
            }

            public void onWatermarkReady(WatermarkedBitmap resource, Transition<? super WatermarkedBitmap> transition) {
                if (resource != null && resource.getBitmap() != null && !resource.getBitmap().isRecycled()) {
                    ((BubbleTextView) view).setIconDrawable(toIconDrawable(resource.getBitmap(), drawShadow), iconSize);
                    ((BubbleTextView) view).setText(title);
                    ((BubbleTextView) view).setVisibility(View.VISIBLE);
                }
            }
        };

        int defaultSize = DisplayUtils.dpToPx(DefaultIcons.ICON_SIZE_DP);
        request.apply(RequestOptions.overrideOf(defaultSize, defaultSize)).into(target);
    }

    /**
     * Rounds the corners by 6 dp, adds a shadow only when drawShadow is set, and wraps the result
     * in the launcher's drawable type.
     */
    private FastBitmapDrawable toIconDrawable(Bitmap drawable, boolean drawShadow) {
        Bitmap processedBmp = roundCorners(drawable, DisplayUtils.dpToPx(6.0f));
        if (drawShadow) {
            processedBmp = ViewUtils.addShadow(processedBmp, getContext());
        }
        return launcher.createFastBitmapDrawable(processedBmp);
    }

    /**
     * Paints an opaque rounded rectangle, then draws the source with SRC_IN, so source pixels
     * remain only inside the rounded shape. At a density of 3, a 6 dp radius is 18 px. If any
     * exception is thrown, the original bitmap is returned unchanged.
     */
    public static Bitmap roundCorners(Bitmap bitmap, int roundPixels) {
        Bitmap output = bitmap;
        try {
            Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(rounded);
            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
            output = rounded;
        } catch (Exception e) {
        }
        return output;
    }

    public ShortcutInfo2 getShortcutInfo() {
        return shortcutInfo;
    }

    /**
     * Reads bit 0 of badgeFlags, which only applyAppInfo sets.
     */
    public boolean isBadgeShown() {
        return (badgeFlags & 1) != 0;
    }

    public void setLongPressTimeout(int longPressTimeout) {
        longPressHelper.setLongPressTimeout(longPressTimeout);
    }

    /**
     * Long clicks are routed to longPressHelper instead of the View's own long-click handling, so
     * its timeout and cancel rules apply.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        longPressHelper.setLongClickListener(l);
    }

    /**
     * Records any change of position or size so that draw() refreshes the detached background's
     * bounds.
     */
    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        if (getLeft() != left || getRight() != right || getTop() != top || getBottom() != bottom) {
            boundsChanged = true;
        }
        return super.setFrame(left, top, right, bottom);
    }

    /**
     * The detached background is not the view's own background, so it must be accepted here for
     * its invalidations and animations to reach this view.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == backgroundDrawable || super.verifyDrawable(who);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
    }

    /**
     * During onKeyUp the icon press state is updated afterwards instead, which keyPressed signals.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (!keyPressed) {
            updateIconPressed();
        }
    }

    /**
     * True when the TextView label has a non-transparent color or the dot-style label is drawn.
     */
    public boolean isTextVisible() {
        return hasTextColor() || canShowText();
    }

    private boolean hasTextColor() {
        return (getCurrentTextColor() != Color.TRANSPARENT);
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getIconSize() {
        return iconSize;
    }

    public boolean isIconOnLeft() {
        return iconOnLeft;
    }

    /**
     * Only FastBitmapDrawable icons show a pressed state, and stayPressed keeps it on after the
     * touch ends.
     */
    private void updateIconPressed() {
        if (!(icon instanceof FastBitmapDrawable)) {
            return;
        }
        FastBitmapDrawable iconDrawable = (FastBitmapDrawable) icon;
        if (iconDrawable != null) {
            iconDrawable.setPressedState(isPressed() || stayPressed);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hotseat icons consume touches outside the icon without handling them
        if (itemType == ItemType.HOTSEAT && !isInIconBounds(event)) {
            return true;
        }

        boolean result = super.onTouchEvent(event);
        // When the second detector consumes the event, the pending long press is dropped and the
        // event counts as handled.
        if (touchHelper.onTouchEvent(event)) {
            longPressHelper.cancelLongPress();
            result = true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The overlay is built once per press and reused if it already exists.
                if (!noPressOverlay && pressOverlay == null) {
                    pressOverlay = bitmapPool.createIconShadow(this);
                }
                if (!touchHelper.isLongPressed()) {
                    longPressHelper.startLongPress();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If the view is still pressed, for example through stayPressed, the overlay is
                // kept.
                if (!isPressed()) {
                    pressOverlay = null;
                }
                longPressHelper.cancelLongPress();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving farther than touchSlop outside the view cancels the pending long press.
                if (!ViewUtils.pointInView(this, event.getX(), event.getY(), touchSlop)) {
                    longPressHelper.cancelLongPress();
                }
                break;
        }

        return result;
    }

    /**
     * Tests a square of side iconSize centred in the view. For a 100×120 view with a 48 px icon, x
     * must be 26–74 and y 36–84.
     */
    private boolean isInIconBounds(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int w = getWidth();
        int h = getHeight();

        float iconW = iconSize / 2f;
        return x >= w / 2f - iconW && x <= w / 2f + iconW
                && y >= h / 2f - iconW && y <= h / 2f + iconW;
    }

    /**
     * Creates or drops the overlay and reports it to the grandparent if that implements
     * PressOverlayListener; a null overlay tells the listener the press ended.
     */
    public void setStayPressed(boolean stayPressed) {
        this.stayPressed = stayPressed;
        if (!stayPressed) {
            pressOverlay = null;
        } else if (pressOverlay == null) {
            pressOverlay = bitmapPool.createIconShadow(this);
        }

        ViewParent parent = getParent();
        if (parent != null && parent.getParent() instanceof PressOverlayListener) {
            ((PressOverlayListener) parent.getParent()).onOverlayChanged(BubbleTextView.this, pressOverlay);
        }

        updateIconPressed();
    }

    public void resetPressState() {
        setPressed(false);
        setStayPressed(false);
    }

    /**
     * The overlay is created only when TextView handled the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (super.onKeyDown(keyCode, event)) {
            if (pressOverlay == null) {
                pressOverlay = bitmapPool.createIconShadow(this);
            }
            result = true;
        }
        return result;
    }

    /**
     * While super.onKeyUp clears the pressed state, keyPressed stops setPressed from updating the
     * icon; the icon is updated once after the overlay is dropped.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        keyPressed = true;
        boolean result = super.onKeyUp(keyCode, event);
        pressOverlay = null;
        keyPressed = false;
        updateIconPressed();
        return result;
    }

    /**
     * The badge is drawn first, then the dot label when isBadgeEnabled makes drawTextBadge
     * responsible for the text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shouldDrawBadge()) {
            drawBadgeDelegate(canvas);
        }
        if (canShowText()) {
            drawTextBadge(canvas);
        }
    }

    /**
     * False only for hotseat items when the app config hides hotseat labels.
     */
    private boolean canShowInHotseat() {
        return !(itemType == ItemType.HOTSEAT && !AppConfig.showHotseatLabels());
    }

    /**
     * Paints the detached background before the text so the text shadow falls on it. With a scroll
     * offset the canvas is shifted so the background stays fixed to the view.
     */
    @Override
    public void draw(Canvas canvas) {
        if (!shadowEnabled) {
            super.draw(canvas);
            return;
        }

        final Drawable background = backgroundDrawable;
        if (background != null) {
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();

            if (boundsChanged) {
                background.setBounds(0, 0, getRight() - getLeft(), getBottom() - getTop());
                boundsChanged = false;
            }

            if ((scrollX | scrollY) == 0) {
                background.draw(canvas);
            } else {
                canvas.translate(scrollX, scrollY);
                background.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }
        }

        super.draw(canvas);
    }

    public boolean isBadgeVisible() {
        return badgeDelegate.hasVisibleBadge();
    }

    /**
     * Add-content tiles never show a badge; for other types the delegate decides.
     */
    private boolean shouldDrawBadge() {
        if (itemType == ItemType.FOLDER_ADD_CONTENT
                || itemType == ItemType.HIDE_ADD_CONTENT) {
            return false;
        }

        return badgeDelegate.isBadgeShown();
    }

    /**
     * Size and type are pushed to the delegate on every draw, so later changes of iconSize or
     * itemType take effect without extra calls.
     */
    private void drawBadgeDelegate(Canvas canvas) {
        badgeDelegate.setBadgeSize(iconSize);
        badgeDelegate.setContainerType(itemType);
        badgeDelegate.drawBadge(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (backgroundDrawable != null) {
            backgroundDrawable.setCallback(this);
        }
        // A preload icon gets its theme again, since the tag's container may have changed while
        // the view was detached.
        if (icon instanceof PreloadIconDrawable) {
            ((PreloadIconDrawable) icon).applyTheme(getPreloadTheme());
        }

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // The text color is refreshed on attach, since the configured workspace or drawer color
        // may have changed while the view was detached; a text alpha set before (setTextAlpha) stays.
        int magicColor = getDisplayedTextColor();
        if (textColor != magicColor && isStayPressedType()) {
            // Keeps the text alpha set before the view was attached by putting it on the refreshed
            // color.
            textColor = textAlpha != 255 ? applyTextAlpha(magicColor) : magicColor;
        }
        updateTextColor();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (backgroundDrawable != null) {
            backgroundDrawable.setCallback(null);
        }
    }

    /**
     * Clamps to 0–255, so 300 becomes 255 and -5 becomes 0, then re-applies the color through the
     * ColorStateList overload. The stored textColor is used when the dot label is active;
     * otherwise the current colors are used.
     */
    public void setTextAlpha(int alpha) {
        textAlpha = Math.min(Math.max(alpha, 0), 255);
        setTextColor(canShowText() ? ColorStateList.valueOf(textColor) : getTextColors());
    }

    /**
     * Main types ignore the given color and use the configured workspace color. In the drawer,
     * pure white becomes white at alpha 0xCC; in folders, -1 (also opaque white) becomes white at
     * alpha 0xE5. Other colors pass through.
     */
    private int resolveTextColor(int color) {
        if (isMainType()) {
            color = getDisplayedTextColor();
        } else if (itemType == ItemType.ALL_APPS_HORIZONTAL || itemType == ItemType.ALL_APPS_VERTICAL) {
            if (color == 0xFFFFFFFF) {
                color = 0xCCFFFFFF;
            }
        } else if (itemType == ItemType.FOLDER && color == -1) {
            color = 0xE5FFFFFF;
        }
        return color;
    }

    /**
     * Replaces the alpha byte and keeps RGB, so alpha 128 with 0xFF112233 gives 0x80112233.
     */
    private int applyTextAlpha(int color) {
        return (textAlpha << 24) | (0xffffff & color);
    }

    /**
     * Stores the resolved color and applies it through updateTextColor, which may still show it as
     * transparent. The update is skipped when the result equals the color already applied.
     */
    @Override
    public void setTextColor(int color) {
        int compatible = resolveTextColor(color);
        if (textAlpha != 255) {
            compatible = applyTextAlpha(compatible);
        }
        if (appliedTextColor != compatible) {
            textColor = compatible;
            updateTextColor();
        }
    }

    /**
     * Only the default color of the list is kept; it is forwarded to the int overload, which
     * resolves it again. Applying the alpha a second time gives the same value because the top
     * byte is replaced, not multiplied.
     */
    @Override
    public void setTextColor(ColorStateList colors) {
        int color = colors.getDefaultColor();
        if (textAlpha != 255) {
            color = applyTextAlpha(color);
            colors.withAlpha(textAlpha);
        }
        if (appliedTextColor != color) {
            textColor = color;
            setTextColor(color);
        }
    }

    // Badge Delegate
    public BadgeFactory getBadgeInfo() {
        return badgeDelegate.removeBadge();
    }

    /**
     * Returns the removed badge only when a visible bitmap badge exists; otherwise it returns null
     * and leaves the badge in place.
     */
    public BadgeFactory getVisibleBadgeInfo() {
        if (badgeDelegate.hasVisibleBadge() && badgeDelegate.hasBitmapBadge()) {
            return badgeDelegate.removeBadge();
        }

        return null;
    }

    public void setBadgeNum(int badgeNum) {
        badgeDelegate.setCount(badgeNum);
    }

    public void setBadgeText(CharSequence badgeText) {
        badgeDelegate.setBadgeText(badgeText);
    }

    public void refreshBadge() {
        badgeDelegate.setDefaultIcon();
    }

    public void resetBadge() {
        badgeDelegate.showNewIndicator();
    }

    /**
     * Shows the loading badge resource with highlight, and sets flag 64 on the shortcut so that
     * clearLoadingState knows to remove it later.
     */
    public void markAsLoading() {
        badgeDelegate.setBadgeResource(R.drawable.ah4);
        badgeDelegate.setBadgeHighlight(true);

        if (shortcutInfo != null) {
            shortcutInfo.setFlag(64, true);
        }
    }

    /**
     * The badge is removed only if flag 64 was set, so a badge set by other calls survives; the
     * flag is then cleared.
     */
    public void clearLoadingState() {
        final boolean isLoading = shortcutInfo != null && shortcutInfo.hasFlag(64);
        if (isLoading) {
            getBadgeInfo();
        }

        if (shortcutInfo != null) {
            shortcutInfo.setFlag(64, false);
        }
    }

    private boolean isMainType() {
        return itemType == ItemType.HOTSEAT || itemType == ItemType.WORKSPACE
                || itemType == ItemType.FOLDER_TITLE;
    }

    /**
     * prevState is true when the visibility actually changes; only then are the color and redraw
     * updated.
     */
    public void setTextVisibility(boolean visible) {
        boolean prevState = textVisible != visible;
        textVisible = visible;
        if (prevState) {
            updateTextColor();
            invalidate();
        }
    }

    /**
     * Exactly the complement of the text condition in updateTextColor when text is visible and the
     * hotseat allows labels: one of the two ever shows the label.
     */
    private boolean canShowText() {
        return textVisible && canShowInHotseat() && isBadgeEnabled();
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        longPressHelper.cancelLongPress();
    }

    /**
     * Sets the icon for this view to display a preload progress.
     */
    public void updatePreload(boolean animate) {
        if (!(getTag() instanceof ShortcutInfo2)) {
            return;
        }

        ShortcutInfo2 info = (ShortcutInfo2) getTag();
        int level = !info.isPromise() ? 100 : (info.hasStatus(4) ?
                info.getInstallProgress() : 0);

        if (icon != null) {
            PreloadIconDrawable preloadIcon;
            if (icon instanceof PreloadIconDrawable) {
                preloadIcon = (PreloadIconDrawable) icon;
            } else {
                preloadIcon = new PreloadIconDrawable(icon, getPreloadTheme());
                setIconDrawable(preloadIcon, iconSize);
            }

            preloadIcon.setLevel(level);
            if (animate) {
                preloadIcon.startAnimation();
            }
        }
    }

    /**
     * Shortcuts whose container is 0 or more get one style; every other tag gets the other. Each
     * theme is built once and cached in themeCache.
     */
    private Resources.Theme getPreloadTheme() {
        int styleID;
        Object tag = getTag();
        if (tag != null && tag instanceof ShortcutInfo2 && ((ShortcutInfo2) tag).container >= 0) {
            styleID = R.style.je;
        } else {
            styleID = R.style.jd;
        }

        Resources.Theme theme = themeCache.get(styleID);
        if (theme == null) {
            theme = this.getResources().newTheme();
            theme.applyStyle(styleID, true);
            themeCache.put(styleID, theme);
        }

        return theme;
    }

    /**
     * A null drawable only logs a warning and keeps the current icon.
     */
    public void setIconSafely(Drawable drawable) {
        if (drawable == null) {
            Logger.warn(TAG, "Null drawable, skip icon update");
            return;
        }

        setIconDrawable(drawable, iconSize);
    }

    /**
     * Reapplies the type sizes, re-binds the current icon at the new iconSize, refreshes the
     * configured color and redraws.
     */
    @Override
    public void onIconStateChanged() {
        applyTypeStyle();
        if (icon != null) {
            setIconDrawable(icon, iconSize);
        }
        if (isStayPressedType()) {
            setTextColor(getDisplayedTextColor());
        }
        invalidate();
    }

    /**
     * The types whose text color is replaced by the configured workspace or drawer color in the
     * constructor, setItemType, onIconStateChanged and onAttachedToWindow.
     */
    private boolean isStayPressedType() {
        return itemType == ItemType.ALL_APPS_VERTICAL ||
                itemType == ItemType.ALL_APPS_HORIZONTAL ||
                itemType == ItemType.WORKSPACE ||
                itemType == ItemType.HOTSEAT ||
                itemType == ItemType.FOLDER_TITLE ||
                itemType == ItemType.FOLDER ||
                itemType == ItemType.WIDGET_SECTION ||
                itemType == ItemType.HIDE ||
                itemType == ItemType.HIDE_ADD_CONTENT;
    }

    /**
     * Drawer-like types use the drawer color; all others use the workspace color.
     */
    private int getDisplayedTextColor() {
        return isFolderLike() ? CellSizer.getDrawerTextColor() : CellSizer.getWorkspaceTextColor();
    }

    private boolean isFolderLike() {
        return itemType == ItemType.ALL_APPS_VERTICAL ||
                itemType == ItemType.ALL_APPS_HORIZONTAL ||
                itemType == ItemType.FOLDER ||
                itemType == ItemType.HIDE ||
                itemType == ItemType.HIDE_ADD_CONTENT;
    }

    /**
     * The drawable is stored as icon, given square bounds unless iconSize is -1, and placed in the
     * top slot, or in the start slot when iconOnLeft. Without RTL support, the left slot is used
     * instead of the start slot.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected Drawable setIconDrawable(Drawable newDrawable, int iconSize) {
        this.icon = newDrawable;

        if (iconSize != -1) {
            icon.setBounds(0, 0, iconSize, iconSize);
        }

        if (iconOnLeft) {
            if (FeatureFlags2.SUPPORTS_RTL) {
                setCompoundDrawablesRelative(icon, null, null, null);
            } else {
                setCompoundDrawables(icon, null, null, null);
            }
        } else {
            setCompoundDrawables(null, icon, null, null);
        }

        return newDrawable;
    }

    public Drawable applyIcon(Drawable newDrawable) {
        return setIconDrawable(newDrawable, iconSize);
    }

    /**
     * Skipped during refreshItem, where rebinding an item already in place would otherwise request
     * a layout.
     */
    @Override
    public void requestLayout() {
        if (!inUpdate) {
            super.requestLayout();
        }
    }

    /**
     * Ignores items that are no longer this view's tag, for example when the view now shows
     * another item. Re-binding runs with layout requests suppressed.
     */
    public void refreshItem(ItemInfo item) {
        if (getTag() != item) {
            return;
        }

        pendingTask = null;
        inUpdate = true;

        if (item instanceof AppInfo) {
            // applyAppInfo also runs bindTaskForTag, so an app still flagged with a low-resolution
            // icon starts another load.
            applyAppInfo((AppInfo) item, false);
        } else if (item instanceof ShortcutInfo2) {
            applyShortcut((ShortcutInfo2) item, AppContext.getInstance().getIconCache());

            // The workspace view found for the item's container, if any, is invalidated so that it
            // redraws with the new icon.
            if (item.container >= 0) {
                View widgetView = launcher.getWorkspace().findViewForContainer(item.container);
                if (widgetView != null) {
                    widgetView.invalidate();
                }
            }
        } else if (item instanceof AppDisplayInfo) {
            applyWidgetInfo((AppDisplayInfo) item);
        }

        inUpdate = false;
    }

    /**
     * Cancels any earlier load, then starts an async load through the icon cache only when the
     * tagged app, shortcut or widget still uses a low-resolution icon. The three branches differ
     * only in the cast.
     */
    public void bindTaskForTag() {
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }

        if (getTag() instanceof AppInfo) {
            AppInfo info = (AppInfo) getTag();
            if (info.usingLowResIcon) {
                pendingTask = AppContext.getInstance().getIconCache().loadIconAsync(this, info);
            }
        } else if (getTag() instanceof ShortcutInfo2) {
            ShortcutInfo2 info = (ShortcutInfo2) getTag();
            if (info.usingLowResIcon) {
                pendingTask = AppContext.getInstance().getIconCache().loadIconAsync(this, info);
            }
        } else if (getTag() instanceof AppDisplayInfo) {
            AppDisplayInfo info = (AppDisplayInfo) getTag();
            if (info.usingLowResIcon) {
                pendingTask = AppContext.getInstance().getIconCache().loadIconAsync(this, info);
            }
        }
    }

    /**
     * Scales the view linearly from 1.0 at focus 0 to 1.15 at focus 1, so a focus of 0.5 gives
     * 1.075.
     */
    public void setFastScrollFocus(float focus) {
        fastScrollFocus = focus;
        float scale = 1f + (1.15f - 1f) * fastScrollFocus;
        setScaleX(scale);
        setScaleY(scale);
    }

    public float getFastScrollFocus() {
        return fastScrollFocus;
    }

    /**
     * Only a change of state does anything. When animated, focus goes to 1 with deceleration over
     * 175 ms or to 0 with acceleration over 125 ms; otherwise the focus jumps directly, after any
     * running animation is cancelled.
     */
    @Override
    public void setFastScrollState(boolean active, boolean animated) {
        if (fastScrollActive != active) {
            fastScrollActive = active;

            if (animated) {
                if (fastScrollAnimator != null) {
                    fastScrollAnimator.cancel();
                }
                fastScrollAnimator = ObjectAnimator.ofFloat(this, "fastScrollFocus",
                        active ? 1.0f : 0.0f);
                if (active) {
                    fastScrollAnimator.setInterpolator(new DecelerateInterpolator());
                } else {
                    fastScrollAnimator.setInterpolator(new AccelerateInterpolator());
                }
                fastScrollAnimator.setDuration(active ? 175 : 125);
                fastScrollAnimator.start();
            } else {
                if (fastScrollAnimator != null) {
                    fastScrollAnimator.cancel();
                }
                setFastScrollFocus(active ? 1.0f : 0.0f);
            }
        }
    }

    /**
     * Requires bound item info with flag 16, a type other than the add-content tiles, and an icon
     * above the text.
     */
    private boolean isBadgeEnabled() {
        return (itemInfo != null && itemInfo.hasFlag(16)) && itemType != ItemType.FOLDER_ADD_CONTENT
                && itemType != ItemType.HIDE_ADD_CONTENT && !iconOnLeft;
    }

    /**
     * Draws the dot followed by the label below the icon, centred as one block. For a 100 px view,
     * a radius of 4, a 5 px gap and 60 px of text, the block is 73 px wide, the dot centre is at
     * 17.5 and the text starts at 26.5. Text is ellipsized to 87 px. A block at least as wide as
     * the view puts the dot at the left edge.
     */
    private void drawTextBadge(Canvas canvas) {
        String number = "";
        CharSequence sequence = getText();
        if (sequence != null) {
            number = sequence.toString();
        }

        if (TextUtils.isEmpty(number)) {
            return;
        }

        textPaint.setTextSize(getTextSize());
        textPaint.setTypeface(getTypeface());
        float textWidth = textPaint.measureText(number);

        float middle = -textPaint.ascent();
        float height = middle + textPaint.descent();

        float circleRadius = CellSizer.dotRadius * textScale;
        int space = DisplayUtils.dpToPx(2.5f);
        float canvasWidth = getWidth();
        float maxTextWidth = canvasWidth - circleRadius * 2 - space;
        float totalWidth = circleRadius * 2 + space + textWidth;

        float centerX = (canvasWidth - totalWidth) / 2 + circleRadius;
        float centerY;
        float textY;
        float textX;

        if (canvasWidth <= totalWidth) {
            centerX = circleRadius;
        }

        // The text row starts just below the icon: top padding, then icon size, then drawable
        // padding.
        int topOffSet = getCompoundDrawablePadding() + (getPaddingTop() + iconSize);
        centerY = height / 2 + topOffSet + badgeYOffset;

        textPaint.setColor(highlightColor);

        canvas.save();
        // Drawing coordinates are view-relative, so the canvas is shifted by the scroll offset,
        // and restored at the end.
        canvas.translate(getScrollX(), getScrollY());
        canvas.drawCircle(centerX, centerY, circleRadius, textPaint);
        textPaint.setColor(textColor);

        textX = centerX + circleRadius + space;  // text left
        textY = topOffSet + middle + badgeYOffset;

        CharSequence ellipsized = TextUtils.ellipsize(
                number, textPaint, maxTextWidth, TextUtils.TruncateAt.END);
        if (!TextUtils.isEmpty(ellipsized)) {
            number = ellipsized.toString();
        }
        if (shadowEnabled) {
            drawShadowText(canvas, number, textX, textY, textPaint);
        } else {
            canvas.drawText(number, textX, textY, textPaint);
        }
        canvas.restore();
    }

    /**
     * Draws the text twice: first with a wide offset shadow, then inside a clip that starts at the
     * extended top padding, with a soft halo. The paint keeps the second shadow layer afterwards;
     * the first call resets it on the next draw.
     */
    private void drawShadowText(Canvas canvas, String text, float x, float y, Paint paint) {
        paint.setShadowLayer(7f, 0.0f, 3f, 0x44000000);
        canvas.drawText(text, x, y, textPaint);

        canvas.save();
        canvas.clipRect(
                getScrollX(),
                getScrollY() + getExtendedPaddingTop(),
                getScrollX() + getWidth(),
                getScrollY() + getHeight(),
                Region.Op.INTERSECT);

        paint.setShadowLayer(3.5f, 0.0f, 0f, 0x33000000);
        canvas.drawText(text, x, y, textPaint);
        canvas.restore();
    }

    /**
     * Shows the stored color with its shadow when the normal label applies. Otherwise it removes
     * the shadow and applies a transparent color, leaving the label to drawTextBadge or hiding it.
     */
    public void updateTextColor() {
        boolean showText = textVisible && canShowInHotseat() && !isBadgeEnabled();
        if (showText) {
            if (shadowEnabled) {
                setShadowLayer(7f, 0.0f, 3f, 0x44000000);
            }
            appliedTextColor = textColor;
            super.setTextColor(textColor);
        } else {
            if (getShadowRadius() > 0) {
                setShadowLayer(0f, 0f, 0f, 0);
            }
            appliedTextColor = ContextCompat.getColor(getContext(), android.R.color.transparent);
            super.setTextColor(appliedTextColor);
        }
    }

    /**
     * With flag 16 absent, the view redraws and recomputes its text color right away; with the
     * flag set, only the field changes until the next color update or draw.
     */
    public void setItemInfo(ItemInfo info) {
        itemInfo = info;
        if (!(itemInfo != null && itemInfo.hasFlag(16))) {
            invalidateView();
            updateTextColor();
        }
    }

    private void invalidateView() {
        invalidate();
    }

    /**
     * Sets the default badge and turns off scaling with the container.
     */
    public void resetBadgeToDefault() {
        badgeDelegate.setBadgeInfo(BadgeFactory.createDefault());
        badgeDelegate.setScaleWithContainer(false);
    }

    public void setBadgeInfo(BadgeFactory bitmapInfo) {
        badgeDelegate.setBadgeInfo(bitmapInfo);
    }

    public void setBadgeAutoScale(boolean autoScale) {
        badgeDelegate.setScaleWithContainer(autoScale);
    }

    public void setBadgeClearOnClick(boolean clearOnClick) {
        badgeDelegate.setBadgeHighlight(clearOnClick);
    }

    public void removeBadgeInfo() {
        badgeDelegate.setBadgeInfo(null);
    }

    /**
     * Implemented by the grandparent of this view to receive the press overlay bitmap, or null
     * when the stay-pressed state ends.
     */
    public interface PressOverlayListener {
        void onOverlayChanged(BubbleTextView v, Bitmap b);
    }
}
