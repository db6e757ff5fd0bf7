/*
 * Tests CountCache, a per-key countdown kept in the static sMap and driven by the main looper.
 * getInstance creates the entry for a key, register attaches a listener, and startCount begins
 * ticking; the tests advance time through the looper shadow. A finished countdown reports 60 ticks
 * from 59 to 0, calls onStop once and forgets the key, after which its count reads -1. A key that
 * was never started reads 60.
 */
package com.example.ui.widget.countview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The verification-code countdown that the SMS login and registration screens show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CountCacheTest {

    @Test
    public void countsDownFromFiftyNineThenStopsAndForgetsTheNumber() {
        final List<Integer> ticks = new ArrayList<>();
        final int[] stops = {0};
        CountCache cache = CountCache.getInstance("13800000000");
        cache.register(new CountCache.OnCountStateListener() {
            @Override public void onCount(int currentCount) { ticks.add(currentCount); }
            @Override public void onStop() { stops[0]++; }
        });
        cache.startCount();
        // idle runs only what is due now, which is the first tick of 59.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(59), ticks.get(0));
        assertTrue(CountCache.isCounting("13800000000"));

        // Seventy seconds is more than the whole countdown needs, so this is enough to check that
        // it stops and does not run on.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertEquals(60, ticks.size());
        assertEquals(Integer.valueOf(0), ticks.get(59));
        assertEquals(1, stops[0]);
        assertFalse(CountCache.isCounting("13800000000"));
        assertEquals(-1, CountCache.getMobileCurrentCount("13800000000"));
    }

    @Test
    public void keysCountIndependently() {
        CountCache a = CountCache.getInstance("a");
        CountCache.getInstance("b");
        a.startCount();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(59, CountCache.getMobileCurrentCount("a"));
        // b was created but never started, so it still holds the full 60.
        assertEquals(60, CountCache.getMobileCurrentCount("b"));
        // sMap is static, so clearing it keeps these keys out of other tests.
        CountCache.sMap.clear();
    }
}
