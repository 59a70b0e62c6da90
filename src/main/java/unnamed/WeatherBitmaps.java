/*
 * Turns weather condition names and moon phases into bitmaps. Static maps from names and moon slot
 * numbers to drawable resources are filled when the class loads. Each bitmap cache is decoded in
 * one pass on its first request, using the Context of that call, and reused afterwards. Unknown
 * names and failed decodes fall back to one shared 1x1 bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import au.com.daltatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class WeatherBitmaps {
    /**
     * Created lazily on first need and shared by both caches.
     */
    public static Bitmap placeholderBitmap;
    /**
     * Index i holds the image for moon key i.
     */
    public static List<Bitmap> moonBitmaps;
    /**
     * Filled for every condition name at once on the first getConditionBitmap call.
     */
    public static HashMap<String, Bitmap> conditionBitmaps;
    public static final HashMap<Integer, Integer> moonDrawables = new HashMap<>();
    /**
     * Several names share one drawable; for example, Frost uses the fog image.
     */
    public static final HashMap<String, Integer> conditionDrawables = new HashMap<>();

    static {
        conditionDrawables.put("Sunny", R.drawable.fc_sunny);
        conditionDrawables.put("Clear", R.drawable.fc_clear);
        conditionDrawables.put("MostlySunnyPartlyCloudy", R.drawable.fc_mostlysunnypartlycloudy);
        conditionDrawables.put("Cloudy", R.drawable.fc_cloudy);
        conditionDrawables.put("Hazy", R.drawable.fc_hazy);
        conditionDrawables.put("LightRain", R.drawable.fc_lightrain);
        conditionDrawables.put("Fog", R.drawable.fc_fog);
        conditionDrawables.put("Shower", R.drawable.fc_shower);
        conditionDrawables.put("Rain", R.drawable.fc_rain);
        conditionDrawables.put("Dusty", R.drawable.fc_dusty);
        conditionDrawables.put("Frost", R.drawable.fc_fog);
        conditionDrawables.put("Snow", R.drawable.fc_snow);
        conditionDrawables.put("Storm", R.drawable.fc_storm);
        conditionDrawables.put("LightShower", R.drawable.fc_lightshower);
        conditionDrawables.put("HeavyShower", R.drawable.fc_heavyshower);
        conditionDrawables.put("Cyclone", R.drawable.fc_clear);

        // Keys run from 0 to 23 without gaps. getMoonBitmap walks 0 to size - 1 and getMoonIndex
        // picks a slot from the map's size, so the keys must stay contiguous from zero.
        moonDrawables.put(0, R.drawable.moon00);
        moonDrawables.put(1, R.drawable.moon01);
        moonDrawables.put(2, R.drawable.moon02);
        moonDrawables.put(3, R.drawable.moon03);
        moonDrawables.put(4, R.drawable.moon04);
        moonDrawables.put(5, R.drawable.moon05);
        moonDrawables.put(6, R.drawable.moon06);
        moonDrawables.put(7, R.drawable.moon07);
        moonDrawables.put(8, R.drawable.moon08);
        moonDrawables.put(9, R.drawable.moon09);
        moonDrawables.put(10, R.drawable.moon10);
        moonDrawables.put(11, R.drawable.moon11);
        moonDrawables.put(12, R.drawable.moon12);
        moonDrawables.put(13, R.drawable.moon13);
        moonDrawables.put(14, R.drawable.moon14);
        moonDrawables.put(15, R.drawable.moon15);
        moonDrawables.put(16, R.drawable.moon16);
        moonDrawables.put(17, R.drawable.moon17);
        moonDrawables.put(18, R.drawable.moon18);
        moonDrawables.put(19, R.drawable.moon19);
        moonDrawables.put(20, R.drawable.moon20);
        moonDrawables.put(21, R.drawable.moon21);
        moonDrawables.put(22, R.drawable.moon22);
        moonDrawables.put(23, R.drawable.moon23);
    }

    public static Bitmap getPlaceholderBitmap() {
        if (WeatherBitmaps.placeholderBitmap == null) {
            WeatherBitmaps.placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return WeatherBitmaps.placeholderBitmap;
    }

    public static Bitmap getMoonBitmap(Context context, float phase) {
        // Decoding uses the Context of the first call. Later calls reuse the list, whatever
        // Context they pass.
        if (WeatherBitmaps.moonBitmaps == null) {
            WeatherBitmaps.moonBitmaps = new ArrayList<>();
            for (int i = 0; i < WeatherBitmaps.moonDrawables.size(); i++) {
                Bitmap bitmap = null;
                // A failed decode is logged and kept as the placeholder, so list positions always
                // match the keys.
                if (WeatherBitmaps.moonDrawables.containsKey(i)) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), WeatherBitmaps.moonDrawables.get(i));
                }
                if (bitmap == null) {
                    Logger.warn("skyline.example", "Missing moon for " + i);
                    WeatherBitmaps.moonBitmaps.add(getPlaceholderBitmap());
                } else {
                    WeatherBitmaps.moonBitmaps.add(bitmap);
                }
            }
        }
        Bitmap result = WeatherBitmaps.moonBitmaps.get(getMoonIndex(phase));
        return result == null ? getPlaceholderBitmap() : result;
    }

    // Maps a phase angle in radians onto one of the moon images
    public static int getMoonIndex(float phase) {
        int size = WeatherBitmaps.moonDrawables.size();
        // Subtracting half a slot before rounding makes slot i cover phases from i to i + 1 slot
        // widths, each 2π/24 wide with 24 images. For example, phase 1.0 gives (1.0 - 0.1309) /
        // 6.2832 × 24 = 3.32, rounded to 3. Adding size before % keeps results non-negative for
        // phases down to one full turn below zero; for example, -1.0 gives -4 + 24 = 20.
        return ((int) Math.round((phase - 6.2831855f / size / 2.0d) / 6.2831854820251465d * size) + size) % size;
    }

    public static Bitmap getConditionBitmap(Context context, String condition) {
        if (WeatherBitmaps.conditionBitmaps == null) {
            WeatherBitmaps.conditionBitmaps = new HashMap<>();
            for (String name : WeatherBitmaps.conditionDrawables.keySet()) {
                // Every condition name is decoded even when only one is asked for.
                Bitmap decoded = BitmapFactory.decodeResource(context.getResources(), WeatherBitmaps.conditionDrawables.get(name));
                if (decoded == null) {
                    Logger.warn("skyline.example", "Missing bitmap for " + name);
                    WeatherBitmaps.conditionBitmaps.put(name, getPlaceholderBitmap());
                } else {
                    WeatherBitmaps.conditionBitmaps.put(name, decoded);
                }
            }
        }
        // Names not in the map, including null, get the placeholder rather than null.
        Bitmap bitmap = WeatherBitmaps.conditionBitmaps.get(condition);
        return bitmap == null ? getPlaceholderBitmap() : bitmap;
    }
}
