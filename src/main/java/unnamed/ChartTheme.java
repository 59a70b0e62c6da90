/*
 * Gives the charts one fixed palette per theme. The constructor picks each colour from the dark
 * flag, and some colours are the same in both themes. Every field is final, so a theme cannot
 * change once it is built; to switch theme, build a new instance.
 */
package unnamed;

import android.graphics.Color;

/**
 * The charts' colours, for the light or the dark theme.
 */
public class ChartTheme {
    public final int axisColor;
    public final int textColor;
    public final int highlightColor;
    public final int gridLineColor;
    public final int areaFill;
    public final int areaStroke;
    public final int arrowFill;
    public final int arrowStroke;
    public final int secondaryArrowFill;
    public final int secondaryArrowStroke;
    public final int lowArrowFill;
    public final int lowArrowStroke;
    public final int midArrowFill;
    public final int midArrowStroke;
    public final int highArrowFill;
    public final int highArrowStroke;
    public final int topArrowFill;
    public final int topArrowStroke;
    public final int titleColor;
    public final int labelColor;
    public final int titleTextColor;
    public final int titleBackgroundColor;
    public final int minorColor;
    public final int primaryColor;
    public final int tempAxisColor;
    public final int pressureAxisColor;
    public final int leftColor;
    public final int rightColor;
    /**
     * Each bubble style carries a fill, stroke and text colour and a corner radius of 8, used for
     * both the x and y radius.
     */
    public final BubbleStyle temperatureMinStyle;
    public final BubbleStyle temperatureMaxStyle;
    public final BubbleStyle tideMinStyle;
    public final BubbleStyle tideMaxStyle;

    public ChartTheme(boolean dark) {
        // Computed once and used for textColor, titleColor, labelColor and primaryColor, so these
        // four always match in a given theme.
        int text = dark ? Color.rgb(230, 230, 230) : Color.rgb(33, 33, 33);
        axisColor = dark ? Color.rgb(150, 150, 150) : Color.rgb(100, 100, 100);
        textColor = text;
        highlightColor = dark ? Color.rgb(100, 181, 246) : Color.rgb(21, 101, 192);
        gridLineColor = dark ? Color.rgb(70, 70, 70) : Color.rgb(215, 215, 215);
        // An alpha of 160 out of 255 makes the area fill about 63% opaque in both themes.
        areaFill = dark ? Color.argb(160, 30, 136, 229) : Color.argb(160, 100, 181, 246);
        areaStroke = dark ? Color.rgb(66, 165, 245) : Color.rgb(21, 101, 192);
        // The arrow fill and stroke pairs from here down to topArrowStroke do not depend on the
        // flag, so the arrows look the same in both themes.
        arrowFill = Color.rgb(30, 136, 229);
        arrowStroke = Color.rgb(13, 71, 161);
        secondaryArrowFill = Color.rgb(255, 167, 38);
        secondaryArrowStroke = Color.rgb(230, 81, 0);
        lowArrowFill = Color.rgb(102, 187, 106);
        lowArrowStroke = Color.rgb(27, 94, 32);
        midArrowFill = Color.rgb(255, 235, 59);
        midArrowStroke = Color.rgb(245, 127, 23);
        highArrowFill = Color.rgb(255, 112, 67);
        highArrowStroke = Color.rgb(191, 54, 12);
        topArrowFill = Color.rgb(171, 71, 188);
        topArrowStroke = Color.rgb(74, 20, 140);
        titleColor = text;
        labelColor = text;
        // Title text is white in both themes; only its background changes with the flag.
        titleTextColor = Color.WHITE;
        titleBackgroundColor = dark ? Color.rgb(13, 71, 161) : Color.rgb(21, 101, 192);
        minorColor = dark ? Color.rgb(140, 140, 140) : Color.rgb(136, 136, 136);
        primaryColor = text;
        tempAxisColor = Color.rgb(229, 57, 53);
        // In each theme this has the same value as highlightColor: (100, 181, 246) when dark and
        // (21, 101, 192) when light.
        pressureAxisColor = dark ? Color.rgb(100, 181, 246) : Color.rgb(21, 101, 192);
        leftColor = Color.rgb(30, 136, 229);
        rightColor = Color.rgb(0, 137, 123);
        // The four bubble styles do not depend on the flag.
        temperatureMinStyle = new BubbleStyle(Color.rgb(187, 222, 251), Color.rgb(30, 136, 229), Color.rgb(13, 71, 161), 8);
        temperatureMaxStyle = new BubbleStyle(Color.rgb(255, 205, 210), Color.rgb(229, 57, 53), Color.rgb(183, 28, 28), 8);
        tideMinStyle = new BubbleStyle(Color.rgb(225, 245, 254), Color.rgb(3, 155, 229), Color.rgb(1, 87, 155), 8);
        tideMaxStyle = new BubbleStyle(Color.rgb(179, 229, 252), Color.rgb(2, 119, 189), Color.rgb(1, 87, 155), 8);
    }
}
