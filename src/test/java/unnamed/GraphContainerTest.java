/*
 * Parses comma-separated graph records into GraphContainer and checks the header, points and
 * lookups it gives. A record holds type, a number, place, start and end times, and a semicolon
 * pair. It then gives the chart's start and end, then points whose fields are split by semicolons.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GraphContainerTest {
    /**
     * Fields after the place: start, end, fade band 1900;3000, chart span 1000 to 2200, then
     * points of time;speed;gust;weight.
     */
    private static final String WIND = "W,1,Bondi Beach,2026-01-01T10:00,2026-01-01T22:00,1900;3000,1000,2200,"
            + "1000;12.0;16.2;1.57,1050;14.0;18.9;3.14";

    @Test
    public void aLiveRecordGivesItsHeaderBandAndPoints() {
        GraphContainer wind = new GraphContainer(WIND);
        assertEquals("W", wind.getDataType());
        assertEquals("Bondi Beach", wind.getLocationName());
        assertEquals(1000, wind.getStartTime());
        assertEquals(2200, wind.getEndTime());
        assertEquals(1000f, wind.getMinX(), 0);
        assertEquals(2200f, wind.getMaxX(), 0);
        assertEquals(1900f, wind.getFadeStart(), 0);
        assertEquals(3000f, wind.getFadeEnd(), 0);
        DataPoint second = (DataPoint) wind.getPoints().get(1);
        assertEquals(1050, second.getTime());
        assertEquals(14.0f, second.getWindSpeed(), 0.001);
        assertEquals(18.9f, second.getGust(), 0.001);
        assertEquals(3.14f, second.getWeight(), 0.001);
        assertEquals("S", second.getReading().getWindDirection());
    }

    @Test
    public void aTideForecastCarriesMoonPhasesAndForecastPoints() {
        // In a tide record the semicolon pair holds the moon phases and each point is
        // offset;height.
        GraphContainer tide = new GraphContainer("S,1,Hobart,2026-01-01T00:00,2026-01-08T00:00,0.10;3.14,0,16800,0;1.25,100;1.5");
        assertEquals(Arrays.asList(0.10f, 3.14f), tide.getMoonPhases());
        ForecastPoint point = (ForecastPoint) tide.getPoints().get(1);
        assertEquals(100, point.getOffset());
        assertEquals(1.5f, point.getTideHeight(), 0.001);
    }

    @Test
    public void linesThatAreNoRecordHaveNoType() {
        assertNull(new GraphContainer("").getDataType());
        assertNull(new GraphContainer("Z,1,Somewhere").getDataType());
        // An unparseable start time gives no type, while a B record uses its own layout.
        assertNull(new GraphContainer("W,1,Bondi,yesterday,2026-01-01T22:00,,1000,2200").getDataType());
        assertEquals("B", new GraphContainer("B,1,bluebar.png,1,5,10,0,10").getDataType());
    }

    @Test
    public void theHoverFindsTheNearestReadingWithinTheSpacingOnly() {
        GraphContainer wind = new GraphContainer(WIND);
        // 1040 is 10 from 1050, within 50; 1200 is 150 from the nearest reading, so it gives none.
        assertEquals(1050, wind.getDataPoint(1040, 50).getTime());
        assertNull(wind.getDataPoint(1200, 50));
    }

    @Test
    public void aReadingPastMidnightFallsOnTheNextDay() {
        GraphContainer temps = new GraphContainer("C,1,Cairns,2026-01-31T00:00,2026-02-07T00:00,,0,16800,0;20.0,2500;22.0");
        // At 100 units an hour, 2500 is 25 hours after the midnight start on the 31st, so it falls
        // on the next month's 1st.
        assertEquals(31, temps.getDayOfMonth(temps.getDataPoint(0, 100).getReading()));
        assertEquals(1, temps.getDayOfMonth(temps.getDataPoint(2500, 100).getReading()));
    }
}
