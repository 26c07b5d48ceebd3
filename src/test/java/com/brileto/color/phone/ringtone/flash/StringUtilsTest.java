package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void joinsUpToTheLimitAndSplitsCommaLists() {
        assertEquals("a,b", StringUtils.join(Arrays.asList("a", "b", "c"), 2));
        assertEquals("", StringUtils.join(Arrays.asList("a"), 0));
        assertEquals(Arrays.asList("a", "b"), StringUtils.split("a, b"));
        assertEquals(Arrays.asList("x"), StringUtils.trimNonEmpty(Arrays.asList(" x ", "  ")));
    }
}
