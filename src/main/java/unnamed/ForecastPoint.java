package unnamed;

import java.io.Serializable;

/**
 * A point of a forecast chart: its offset in chart time from the first day's midnight, and the
 * forecast values of its reading.
 */
public class ForecastPoint implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Reading reading;

    public ForecastPoint(Reading reading) {
        this.reading = reading;
    }

    public int getOffset() {
        return reading.getTime();
    }

    public float getTemperature() {
        return reading.getTemperature();
    }

    public float getTideHeight() {
        return reading.getTideHeight();
    }

    public float getWindSpeed() {
        return reading.getWindSpeed();
    }

    /** Radians clockwise from north. */
    public float getWindDirection() {
        return reading.getDirection();
    }

    public float getWaveHeight() {
        return reading.getWaveHeight();
    }
}
