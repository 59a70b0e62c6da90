package unnamed;

import java.io.Serializable;

/**
 * One reading of a chart record at one time: the values the record's type carries (the rest stay
 * 0). Directions are radians clockwise from north, the way the wind or swell comes from.
 */
public class Reading implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    /** The chart types that carry readings; the code is the record's letter. */
    public enum Type {
        W, P, T, S, R, C, E, F, D;

        public String getCode() {
            return name();
        }
    }

    private final Type type;
    private final int time;
    private final float[] values;
    private float temperature;
    private float pressure;
    private float windSpeed;
    private float gust;
    private float direction;
    private float waveHeight;
    private float wavePeriod;
    private float rainChance;
    private float rainAmount;
    private float tideHeight;

    /** Reads "time;value;value..." in the order the type's record lays out its values. */
    public Reading(Type type, String tuple) {
        String[] parts = tuple.split(";");
        this.type = type;
        this.time = Math.round(Float.parseFloat(parts[0]));
        this.values = new float[parts.length - 1];
        for (int i = 1; i < parts.length; i++) {
            values[i - 1] = Float.parseFloat(parts[i]);
        }
        switch (type) {
            case W: windSpeed = values[0]; gust = values[1]; direction = values[2]; break;
            case P: temperature = values[0]; pressure = values[1]; break;
            case T: case S: tideHeight = values[0]; break;
            case R: rainChance = values[0]; rainAmount = values[1]; break;
            case C: temperature = values[0]; break;
            case E: waveHeight = values[0]; wavePeriod = values[1]; direction = values[2]; break;
            case D: windSpeed = values[0]; direction = values[1]; break;
            case F: waveHeight = values[0]; windSpeed = values[1]; direction = values[2]; break;
            default: break;
        }
    }

    private static String compass(float radians) {
        double degrees = Math.toDegrees(radians) % 360;
        if (degrees < 0) {
            degrees += 360;
        }
        return COMPASS[(int) Math.round(degrees / 22.5) % 16];
    }

    public Type getType() {
        return type;
    }

    /** Chart time: 100 a hour from the chart's local midnight. */
    public int getTime() {
        return time;
    }

    /** The record's values after the time, in their order, e.g. speed, gust and direction for W. */
    public float getValue(int index) {
        return index < values.length ? values[index] : 0;
    }

    public float getTemperature() {
        return temperature;
    }

    public float getPressure() {
        return pressure;
    }

    public float getWindSpeed() {
        return windSpeed;
    }

    public float getGust() {
        return gust;
    }

    public float getDirection() {
        return direction;
    }

    public String getWindDirection() {
        return compass(direction);
    }

    public String getWaveDirection() {
        return compass(direction);
    }

    public float getWaveHeight() {
        return waveHeight;
    }

    public float getWavePeriod() {
        return wavePeriod;
    }

    public float getRainChance() {
        return rainChance;
    }

    public float getRainAmount() {
        return rainAmount;
    }

    public float getTideHeight() {
        return tideHeight;
    }
}
