package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

/**
 * 1.9: the themes hub's "New" list (opened from the desktop menu) puts a native ad card
 * (placement WallpaperThemeNative) among its six theme rows at the shared config's start index
 * when its theme ad switch is on; with the switch off (the default) it shows none. The list never
 * puts an ad above rows it has already laid out, so the start index here lies below the first
 * screenful and the user scrolls down to the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsThemeListAdTest {
    private static final int START_INDEX = 5;

    @After
    public void tearDown() {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), ShareConfig.FILE_NAME).delete();
        ShareConfig.initConfig();
    }

    /** The New page's list (the one with the footer row), or null. */
    private static RecyclerView newList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof ThemeListAdapter2) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            int count = adapter.getItemCount();
            return count > 0 && adapter.getItemViewType(count - 1) == 2 ? (RecyclerView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = newList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the New page with the ad switch, lays it out on the screen, scrolls to its end. */
    private RecyclerView openNewList(boolean adSwitch) throws Exception {
        StringBuilder themes = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            themes.append(i == 1 ? "" : ",").append("\"com.theme.t").append(i).append("\":{\"Name\":\"Theme ")
                    .append(i).append("\",\"Boutique\":false,\"Hot\":5,\"UpdateId\":").append(i).append('}');
        }
        try (FileWriter w = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), ShareConfig.FILE_NAME))) {
            w.write("{\"customizeNativeAds\":{\"Theme\":{\"AdSwitch\":" + adSwitch + ",\"StartIndex\":" + START_INDEX + "}},"
                    + "\"Themes\":{\"DefaultTopId\":6,\"Items\":{" + themes + "}}}");
        }
        ShareConfig.initConfig();
        Activity hub = Robolectric.buildActivity(CustomizeActivity.class,
                CustomizeActivity.createIntent(RuntimeEnvironment.getApplication(), "From Menu", 0)).setup().get();
        ViewPager themePages = hub.findViewById(R.id.axa);
        themePages.setCurrentItem(1, false);
        assertEquals("New", themePages.getAdapter().getPageTitle(themePages.getCurrentItem()).toString());
        View root = hub.getWindow().getDecorView();
        DisplayMetrics screen = hub.getResources().getDisplayMetrics();
        Runnable layout = () -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, screen.widthPixels, screen.heightPixels);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        };
        layout.run();
        layout.run();
        RecyclerView list = newList(themePages);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout.run();
        return list;
    }

    @Test
    public void theNewListShowsANativeAdRowAtItsStartIndexWithItsSwitchOn() throws Exception {
        RecyclerView list = openNewList(true);
        // Six themes, the ad and the footer.
        assertEquals(8, list.getAdapter().getItemCount());
        TextView title = AdsTestSupport.findText(list.findViewHolderForAdapterPosition(START_INDEX).itemView, "GoldenEye Test Ad");
        assertNotNull(title);
        assertEquals(R.id.n_, title.getId());
        assertEquals(0, list.getAdapter().getItemViewType(START_INDEX - 1));
        assertEquals(0, list.getAdapter().getItemViewType(START_INDEX + 1));
    }

    @Test
    public void withTheSwitchOffTheListHasNoAd() throws Exception {
        RecyclerView list = openNewList(false);
        assertEquals(7, list.getAdapter().getItemCount());
        assertNull(AdsTestSupport.findText(list, "GoldenEye Test Ad"));
    }
}
