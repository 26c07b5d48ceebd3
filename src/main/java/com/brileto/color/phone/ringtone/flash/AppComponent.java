/*
 * Holds one static AppComponent, one ListManager and the current screen-flash feature, which is
 * shared by every caller. Setting the feature or the list's item factory stores it first and then
 * calls ContactTheme.refresh. The permission flow and PermissionEvents look up the feature each
 * time a callback fires, so they reach whichever feature is set by then and do nothing when there
 * is none. ThemeIdResolver gives every number the theme index saved in preferences.
 */
package com.brileto.color.phone.ringtone.flash;

import com.bravoria.call.activity.RequestPermissionsActivity;

import java.util.Map;

/**
 * Entry point of the colour call screen: holds the app's screen-flash feature configuration, the
 * theme list hooks (item factory, click analytics, contact screen) and the permission callbacks
 * that the call-screen activities report to.
 */
public class AppComponent {
    private static final AppComponent component = new AppComponent();
    private static final ListManager listManager = new ListManager();
    /**
     * Stays null until setScreenFlashFeature is called; each callback below checks for that null.
     */
    private static BaseFeature screenFlashFeature;

    private final Permissions permissions = new Permissions();

    public static void setScreenFlashFeature(BaseFeature feature) {
        // The field is stored before onCreateFeature runs, so getScreenFlashFeature already
        // returns the new feature during it. A null feature is stored, and then the call throws
        // NullPointerException.
        screenFlashFeature = feature;
        feature.onCreateFeature();
        ContactTheme.refresh();
    }

    public static BaseFeature getScreenFlashFeature() {
        return screenFlashFeature;
    }

    public static ListManager getListManager() {
        return listManager;
    }

    public static AppComponent getComponent() {
        return component;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    /** The contact screen's confirm button was tapped. */
    public void onConfirmClicked() {
        Analytics.logEventWithFlag("ScreenFlash_Contact_Confirm_Clicked", true);
    }

    /** A theme's paused download was resumed by a tap on its row. */
    public void onResumeDownloadClicked() {
        Analytics.logEventWithFlag("ScreenFlash_Download_Resume_Clicked", true);
    }

    /** Theme id for an incoming number; the base resolution is the selected theme. */
    public static class ThemeIdResolver {
        public int resolveId(String number) {
            // The number is ignored, so every caller gets the same id. With no saved index the
            // result is the feature's default theme, or 1 when no feature is set.
            int def = screenFlashFeature != null ? screenFlashFeature.getDefaultTheme() : 1;
            return PreferencesProvider.getInstance().getInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", def);
        }
    }

    /** Base of the contact-selection hooks that the app registers. */
    public static class ActivityBase {
    }

    public interface ItemFactory {
        CallScreenItem create(Map<String, ?> m);
    }

    public interface ClickListener {
        void onThumbnailClicked();

        void onSlide();

        void onDownloadIconClicked();

        void onDetailContactIconClicked();

        void onContactSetIconClicked();

        void onUsedFromList();

        void onUsedFromDetail();

        void onViewShown(String source);

        void onSetSuccess(String type);
    }

    public static class ListManager {
        private ItemFactory itemFactory;
        private ClickListener clickListener;
        private ActivityBase contactSelect;

        public void setItemFactory(ItemFactory itemFactory) {
            this.itemFactory = itemFactory;
            // The refresh runs after the new factory is stored.
            ContactTheme.refresh();
        }

        public ItemFactory getItemFactory() {
            return itemFactory;
        }

        public void setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public ClickListener getClickListener() {
            return clickListener;
        }

        public void setContactSelect(ActivityBase contactSelect) {
            this.contactSelect = contactSelect;
        }

        public ActivityBase getContactSelect() {
            return contactSelect;
        }
    }

    /** Permission request flow of the call-screen activities. */
    public static class Permissions {
        /**
         * One PermissionEvents per Permissions, and the same instance is returned on every call.
         */
        private final PermissionEvents events = new PermissionEvents();

        public RequestPermissionsActivity.PermissionFlow getPermissionFlow() {
            // Each call returns a new flow object; neither callback holds the feature, both read
            // it when they run.
            return new RequestPermissionsActivity.PermissionFlow() {
                @Override
                public void onRequested() {
                    RequestPermissionsActivity.AccessGuideListener guide = screenFlashFeature == null ? null
                            : screenFlashFeature.getAccessGuide();
                    if (guide != null) {
                        guide.onContactsAccessRequested();
                    }
                }

                @Override
                public void onGranted(RequestPermissionsActivity.RequestSource source) {
                    RequestPermissionsActivity.AccessGuideListener guide = screenFlashFeature == null ? null
                            : screenFlashFeature.getAccessGuide();
                    if (guide != null) {
                        // The source is mapped to PermissionSource by constant name; Enum.valueOf
                        // throws IllegalArgumentException if no constant has that name.
                        guide.onContactsAccessSucceed(RequestPermissionsActivity.PermissionSource.valueOf(source.name()));
                    }
                }
            };
        }

        public PermissionEvents getPermissionEvents() {
            return events;
        }
    }

    /** Tells the feature's permission listener about a grant or a denial. */
    public static class PermissionEvents {
        public void onGranted() {
            // Grant and denial are dropped when no feature or no listener is set.
            RequestPermissionsActivity.PermissionListener l = screenFlashFeature == null ? null
                    : screenFlashFeature.getPermissionListener();
            if (l != null) {
                l.onPermissionGranted();
            }
        }

        public void onDenied() {
            RequestPermissionsActivity.PermissionListener l = screenFlashFeature == null ? null
                    : screenFlashFeature.getPermissionListener();
            if (l != null) {
                l.onPermissionDenied();
            }
        }
    }
}
