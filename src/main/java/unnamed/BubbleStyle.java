package unnamed;

/**
 * How a min/max value bubble on a chart is drawn.
 */
public class BubbleStyle {
    public int fillColor;
    public int strokeColor;
    public int textColor;
    public float cornerRadiusX;
    public float cornerRadiusY;

    public BubbleStyle(int fillColor, int strokeColor, int textColor, float cornerRadius) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.textColor = textColor;
        this.cornerRadiusX = cornerRadius;
        this.cornerRadiusY = cornerRadius;
    }
}
