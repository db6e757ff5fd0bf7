/*
 * Checks DateUtil's display and parsing rules under Robolectric. A timestamp in seconds must read
 * the same as the one in milliseconds, and a time from today shows only HH:mm. Yesterday gets the
 * 昨天 prefix, a date two years back starts with its year, and work dates lose their seconds. Every
 * test time comes from daysAgoAt, which counts back from the current clock, so the expected
 * strings follow the day the tests run.
 */
package net.cylalix.app.eyu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Date texts: seconds vs milliseconds, today / yesterday / this year / older, parse failures. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    /**
     * Moves the current time back by whole days, then sets the hour and minute while seconds and
     * milliseconds stay as now. For example, daysAgoAt(1, 9, 30) is yesterday at 09:30 plus the
     * current seconds.
     */
    private static long daysAgoAt(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void imTimesInSecondsReadLikeMilliseconds() {
        long ms = daysAgoAt(0, 8, 5);
        assertEquals("08:05", DateUtil.getDateStr(ms));
        // ms / 1000 drops the milliseconds but keeps the same minute, so the seconds form must
        // give the same text and the same day as the millisecond form.
        assertEquals(DateUtil.getDateStr(ms), DateUtil.getDateStr(ms / 1000));
        assertTrue(DateUtil.isSameDay(ms, ms / 1000));
    }

    @Test
    public void relativeFormsFollowTheDay() {
        assertEquals("昨天 09:30", DateUtil.getDateStr(daysAgoAt(1, 9, 30)));
        assertEquals("昨天", DateUtil.formatDateStr(daysAgoAt(1, 9, 30)));
        Calendar old = Calendar.getInstance();
        old.add(Calendar.YEAR, -2);
        String year = new SimpleDateFormat("yyyy", Locale.CHINA).format(old.getTime());
        assertTrue(DateUtil.formatDateStr(old.getTimeInMillis()).startsWith(year + "-"));
        // Yesterday 23:59 and today 00:01 are only two minutes apart, so isSameDay must compare
        // calendar days rather than a 24-hour window.
        assertFalse(DateUtil.isSameDay(daysAgoAt(1, 23, 59), daysAgoAt(0, 0, 1)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unparsableTextThrowsSoCallersShowItRaw() {
        DateUtil.stringToLong("not a date", "yyyy-MM-dd HH:mm:ss");
    }

    @Test
    public void workDatesDropSecondsAndKeepOtherText() {
        assertEquals("2026-03-01 08:00", DateUtil.parserWorkDate("2026-03-01 08:00:59"));
        assertEquals("明天", DateUtil.parserWorkDate("明天"));
        assertEquals("2026-03-01", DateUtil.getDateStr(null, "2026-03-01 08:00:59"));
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()), DateUtil.getCurTodayString());
    }
}
