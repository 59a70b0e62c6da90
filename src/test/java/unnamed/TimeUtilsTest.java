/*
 * Checks TimeUtils's chart time, where 100 units is an hour and the last two digits scale minutes.
 * 1450 is 14.5 hours, 2:30 PM; 90 minutes gives 150; and 2500 wraps past midnight to 1:00 AM. It
 * also checks ordinal suffixes, with 11 and 13 taking "th".
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {
    @Test
    public void chartTimeIsAHundredUnitsAnHour() {
        assertEquals("2:30 PM", TimeUtils.format(1450, "h:mm a"));
        assertEquals("1:00 AM", TimeUtils.format(2500, "h:mm a"));
        assertEquals(150, TimeUtils.minutesToOffset(90));
        assertEquals("6PM", TimeUtils.formatTickLabel(1800, "ha"));
    }

    @Test
    public void ordinalDaysTakeTheirSuffix() {
        assertEquals("1st", TimeUtils.getOrdinalDay(1));
        assertEquals("2nd", TimeUtils.getOrdinalDay(2));
        assertEquals("3rd", TimeUtils.getOrdinalDay(3));
        assertEquals("11th", TimeUtils.getOrdinalDay(11));
        assertEquals("13th", TimeUtils.getOrdinalDay(13));
        assertEquals("22nd", TimeUtils.getOrdinalDay(22));
    }
}
