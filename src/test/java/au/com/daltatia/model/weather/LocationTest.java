/*
 * Checks Location.formatTime against fixed UTC offsets given in fractional hours, including half
 * and quarter hours and negative offsets.
 */
package au.com.daltatia.model.weather;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationTest {
    /**
     * The epoch is midnight UTC, so each formatted time is just the offset read as a clock time.
     */
    private static final Date MIDNIGHT_UTC = new Date(0L);

    private static String localTime(float utcOffset) {
        Location location = new Location();
        location.setUtcOffset(utcOffset);
        return location.formatTime(MIDNIGHT_UTC);
    }

    @Test
    public void formatsTimesInThePlacesOwnZoneIncludingHalfHours() {
        assertEquals("9:30 AM", localTime(9.5f));
        assertEquals("10:00 AM", localTime(10f));
    }

    @Test
    public void negativeOffsetsBelowOneHourKeepTheirSign() {
        // An offset of -0.5 has a whole-hour part of zero, yet the time must still fall back half
        // an hour to the previous evening.
        assertEquals("11:30 PM", localTime(-0.5f));
        // 24 - 3.75 = 20.25 hours, which is 20:15, shown as 8:15 PM.
        assertEquals("8:15 PM", localTime(-3.75f));
    }
}
