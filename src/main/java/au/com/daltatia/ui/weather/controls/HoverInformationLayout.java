/*
 * Draws a hover bubble with a readout for one graph reading. The bubble is a rounded outline whose
 * pointer tip sits at the bottom-right corner; the readout is centred text for the location,
 * summary, time, an optional forecast and one or two columns of values. onSizeChanged rebuilds the
 * path from the view size, and setGraphData stores the container and reading and then invalidates.
 * onDraw fills and strokes the path, mirrored when flipped, and then draws the readout with the
 * mirror removed. The constructor creates the paints, arcRect and matrix once through initPaints,
 * and every draw reuses them.
 */
package au.com.daltatia.ui.weather.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.RelativeLayout;

import au.com.daltatia.model.weather.Forecast;

import java.util.Calendar;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.GraphContainer;
import unnamed.GraphDimens;
import unnamed.PriceFormatter;
import unnamed.Reading;
import unnamed.StringUtils;
import unnamed.TimeUtils;
import unnamed.UnitConverter;
import unnamed.WeatherProvider;

public class HoverInformationLayout extends RelativeLayout  {

    public Matrix matrix;
    public Paint strokePaint;
    public Paint backgroundPaint;
    public Paint textPaint;
    public Paint boldTextPaint;
    public Paint smallTextPaint;

    public Path path;
    public RectF arcRect;
    public boolean flipped;

    public Reading reading;
    public GraphContainer site;

    public HoverInformationLayout(Context context) {
        super(context);
        initPaints();
        setWillNotDraw(false);
    }

    /**
     * Builds the outline in view pixels. It starts and ends at (width, height), the pointer tip,
     * and runs along the bottom edge right to left, up the left edge, across the top, and back
     * down to the tip. The body's right side is at width - triangleSize and its bottom at height -
     * triangleHeight, while its left edge is at x = cornerSize, not 0. Example with unit 1 on a
     * 300x200 view: triangleSize 15 and cornerSize 20 put the body's bottom-right at (285, 185).
     */
    public final Path buildBubblePath(int width, int height) {
        int triangleSize = (int)(15 * GraphDimens.getUnit());
        int triangleHeight = (int)(15 * GraphDimens.getUnit());
        int cornerSize = (int)(20 * GraphDimens.getUnit());

        Path p = new Path();
        p.moveTo(width, height);

        int trianglePointBaseX = width - triangleSize;
        int trianglePointBaseY = height - triangleHeight;
        // This is the first base point of the pointer, half a corner size left of the body's
        // bottom-right: (275, 185) in the example.
        p.lineTo(trianglePointBaseX - (cornerSize/2), trianglePointBaseY);

        // Bottom edge
        p.lineTo(cornerSize * 2, trianglePointBaseY);
        // Each arcRect is cornerSize on a side, so the corners have radius cornerSize / 2 (10 px
        // in the example). arcTo joins the current point to each arc's start with a straight
        // segment.
        arcRect.set(cornerSize, trianglePointBaseY - cornerSize, cornerSize * 2, trianglePointBaseY);
        p.arcTo(arcRect, 90, 90);

        // Left edge
        p.lineTo(cornerSize, cornerSize);
        arcRect.set(cornerSize, 0, cornerSize * 2, cornerSize);
        p.arcTo(arcRect, 180, 90);

        // Top edge
        p.lineTo(trianglePointBaseX - cornerSize, 0);
        arcRect.set(trianglePointBaseX - cornerSize, 0, trianglePointBaseX, cornerSize);
        p.arcTo(arcRect, 270, 90);

        // Triangle
        p.lineTo(trianglePointBaseX, trianglePointBaseY - (cornerSize/2));
        p.lineTo(width, height);

        return p;
    }

    /**
     * Draws the text from the top down, and each line advances y1 by a paint's text size times the
     * density. Nothing is drawn if no site or reading has been set, or if the provider has no
     * weather, location or forecast list. This check applies to every type, even though only type
     * F reads the forecasts.
     */
    public final void drawReadout(Canvas canvas) {
        String siteName;
        String time;
        String typeName;
        String surfName;
        String valueText1 = "";
        String valueText2 = "";
        String subText1 = "";
        String subText2 = "";
        String labelText1 = "";
        String labelText2 = "";
        boolean singleColumn = false;

        if (site == null || reading == null) return;

        WeatherProvider provider = WeatherProvider.INSTANCE;

        if (provider.getWeather() == null) return;

        if (provider.getWeather().getLocation() == null) return;

        Forecast forecast = null;

        if (provider.getWeather().getLocation().getForecasts() == null) return;

        siteName = site.getLocationName();
        time = TimeUtils.format(reading.getTime(), "h:mm a");
        typeName = reading.getType().getCode();
        surfName = site.getSummary(reading);

        // Compose strings
        if (typeName.equalsIgnoreCase("F")) {
            labelText1 = "Wind";
            labelText2 = "Waves";
            valueText1 = String.format("%d kn", Math.round(reading.getWindSpeed()));
            valueText2 = PriceFormatter.format(reading.getWaveHeight(), 1) + " M";
            subText1 = reading.getWindDirection();
            // The wave height in metres is scaled by UnitConverter.feetPerMetre, and
            // UnitConverter.convert turns the result into the text.
            subText2 = UnitConverter.convert(reading.getWaveHeight() * UnitConverter.feetPerMetre);
        } else if (typeName.equalsIgnoreCase("D")) {
            labelText1 = "Wind";
            valueText1 = String.format("%d kn", Math.round(reading.getWindSpeed()));
            // One knot is 1.852 km/h, so 10 kn shows as 19 kmh (18.52 rounded).
            valueText2 = String.format("%d kmh", (int)(Math.round(reading.getWindSpeed() * 1.852)));
            subText1 = reading.getWindDirection();
            subText2 = reading.getWindDirection();
        } else if (typeName.equalsIgnoreCase("E")) {
            labelText1 = "Period";
            labelText2 = "Waves";
            valueText1 = String.format("%ds", Math.round(reading.getWavePeriod()));
            valueText2 = PriceFormatter.format(reading.getWaveHeight(), 1) + " M";
            subText1 = reading.getWaveDirection();
            subText2 = UnitConverter.convert(reading.getWaveHeight() * UnitConverter.feetPerMetre);
        } else if (typeName.equalsIgnoreCase("P")) {
            labelText1 = "\u00B0C";
            labelText2 = "hPa";
            valueText1 = String.format("%d\u00B0", Math.round(reading.getTemperature()));
            valueText2 = String.format("%d", (int)reading.getPressure());
        } else if (typeName.equalsIgnoreCase("R")) {
            labelText1 = "Amount";
            labelText2 = "Chance";
            valueText1 = String.format("%smm", reading.getRainAmount());
            valueText2 = String.format("%d%%", (int)reading.getRainChance());
        } else if (typeName.equalsIgnoreCase("C")) {
            // In single-column mode the label, value and sub-value are centred at xM. For C, T and
            // S, subText1 stays empty.
            singleColumn = true;
            labelText1 = "\u00B0C";
            valueText1 = String.format("%d\u00B0", Math.round(reading.getTemperature()));
        } else if (typeName.equalsIgnoreCase("T") || typeName.equalsIgnoreCase("S")) {
            singleColumn = true;
            labelText1 = "Tide";
            valueText1 = PriceFormatter.format(reading.getTideHeight(), 2) + " M";
        } else if (typeName.equalsIgnoreCase("W")) {
            labelText1 = "Average";
            labelText2 = "Gust";
            valueText1 = String.format("%d kn", Math.round(reading.getWindSpeed()));
            valueText2 = String.format("%d kn", Math.round(reading.getGust()));
            subText1 = reading.getWindDirection();
            subText2 = reading.getWindDirection();
        }

        // Dimensions and measurements
        float density = GraphDimens.getDensity();
        // x1 and x2 are the quarter and three-quarter points of the width and serve as the column
        // centres: a width of 400 gives 100 and 300, with xM at 200. getWidth() / 2 is integer
        // division, so an odd width drops the half pixel.
        float x1 = getWidth() / 2 - ((getWidth() / 2) / 2.0f);
        float xM = getWidth() / 2;
        float x2 = getWidth() / 2 + ((getWidth() / 2) / 2.0f);
        // The first baseline is the text size times density squared, so a size of 14 at density 2
        // puts it at 56 px.
        float y1 = textPaint.getTextSize() * density * density;

        // Draw title
        canvas.drawText(siteName, xM, y1, textPaint);

        // Draw surf name
        y1 += textPaint.getTextSize() * density;
        canvas.drawText(surfName, xM, y1, boldTextPaint);

        // Draw time
        y1 += boldTextPaint.getTextSize() * density;
        canvas.drawText(time, xM, y1, boldTextPaint);
        y1 += boldTextPaint.getTextSize() * density;

        // Draw forecast
        if (typeName.equalsIgnoreCase("F")) {
            List<Forecast> forecasts = provider.getWeather().getLocation().getForecasts();
            int dayOfMonth = site.getDayOfMonth(reading);
            Calendar calendar = Calendar.getInstance();

            for (int i = 0; i < forecasts.size(); i++) {
                Forecast f = forecasts.get(i);
                calendar.setTime(f.getLocalDate());
                if (dayOfMonth == calendar.get(Calendar.DAY_OF_MONTH)) {
                    forecast = f;
                    smallTextPaint.setColor(Color.rgb(0, 153, 43));
                    String shortDesc = forecast.getShortDesc();

                    if (shortDesc != null && !shortDesc.isEmpty()) {
                        // The description is drawn as two lines from StringUtils only when its
                        // first full stop is neither the first nor the last character. "Sunny."
                        // and ".x" therefore each stay on a single line.
                        int index = shortDesc.indexOf(".");

                        if (index > 0 && index != shortDesc.length() - 1) {
                            String description2 = StringUtils.substringFrom(shortDesc, index + 1);
                            String description1 = StringUtils.substringBefore(shortDesc, index);

                            // The offset of 4 draws each small line four pixels above the baseline
                            // that y1 gives.
                            canvas.drawText(description1, xM, y1 - 4, smallTextPaint);
                            y1 += smallTextPaint.getTextSize() * density;

                            canvas.drawText(description2, xM, y1 - 4, smallTextPaint);
                            y1 += smallTextPaint.getTextSize() * density;
                        } else {
                            canvas.drawText(shortDesc, xM, y1 - 4, smallTextPaint);
                            y1 += smallTextPaint.getTextSize() * density;
                        }
                    }

                    String rainChance = forecast.getRainChance();
                    // An empty rain chance draws nothing and leaves y1 where it was.
                    if (!rainChance.isEmpty()) {
                        canvas.drawText(rainChance, xM, y1 - 4, smallTextPaint);
                        y1 += smallTextPaint.getTextSize() * density;
                    }

                    smallTextPaint.setColor(Color.DKGRAY);
                    break;
                }
            }
        }

        // Draw labels, values and sub-values in one or two columns
        if (singleColumn) {
            // The label block starts 0.75 of the label text size below the previous line, and this
            // step leaves out the density factor used for the other steps.
            y1 += textPaint.getTextSize() * 0.75;
            canvas.drawText(labelText1, xM, y1, textPaint);
            y1 += textPaint.getTextSize() * density;
            canvas.drawText(valueText1, xM, y1, boldTextPaint);
            y1 += boldTextPaint.getTextSize() * density;
            canvas.drawText(subText1, xM, y1, boldTextPaint);
        } else {
            y1 += textPaint.getTextSize() * 0.75;
            canvas.drawText(labelText1, x1, y1, textPaint);
            canvas.drawText(labelText2, x2, y1, textPaint);
            y1 += textPaint.getTextSize() * density;
            canvas.drawText(valueText1, x1, y1, boldTextPaint);
            canvas.drawText(valueText2, x2, y1, boldTextPaint);
            y1 += boldTextPaint.getTextSize() * density;
            canvas.drawText(subText1, x1, y1, boldTextPaint);
            canvas.drawText(subText2, x2, y1, boldTextPaint);
        }
    }

    /**
     * Creates the paints, arcRect and matrix. This must run before buildBubblePath or onDraw,
     * since both use these objects. boldTextPaint copies textPaint and smallTextPaint copies
     * boldTextPaint, so each keeps antialiasing, fill style and centre alignment and overrides
     * only typeface, size or colour.
     */
    public final void initPaints() {
        backgroundPaint = new Paint();
        arcRect = new RectF();
        matrix = new Matrix();

        // Bubble background
        backgroundPaint.setColor(Color.rgb(241, 242, 243));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(1);

        // Bubble outline
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(1);
        strokePaint.setColor(Color.argb(153,0,0,0));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        // Non-bold text for drawing labels
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        textPaint = new Paint();
        textPaint.setTextSize(GraphDimens.getValueTextSize());
        textPaint.setTypeface(typeface);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Bold text for drawing values and surf info
        Typeface boldTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        boldTextPaint = new Paint(textPaint);
        boldTextPaint.setTypeface(boldTypeface);
        boldTextPaint.setTextSize(GraphDimens.getBoldTextSize());
        boldTextPaint.setTextAlign(Paint.Align.CENTER);

        Typeface smallTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        smallTextPaint = new Paint(boldTextPaint);
        smallTextPaint.setColor(Color.DKGRAY);
        smallTextPaint.setTypeface(smallTypeface);
        smallTextPaint.setTextSize(GraphDimens.getSmallTextSize());
    }

    /**
     * flip and unflip invalidate only when the state actually changes, so repeated calls do not
     * trigger extra redraws.
     */
    public void unflip() {
        if (!flipped) return;
        flipped = false;
        invalidate();
    }

    public void flip() {
        if (flipped) return;
        flipped = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        matrix.reset();

        // Mirror the bubble horizontally when flipped
        if (flipped) {
            // Scaling x by -1 about the origin and then shifting by the width maps x to width - x.
            // On a 300 px wide view this moves the pointer tip from x 300 to x 0.
            matrix.postScale(-1, 1, 0, 0);
            matrix.postTranslate(getWidth(), 0);
        }

        // Draw dropshadow
        if (!AppPreferences.isDarkTheme()) {
            float shadowSize = 14.0f;
            // Only dx takes the sign, as the mirror reverses only x. So dx = -7 lands 7 px to the
            // right on screen, as in the unflipped case, and the shadow stays 7 px below.
            float offsetDistance = flipped ? -7.0f : 7.0f;
            backgroundPaint.setShadowLayer(shadowSize, offsetDistance, 7.0f, 0x3D000000);
        } else {
            // The dark theme clears the shadow because this paint keeps a layer set during an
            // earlier light-theme draw.
            backgroundPaint.clearShadowLayer();
        }

        canvas.setMatrix(matrix);
        canvas.drawPath(path, backgroundPaint);
        canvas.drawPath(path, strokePaint);
        // The matrix is reset and applied again so drawReadout draws text unmirrored even when the
        // bubble is flipped.
        matrix.reset();

        canvas.setMatrix(matrix);
        drawReadout(canvas);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Rebuilds the outline each time the size changes, and onDraw reuses that path until the
        // next change.
        path = buildBubblePath(getWidth(), getHeight());
    }

    /**
     * Stores the pair that drawReadout reads and redraws. If either value is null, the bubble is
     * still drawn but without any readout text.
     */
    public void setGraphData(GraphContainer graphContainer, Reading reading) {
        this.site = graphContainer;
        this.reading = reading;
        invalidate();
    }
}
