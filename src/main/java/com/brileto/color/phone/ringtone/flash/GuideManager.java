package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Guide queue of the desktop. A guide is requested with {@link #show(Context, GuideType, Object...)};
 * its handler ({@link GuideHandler}, usually an {@link AbstractGuide}) answers with a show code:
 * SHOW shows it now (or first in line when a guide is on screen), FOCUS_SHOW hides the current guide
 * and shows this one, SHOW_AFTER_CURRENT queues it behind the current one, NEXT_SHOW skips this
 * request (the next one of the type counts as not first), NOT_SHOW drops it. A guide that finishes
 * calls {@link #showNext()} (also named showNextGuide, next, advance) and the next queued guide shows.
 */
public class GuideManager {

    private static final String PREFS = "guide_manager";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_SHOWN_PREFIX = "guide_shown_";

    private static GuideManager sInstance;

    private final Map<GuideType, GuideHandler> handlers = new EnumMap<>(GuideType.class);
    private final List<GuideContext> queue = new ArrayList<>();
    private final Set<GuideType> requested = new HashSet<>();
    private Context appContext;
    /** The context the manager was last started with (the launcher): where guides asked by type show. */
    private Context host;
    private GuideContext current;
    private boolean guideEnabled = true;
    private boolean launchCounted;

    public static synchronized GuideManager getInstance() {
        if (sInstance == null) {
            sInstance = new GuideManager();
        }
        return sInstance;
    }

    public static GuideManager get() {
        return getInstance();
    }

    /**
     * Counts one launch per application (process) and keeps its context; a new application starts
     * with no guide on screen or queued.
     */
    public void init(Context context) {
        Context app = context == null ? null
                : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != null && app != appContext) {
            appContext = app;
            launchCounted = false;
            current = null;
            queue.clear();
            requested.clear();
        }
        if (context != null) {
            host = context;
        }
        if (!launchCounted && appContext != null) {
            launchCounted = true;
            SharedPreferences prefs = prefs();
            prefs.edit().putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1).apply();
        }
    }

    public int getLaunchCount() {
        return appContext == null ? 0 : prefs().getInt(KEY_LAUNCH_COUNT, 0);
    }

    public void setGuideEnabled(boolean enabled) {
        guideEnabled = enabled;
    }

    /** Registers a handler for its type, replacing the default one. */
    public void register(GuideHandler handler) {
        handlers.put(handler.getGuideType(), handler);
    }

    /**
     * The handler of a type. Handlers are made on first use from the class the type names, so a
     * guide whose class is not in the build has no handler and its requests are dropped.
     */
    public GuideHandler getHandler(GuideType type) {
        GuideHandler handler = handlers.get(type);
        if (handler == null && type != null && type.handlerClass != null) {
            try {
                handler = (GuideHandler) Class.forName(GuideManager.class.getPackage().getName() + "." + type.handlerClass)
                        .getDeclaredConstructor().newInstance();
                handlers.put(type, handler);
            } catch (ReflectiveOperationException | LinkageError e) {
                Log.w("GuideManager", "no guide handler for " + type + ": " + e);
            }
        }
        return handler;
    }

    /** A fresh context describing the manager's state, with no guide type or args set. */
    public GuideContext getContext() {
        GuideContext context = new GuideContext();
        context.host = host;
        context.context = host;
        context.count = getLaunchCount();
        context.position = context.count;
        return context;
    }

    public GuideContext getGuideState() {
        return getContext();
    }

    /** The guide on screen, or an empty context when none is. */
    public GuideContext getCurrent() {
        return current != null ? current : getContext();
    }

    public GuideContext getCurrentContext() {
        return getCurrent();
    }

    public boolean isShowing() {
        return current != null;
    }

    public void showGuide(Context context, GuideType type) {
        show(context, type);
    }

    public void show(Context context, GuideType type, Object... args) {
        init(context);
        if (!guideEnabled || type == null) {
            return;
        }
        GuideHandler handler = getHandler(type);
        if (handler == null) {
            return;
        }
        GuideContext guideContext = getContext();
        guideContext.host = context;
        guideContext.context = context;
        guideContext.guideType = type;
        guideContext.type = type;
        guideContext.guide = type;
        guideContext.args = args;
        guideContext.firstShow = requested.add(type);

        ShowCode code = handler.getShowCode(guideContext);
        String name = code == null ? "NOT_SHOW" : code.name();
        switch (name) {
            case "FOCUS_SHOW":
                hideCurrent();
                display(guideContext, handler);
                break;
            case "SHOW":
                if (current == null) {
                    display(guideContext, handler);
                } else {
                    queue.add(0, guideContext);
                }
                break;
            case "SHOW_AFTER_CURRENT":
                if (current == null && queue.isEmpty()) {
                    display(guideContext, handler);
                } else {
                    queue.add(guideContext);
                }
                break;
            default:
                // NEXT_SHOW and NOT_SHOW: nothing shows for this request.
                break;
        }
    }

    /** The current guide is finished: the next queued guide shows. */
    public void showNext() {
        current = null;
        while (!queue.isEmpty() && current == null) {
            GuideContext next = queue.remove(0);
            GuideHandler handler = getHandler(next.guideType);
            if (handler != null) {
                display(next, handler);
            }
        }
    }

    public void showNextGuide() {
        showNext();
    }

    /** A guide of type is done (its tip closed): when it is the one on screen, the next queued guide shows. */
    public void finish(GuideType type) {
        if (current != null && current.guideType == type) {
            showNext();
        }
    }

    public void next() {
        showNext();
    }

    public void advance() {
        showNext();
    }

    /** Hides the guide on screen and goes on with the queue. */
    public void dismiss() {
        hideCurrent();
        showNext();
    }

    private void hideCurrent() {
        if (current != null) {
            GuideHandler handler = getHandler(current.guideType);
            if (handler != null) {
                handler.hide();
            }
            current = null;
        }
    }

    private void display(GuideContext guideContext, GuideHandler handler) {
        current = guideContext;
        guideContext.shown = isShown(guideContext.guideType);
        if (appContext != null) {
            prefs().edit().putBoolean(KEY_SHOWN_PREFIX + guideContext.guideType.name(), true).apply();
        }
        handler.show(guideContext);
    }

    boolean isShown(GuideType type) {
        return appContext != null && type != null && prefs().getBoolean(KEY_SHOWN_PREFIX + type.name(), false);
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Guide types; each names the class that handles it. */
    public enum GuideType {
        APP_DRAWER_GUIDE("AppDrawerGuide"),
        HIDE_APP_GUIDE("HideAppGuide"),
        SEARCH_BAR_GUIDE("SearchBarGuide"),
        ICON_BADGE("IconBadgeGuide"),
        FIVE_STAR_RATE("FiveStarRateTip"),
        GENERAL("GeneralDialogGuide"),
        REMOVE_FOLDER_TIP("RemoveFolderGuide"),
        REMOVE_SEARCH_BAR_TIP("RemoveSearchBarGuide"),
        REMOVE_MOMENT_TIP("RemoveMomentGuide"),
        NOTIFICATION_AUTHORIZE("NotificationAuthorizeTip"),
        NOTIFICATION_TIP("NotificationTipGuide"),
        JUNK_CLEAN_INSTALL_TIP("ObsoleteApkGuide"),
        JUNK_CLEAN_UNINSTALL_TIP("ResidualFilesGuide"),
        NEED_BOOST_TIP("BoostTip"),
        BOOST_TIP("BoostTipRule"),
        BATTERY_LOW("BatteryLowTipRule"),
        SET_AS_DEFAULT_GUIDE("SetDefaultGuideStrategy"),
        SET_AS_DEFAULT_BOOSTED("SetDefaultBoostedGuide"),
        SELLING_POINT_THEME("SellingPointThemeTip"),
        SELLING_POINT_3D_THEME("SellingPoint3dThemeTip"),
        SELLING_POINT_3D_WALLPAPER("SellingPoint3dWallpaperTip"),
        APP_LOCK_GUIDE_APP_INSTALL("AppLockInstallGuide"),
        APPLY_THEME("ApplyThemeGuide");

        final String handlerClass;

        GuideType(String handlerClass) {
            this.handlerClass = handlerClass;
        }
    }

    /** What a guide asks the manager to do with a request. */
    public static class ShowCode {
        public static final ShowCode SHOW = new ShowCode("SHOW");
        public static final ShowCode NOT_SHOW = new ShowCode("NOT_SHOW");
        public static final ShowCode FOCUS_SHOW = new ShowCode("FOCUS_SHOW");
        public static final ShowCode SHOW_AFTER_CURRENT = new ShowCode("SHOW_AFTER_CURRENT");
        public static final ShowCode NEXT_SHOW = new ShowCode("NEXT_SHOW");

        private final String name;

        ShowCode(String name) {
            this.name = name;
        }

        public String name() {
            return name;
        }

        public static ShowCode valueOf(String name) {
            switch (name) {
                case "SHOW": return SHOW;
                case "FOCUS_SHOW": return FOCUS_SHOW;
                case "SHOW_AFTER_CURRENT": return SHOW_AFTER_CURRENT;
                case "NEXT_SHOW": return NEXT_SHOW;
                default: return NOT_SHOW;
            }
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** The show code under the name some guides return it (a ShowCode, so getShowCode may return it). */
    public static final class ShowMode extends ShowCode {
        public static final ShowMode SHOW = new ShowMode("SHOW");
        public static final ShowMode NOT_SHOW = new ShowMode("NOT_SHOW");
        public static final ShowMode FOCUS_SHOW = new ShowMode("FOCUS_SHOW");
        public static final ShowMode SHOW_AFTER_CURRENT = new ShowMode("SHOW_AFTER_CURRENT");
        public static final ShowMode NEXT_SHOW = new ShowMode("NEXT_SHOW");

        private ShowMode(String name) {
            super(name);
        }

        public static ShowMode valueOf(String name) {
            switch (name) {
                case "SHOW": return SHOW;
                case "FOCUS_SHOW": return FOCUS_SHOW;
                case "SHOW_AFTER_CURRENT": return SHOW_AFTER_CURRENT;
                case "NEXT_SHOW": return NEXT_SHOW;
                default: return NOT_SHOW;
            }
        }
    }

    /** The show code as {@link AbstractGuide#checkShowable} gives it. */
    public enum ShowResult { SHOW, NOT_SHOW, FOCUS_SHOW, SHOW_AFTER_CURRENT, NEXT_SHOW }

    /** The show code as {@link AbstractGuide#getState} gives it. */
    public enum ShowState { SHOW, NOT_SHOW, FOCUS_SHOW, SHOW_AFTER_CURRENT, NEXT_SHOW }

    /** The show code as {@link AbstractGuide#decide} gives it. */
    public enum GuideDecision { SHOW, NOT_SHOW, FOCUS_SHOW, SHOW_AFTER_CURRENT, NEXT_SHOW }

    /** One guide request: where it shows, its type and args, and the manager's state when asked. */
    public static class GuideContext {
        public Context host;
        public Context context;
        public GuideType guideType;
        /** The guide type again, under the names some guides read it. */
        public GuideType type;
        public GuideType guide;
        public Object[] args;
        /** Launch count of the app when the request was made (also as {@link #position}). */
        public int count;
        public int position;
        boolean firstShow = true;
        boolean shown;

        /** A guide is on screen. */
        public boolean isShowing() {
            return getInstance().current != null && getInstance().current != this;
        }

        public boolean isCurrentShowing() {
            return isShowing();
        }

        public boolean isRunning() {
            return isShowing();
        }

        /** Guides wait in the queue. */
        public boolean isPending() {
            return !getInstance().queue.isEmpty();
        }

        public boolean isQueued() {
            return isPending();
        }

        public boolean hasActiveGuide() {
            return isShowing() || isPending();
        }

        public boolean isActive() {
            return getInstance().current != null || isPending();
        }

        /** This guide type was shown before (in any launch). */
        public boolean isShown() {
            return shown || getInstance().isShown(guideType);
        }

        /** First request of this guide type since the app started. */
        public boolean isFirstShow() {
            return firstShow;
        }

        public GuideContext copy() {
            GuideContext copy = new GuideContext();
            copy.host = host;
            copy.context = context;
            copy.guideType = guideType;
            copy.type = type;
            copy.guide = guide;
            copy.args = args;
            copy.count = count;
            copy.position = position;
            copy.firstShow = firstShow;
            copy.shown = shown;
            return copy;
        }

        /** The context the guide's delayed step works on: a copy of this one. */
        public GuideContext getNext() {
            return copy();
        }

        @Override
        public String toString() {
            return "GuideContext{" + guideType + ", host=" + host + ", count=" + count + "}";
        }
    }
}
