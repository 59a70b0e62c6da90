/*
 * Forecast is a Serializable holder for one day's forecast values. All its properties are mutable
 * and default to null or zero. Two read-only properties build rain text from probabilityPrecip and
 * precipRange. ForecastKeys groups string constants named after the fields.
 */
package au.com.daltatia.model.weather

import java.io.Serializable
import java.util.Date

class Forecast : Serializable {
    var localDate: Date? = null
    var day: String? = null
    var minTemp: Float = 0.0f
    var maxTemp: Float = 0.0f
    var shortDesc: String? = null
    var weatherIcon: String? = null
    var probabilityPrecip: Int = 0
    var precipRange: String? = null
    var sunrise: Int = 0
    var sunset: Int = 0
    var moonPhase: Float = 0.0f
    var tides: String? = null

    val rainChanceText: String
        get() {
            // Text is built only when the probability is positive: 40 with range "1-5mm" gives
            // "40% chance of rain, 1-5mm", and an empty range drops the suffix. precipRange must
            // be non-null here or the !! throws.
            return if (this.probabilityPrecip > 0) {
                "%d%% chance of rain%s".format(this.probabilityPrecip, (if (this.precipRange!!.isEmpty()) "" else ", ${this.precipRange!!}"))
            } else {
                ""
            }
        }
    /**
     * Same text without the range, so precipRange is never read and may be null.
     */
    val rainChance: String
        get() =if (this.probabilityPrecip > 0) {
            "%d%% chance of rain".format(this.probabilityPrecip)
        } else {
            ""
        }

    companion object {
        private const val serialVersionUID = 20160425L
    }

    object ForecastKeys {
        val forecastKey = "forecast"
        val localDateKey = "localDate"
        val dayKey = "day"
        val minTempKey = "minTemp"
        val maxTempKey = "maxTemp"
        val shortDescKey = "shortDesc"
        val weatherIconKey = "weatherIcon"
        val probabilityPrecipKey = "probabilityPrecip"
        val rangePrecipTextKey = "rangePrecipText"
        val sunriseKey = "sunrise"
        val sunsetKey = "sunset"
        val moonPhaseKey = "moonPhase"
        val tidesKey = "tides"
    }
}
