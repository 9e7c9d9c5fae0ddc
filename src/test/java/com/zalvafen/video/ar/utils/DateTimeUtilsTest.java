/*
 * Checks DateTimeUtils against fixed inputs. Seconds are split into zero-padded hours, minutes and
 * seconds, and dates move between patterns. Blank or unparsable input gives an empty string, or
 * null from convertLegacyDate. A time is judged against today.
 */
package com.zalvafen.video.ar.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateTimeUtilsTest {

    @Test
    public void durations() {
        // 3723 s is 3600 + 120 + 3, so one hour, two minutes and three seconds.
        assertEquals("01:02:03", DateTimeUtils.formatDuration(3723));
        assertEquals("00:02:22", DateTimeUtils.formatDuration(142));
        // The short form drops the hour field when there are no whole hours; 36000 s is exactly 10
        // hours, so all three fields stay.
        assertEquals("02:22", DateTimeUtils.formatDurationShort(142));
        assertEquals("10:00:00", DateTimeUtils.formatDurationShort(36000));
    }

    @Test
    public void dates() {
        assertEquals("2019-03-07", DateTimeUtils.reformatDate("20190307", "yyyyMMdd", "yyyy-MM-dd"));
        assertEquals("", DateTimeUtils.reformatDate("", "yyyyMMdd", "yyyy-MM-dd"));
        assertEquals("", DateTimeUtils.reformatDate("bad", "yyyyMMdd", "yyyy-MM-dd"));
        // Only the date part of the legacy value survives in the result.
        assertEquals("2019-03-07", DateTimeUtils.convertLegacyDate("19.03.07.1530"));
        assertNull(DateTimeUtils.convertLegacyDate("x"));
        // Only the length is checked, since the value follows the clock.
        assertEquals(14, DateTimeUtils.getTimestamp().length());
    }

    @Test
    public void notToday() {
        long now = System.currentTimeMillis();
        assertFalse(DateTimeUtils.isNotToday(now));
        // Three days back counts as not today, but three days ahead does not.
        assertTrue(DateTimeUtils.isNotToday(now - 3L * 24 * 3600 * 1000));
        assertFalse(DateTimeUtils.isNotToday(now + 3L * 24 * 3600 * 1000));
    }
}
