package unnamed;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One record of the weather reply's csvData. Its first field is its type letter:
 * <ul>
 * <li>charts W, P, T (live) and S, R, C, E, F, D (forecast):
 * {@code type,1,location,start,end,band,minX,maxX,point,point...}, where start and end are the
 * place's wall-clock times written yyyy-MM-dd'T'HH:mm, band is the unshaded daylight "start;end" (the
 * moon phases in radians "p;p;..." for S), and each point is "time;value;value..." in chart time
 * (100 an hour from the chart's local midnight; Reading says which values each type carries);</li>
 * <li>M, a message: {@code M,1,location,start,end,,text};</li>
 * <li>B, L and A: a bitmap, label or inline banner spec, read by their own views.</li>
 * </ul>
 * A line of any other type, or a chart line that does not parse, has a null data type.
 */
public class GraphContainer implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TYPES = "WPTSRCEFDMBLA";

    private final String rawData;
    private final String[] fields;
    private String dataType;
    private String locationName = "";
    private Date startDateTime;
    private Date endDateTime;
    private float minX;
    private float maxX;
    private float fadeStart;
    private float fadeEnd;
    private final List<Float> moonPhases = new ArrayList<>();
    private final List<Reading> readings = new ArrayList<>();
    private final List<Object> points = new ArrayList<>();

    public GraphContainer(String csvLine) {
        this.rawData = csvLine;
        this.fields = DateParser.split(csvLine);
        String type = fields[0].trim().toUpperCase(Locale.US);
        if (type.length() != 1 || !TYPES.contains(type)) {
            return;
        }
        try {
            if ("WPTSRCEFDM".contains(type)) {
                locationName = fields[2];
                startDateTime = parseDate(fields[3]);
                endDateTime = parseDate(fields[4]);
            }
            if (!"MBLA".contains(type)) {
                parseChart(Reading.Type.valueOf(type));
            }
            dataType = type;
        } catch (RuntimeException | ParseException e) {
            Logger.warn("GraphContainer", "Unreadable " + type + " record: " + e);
        }
    }

    private static Date parseDate(String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(text);
    }

    private void parseChart(Reading.Type type) {
        String[] band = fields[5].isEmpty() ? new String[0] : fields[5].split(";");
        if (type == Reading.Type.S) {
            for (String phase : band) {
                moonPhases.add(Float.parseFloat(phase));
            }
        } else if (band.length == 2) {
            fadeStart = Float.parseFloat(band[0]);
            fadeEnd = Float.parseFloat(band[1]);
        }
        minX = Float.parseFloat(fields[6]);
        maxX = Float.parseFloat(fields[7]);
        for (int i = 8; i < fields.length; i++) {
            if (fields[i].isEmpty()) {
                continue;
            }
            Reading reading = new Reading(type, fields[i]);
            readings.add(reading);
            switch (type) {
                case P: points.add(reading); break;
                case W: case T: case R: case E: points.add(new DataPoint(reading)); break;
                default: points.add(new ForecastPoint(reading)); break;
            }
        }
    }

    public String getRawData() {
        return rawData;
    }

    public String[] getFields() {
        return fields;
    }

    /** The record's type letter, or null for a line that is not a known record. */
    public String getDataType() {
        return dataType;
    }

    public String getLocationName() {
        return locationName;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    private static int chartTimeOfDay(Date date) {
        return TimeUtils.minutesToOffset(TimeUtils.getTimeOfDay(date));
    }

    /** The start's time of day in chart time, e.g. 22:00 gives 2200. */
    public int getStartTime() {
        return chartTimeOfDay(startDateTime);
    }

    public int getEndTime() {
        return chartTimeOfDay(endDateTime);
    }

    public float getMinX() {
        return minX;
    }

    public float getMaxX() {
        return maxX;
    }

    public float getFadeStart() {
        return fadeStart;
    }

    public float getFadeEnd() {
        return fadeEnd;
    }

    public List<Float> getMoonPhases() {
        return moonPhases;
    }

    /** Readings for P, DataPoints for W, T, R and E, ForecastPoints for S, C, F and D. */
    public List getPoints() {
        return points;
    }

    /** The point of the reading nearest to the chart time, if one lies within spacing of it. */
    public DataPoint getDataPoint(int chartTime, int spacing) {
        Reading nearest = null;
        for (Reading reading : readings) {
            int distance = Math.abs(reading.getTime() - chartTime);
            if (distance <= spacing && (nearest == null || distance < Math.abs(nearest.getTime() - chartTime))) {
                nearest = reading;
            }
        }
        return nearest == null ? null : new DataPoint(nearest);
    }

    /** What the reading measures, shown under the place's name. */
    public String getSummary(Reading reading) {
        switch (reading.getType()) {
            case W: return "Live wind";
            case P: return "Temperature and pressure";
            case T: return "Live tide";
            case S: return "Tide forecast";
            case R: return "Rain forecast";
            case C: return "Temperature forecast";
            case E: return "Swell forecast";
            case F: return "Wind and waves";
            default: return "Wind forecast";
        }
    }

    /** The day of the month, at the place, that the reading falls on. */
    public int getDayOfMonth(Reading reading) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(startDateTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.add(Calendar.MINUTE, reading.getTime() * 60 / 100);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
