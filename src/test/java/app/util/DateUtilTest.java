/*
 * Checks DateUtil's time differences (later timestamp first), its date reformatting and its
 * duration text, including what it returns for input that does not parse.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {

    @Test
    public void differencesAndFormats() {
        // The two times are 90 minutes apart, and whole hours truncate 1.5 to 1.
        assertEquals(1, DateUtil.getHoursBetween("2024-05-01 11:30:00", "2024-05-01 10:00:00"));
        assertEquals("1", DateUtil.getHoursBetweenAsString("2024-05-01 11:30:00", "2024-05-01 10:00:00"));
        assertEquals(90, DateUtil.getMinutesBetween("2024-05-01 11:30:00", "2024-05-01 10:00:00"));
        assertEquals(0, DateUtil.getMinutesBetween("bad", "2024-05-01 10:00:00"));
        assertEquals("05/01 11:30:00", DateUtil.convertDateFormat("2024-05-01 11:30:00"));
        assertEquals("", DateUtil.convertDateFormat("1 May"));
        // 90061 s is 86400 + 3600 + 60 + 1, so it reads as one day, one hour and one minute, and
        // the leftover second is dropped.
        assertEquals("1 天 1 小时 1 分钟", DateUtil.formatDuration(90061));
        assertEquals(" 2 分钟", DateUtil.formatDuration(120));
    }
}
