package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A guide card (the notebook's delete confirmation) shown over an activity. */
@RunWith(RobolectricTestRunner.class)
public class SharedBaseCardTest {

    private static void collectTexts(View view, List<TextView> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static TextView findText(View root, String text) {
        List<TextView> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (TextView view : texts) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void confirmButtonRunsTheActionAndClosesTheCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] ran = new boolean[1];
        CallerTipDialog card = new CallerTipDialog(activity);
        card.configure(() -> ran[0] = true, 3);

        assertTrue(card.show());
        ShadowLooper.idleMainLooper();
        assertTrue(card.isShowing());
        View root = card.dialog.getWindow().getDecorView();
        assertTrue(findText(root, "Delete 3 notes?") != null);
        assertTrue(findText(root, "Cancel") != null);

        findText(root, "Delete").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ran[0]);
        assertFalse(card.isShowing());
    }

    @Test
    public void cancelClosesWithoutTheActionAndAFinishedActivityShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] ran = new boolean[1];
        CallerTipDialog card = new CallerTipDialog(activity);
        card.configure(() -> ran[0] = true, 1);
        card.show();
        findText(card.dialog.getWindow().getDecorView(), "Cancel").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ran[0]);
        assertFalse(card.isShowing());

        activity.finish();
        CallerTipDialog late = new CallerTipDialog(activity);
        late.configure(() -> { }, 1);
        assertFalse(late.show());
        assertEquals(null, late.dialog);
    }
}
