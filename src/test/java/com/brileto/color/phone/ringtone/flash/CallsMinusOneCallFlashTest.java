package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOneCallFlashView;
import com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOnePageView;
import com.vertical.color.phone.activity.ColorPhoneActivity;
import com.vertical.color.phone.activity.ThemePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J5: the minus-one page's Call Flash card shows three call themes; a theme opens its preview and
 * "more" opens the theme list.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsMinusOneCallFlashTest {

    private static MinusOneCallFlashView find(View view) {
        if (view instanceof MinusOneCallFlashView) {
            return (MinusOneCallFlashView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MinusOneCallFlashView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void callFlashCardOpensPreviewAndThemeList() {
        CallsTestSupport.app();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MinusOnePageView page = new MinusOnePageView(host);
        host.setContentView(page);
        shadowOf(Looper.getMainLooper()).idle();

        MinusOneCallFlashView card = find(page.findViewWithTag(R.string.ds));
        assertNotNull(card);

        card.findViewById(R.id.ars).performClick();
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertNotNull(preview);
        assertEquals(ThemePreviewActivity.class.getName(), preview.getComponent().getClassName());

        card.findViewById(R.id.arr).performClick();
        Intent list = shadowOf(host).getNextStartedActivity();
        assertNotNull(list);
        assertEquals(ColorPhoneActivity.class.getName(), list.getComponent().getClassName());
    }
}
