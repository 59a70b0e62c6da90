package unnamed;

import java.io.Serializable;

/**
 * A plotted point (x, y and z, the arrow rotation or weight) and, for a point read from a chart
 * record, the reading it came from.
 */
public class DataPoint implements Serializable {
    private static final long serialVersionUID = 1L;
    public float x;
    public float y;
    public float z;
    private final Reading reading;

    public DataPoint(float x, float y) {
        this(x, y, 0);
    }

    public DataPoint(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.reading = null;
    }

    /** The reading's time and first value, with its direction as z. */
    public DataPoint(Reading reading) {
        this.x = reading.getTime();
        this.y = reading.getValue(0);
        this.z = reading.getDirection();
        this.reading = reading;
    }

    public Reading getReading() {
        return reading;
    }

    public int getTime() {
        return reading.getTime();
    }

    public float getWindSpeed() {
        return reading.getWindSpeed();
    }

    public float getGust() {
        return reading.getGust();
    }

    /** The arrow rotation: the reading's direction in radians. */
    public float getWeight() {
        return reading.getDirection();
    }

    public float getHeight() {
        return reading.getTideHeight();
    }

    public float getRainAmount() {
        return reading.getRainAmount();
    }

    public float getRainChance() {
        return reading.getRainChance();
    }

    public float getWavePeriod() {
        return reading.getWavePeriod();
    }

    public float getWaveHeight() {
        return reading.getWaveHeight();
    }

    public float getWaveDirection() {
        return reading.getDirection();
    }

    public float getPrimaryValue() {
        return reading.getValue(0);
    }

    public float getSecondaryValue() {
        return reading.getValue(1);
    }

    public float getTertiaryValue() {
        return reading.getValue(2);
    }
}
