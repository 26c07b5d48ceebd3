/*
 * Shows one page at a time. setChildSelected clears the frame and adds the page that PageDelegate
 * inflates for a position, taken from a fixed list of four layouts. The delegate remembers the
 * current page, so a service passed to accept reaches only that page. A newly built page instead
 * gets the service the host holds at build time. The hosting context must implement
 * CustomizeServiceProvider, and the first two layouts also need it to be a CustomizeActivity,
 * since both are cast when used.
 */
package com.brileto.color.phone.ringtone.flash.customize.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.CustomizeServiceProvider;
import com.brileto.color.phone.ringtone.flash.CustomizeServiceCallback;
import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;
import com.themelab.launcher.ICustomizeService;

public class CustomizeContentView extends FrameLayout implements CustomizeServiceCallback {
    /**
     * Field initializers run after super(context, attrs), so owner.getContext() is already usable
     * inside the delegate's constructor.
     */
    private PageDelegate delegate = new PageDelegate(this);

    public CustomizeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalCustomizePage getLocalCustomizePage() {
        return delegate.getLocalPage();
    }

    @Override
    public void accept(ICustomizeService service) {
        delegate.accept(service);
    }

    public void setChildSelected(int position) {
        // Removes the previous page first, so the frame only ever holds the page just built.
        removeAllViews();
        addView(delegate.showPage(position));
    }

    static class PageDelegate implements CustomizeServiceCallback {
        private CustomizeContentView owner;
        private Context context;
        private CustomizeServiceProvider host;
        private LayoutInflater inflater;
        /**
         * showPage indexes this array, so valid positions are 0 to 3 and any other position throws
         * ArrayIndexOutOfBoundsException.
         */
        private int[] pageLayouts = {R.layout.oi, R.layout.om, R.layout.kc, R.layout.l8};
        private View currentPage;

        PageDelegate(CustomizeContentView owner) {
            this.owner = owner;
            context = owner.getContext();
            host = ((CustomizeServiceProvider) owner.getContext());
            inflater = LayoutInflater.from(context);
        }

        public LocalCustomizePage getLocalPage() {
            // Null unless the page now shown is a LocalCustomizePage.
            return currentPage instanceof LocalCustomizePage ? (LocalCustomizePage) currentPage : null;
        }

        @Override
        public void accept(ICustomizeService service) {
            if (currentPage instanceof CustomizeServiceCallback) {
                ((CustomizeServiceCallback) currentPage).accept(service);
            }
        }

        View showPage(int pos) {
            int pageLayoutId = pageLayouts[pos];
            // Inflated with the owner as parent so layout params apply, but not attached, because
            // setChildSelected adds the view itself.
            View view = inflater.inflate(pageLayoutId, owner, false);
            setupPage(pageLayoutId, view);
            // If the host has no service yet, the page is skipped here and gets one later through
            // accept.
            ICustomizeService service = host.getService();
            if (view instanceof CustomizeServiceCallback && service != null) {
                ((CustomizeServiceCallback) view).accept(service);
            }
            currentPage = view;
            return view;
        }

        private void setupPage(int pageLayoutId, View view) {
            // Only the first two layouts need setup, and both read state from CustomizeActivity.
            if (pageLayoutId == R.layout.oi) {
                ((OnlineThemePage) view).setup(((CustomizeActivity) context).onlineTheme);
            } else if (pageLayoutId == R.layout.om) {
                CustomizeActivity activity = (CustomizeActivity) context;
                final int position = activity.wallpaperPosition;
                // A negative wallpaperPosition skips setup and leaves any pending wallpaper stored
                // for a later showing.
                if (position >= 0) {
                    OnlineWallpaperPage page = (OnlineWallpaperPage) view;
                    page.setup(position);
                    // apply pending wallpaper
                    if (!TextUtils.isEmpty(activity.pendingWallpaper)) {
                        page.applyWallpaper(position, activity.pendingWallpaper);
                        // Cleared after applying so that showing the page again does not apply the
                        // same wallpaper a second time.
                        activity.pendingWallpaper = "";
                    }
                }
            }
        }

    }

}
