/*
 * Keeps one Weather in memory together with the place it was fetched for (weatherKey) and the time
 * it arrived, and uses these to decide whether requestUpdate may reuse it. Both requestUpdate and
 * refresh go through fetch, which lets one request run at a time and posts the place as state and
 * id. Its callback stores the parsed reply, records a new system message and sends the broadcasts.
 * parseWeather and parseLocation turn the JSON reply into the model: missing optional keys get
 * defaults, and missing required ones throw JSONException.
 */
package unnamed

import android.content.ContentValues
import au.com.daltatia.App
import au.com.daltatia.model.BannerInfo
import au.com.daltatia.model.weather.Country
import au.com.daltatia.model.weather.Forecast
import au.com.daltatia.model.weather.Image
import au.com.daltatia.model.weather.Location
import au.com.daltatia.model.weather.State
import au.com.daltatia.model.weather.Weather
import au.com.daltatia.util.WebUtil
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Holds the chosen place's weather: fetches it from the API, keeps the last reply, fetches again
 * when asked or when it is older than the caller allows, and tells the screens through broadcasts
 * (action.dataRequesting before a fetch, action.dataUpdated after, action.hideBanner when the reply
 * has no banner).
 */
object WeatherProvider {
    /** The last weather received, for the place it was asked for. */
    var weather: Weather? = null
        /**
         * Only fetch changes it, so screens can read the value but not replace it.
         */
        private set

    /** The server's message to all users, shown once. */
    val systemMessage = SystemMessage()

    /** The last message text received, so that one repeated in later replies is not shown again. */
    private var lastSystemMessage = ""
    /**
     * The place the held weather belongs to, compared with the place asked for before the weather
     * is reused.
     */
    private var weatherKey: String? = null
    /**
     * 0 until the first good reply, which makes the age huge; weather is null then anyway.
     */
    private var receivedAtMillis = 0L
    /**
     * True from the start of a fetch until its reply arrives, whether good or bad.
     */
    private var requesting = false

    /** The chosen place as "state/id", or null before the user has chosen one. */
    val selectedLocation: String?
        get() {
            // If either part is missing the result is null, so callers fetch nothing.
            val state = AppPreferences.getLocationState() ?: return null
            val id = AppPreferences.getLocationId() ?: return null
            return "$state/$id"
        }

    fun isUpdating(): Boolean = requesting

    /** Fetches the place's weather unless what is held is for it and younger than maxAgeSeconds. */
    fun requestUpdate(location: String?, maxAgeSeconds: Int, showErrors: Boolean) {
        if (location == null) return
        // Whole seconds since the last good reply; e.g. weather 90 s old is kept when
        // maxAgeSeconds is 120 and fetched again when it is 60.
        val age = (System.currentTimeMillis() - receivedAtMillis) / 1000
        if (weather != null && location == weatherKey && age < maxAgeSeconds) return
        fetch(location, showErrors)
    }

    /** Fetches the chosen place's weather now. */
    fun refresh(showErrors: Boolean) {
        fetch(selectedLocation ?: return, showErrors)
    }

    private fun fetch(location: String, showErrors: Boolean) {
        // A call made while a request is out is dropped, not queued, even when it is for another
        // place.
        if (requesting) return
        requesting = true
        App.broadcast("action.dataRequesting")
        val values = ContentValues()
        // E.g. "vic/42" posts state vic and id 42; text with no slash posts the whole text as
        // both.
        values.put("state", location.substringBefore('/'))
        values.put("id", location.substringAfter('/'))
        WebUtil.instance.post(App.getWeatherUrl(), values, object : Callback() {
            override fun onResponse(response: Response) {
                // Cleared first on every reply, so isUpdating is already false when the broadcasts
                // go out.
                requesting = false
                val json = response.json
                // On a failed or unreadable reply the previous weather, key and time stay, so the
                // old data keeps showing.
                if (response.isSuccessful && json != null) {
                    weather = parseWeather(json)
                    weatherKey = location
                    receivedAtMillis = System.currentTimeMillis()
                    val message = json.optString("systemMessage", "")
                    // Only a text equal to the last one received is skipped: A, B, A sets the text
                    // three times, while A, A sets it once.
                    if (message.isNotEmpty() && message != lastSystemMessage) {
                        systemMessage.text = message
                        lastSystemMessage = message
                    }
                } else if (showErrors) {
                    App.showNetworkError()
                }
                // Checks the held weather, so after a failed fetch the previous reply's banner
                // decides.
                if (weather?.bannerInfo == null) App.broadcast("action.hideBanner")
                App.broadcast("action.dataUpdated")
            }
        })
    }

    private fun parseDate(text: String?): Date? {
        // Null or empty text gives null; text in any other layout makes parse throw
        // ParseException.
        if (text.isNullOrEmpty()) return null
        // The Z is matched as a literal letter; the next line is what makes the time read as UTC.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.parse(text)
    }

    /** Builds the Weather from the API's JSON reply. */
    fun parseWeather(json: JSONObject): Weather {
        val weather = Weather()
        // location is required: getJSONObject throws JSONException when it is missing, while the
        // opt calls give defaults.
        weather.location = parseLocation(json.getJSONObject("location"))
        weather.utcNow = parseDate(json.optString("utcNow"))
        weather.message = json.optString("message", "")
        weather.attributionText = json.optString("attributionText", "")
        weather.setSupportSystem(json.optString("supportSystem", "daltatia"))
        json.optJSONObject("banner")?.let { weather.bannerInfo = BannerInfo.fromJson(it) }
        val images = ArrayList<Image>()
        // A missing array is read as empty.
        val imageArray = json.optJSONArray("images") ?: JSONArray()
        for (i in 0 until imageArray.length()) {
            val item = imageArray.getJSONObject(i)
            val image = Image()
            // name, url and the three frame numbers are required; if any one is missing, the parse
            // throws and no weather is built.
            image.name = item.getString("name")
            image.url = item.getString("url")
            image.setType(item.optString("type"))
            image.frameCount = item.getInt("frameCount")
            image.frameWidth = item.getInt("frameWidth")
            image.frameHeight = item.getInt("frameHeight")
            image.setLastUpdateUtc(parseDate(item.optString("lastUpdateUtc")))
            image.nextUpdateUtc = parseDate(item.optString("nextUpdateUtc"))
            images.add(image)
        }
        weather.setImages(images)
        val csv = ArrayList<String>()
        val csvArray = json.optJSONArray("csvData") ?: JSONArray()
        for (i in 0 until csvArray.length()) csv.add(csvArray.getString(i))
        weather.setCsvData(csv)
        return weather
    }

    private fun parseLocation(json: JSONObject): Location {
        val location = Location()
        location.displayName = json.getString("displayName")
        location.setDisplayNameProperCase(json.optString("displayNameProperCase"))
        location.setAttributes(json.optString("attributes"))
        location.uniqueName = json.optString("uniqueName")
        location.seoPath = json.optString("seoPath")
        location.setLatitude(json.optDouble("latitude"))
        location.setLongitude(json.optDouble("longitude"))
        // An absent value gives NaN from optDouble, and it stays NaN as a float.
        location.setUtcOffset(json.optDouble("utcOffset").toFloat())
        location.lastForecastUtc = parseDate(json.optString("lastForecastUtc"))
        location.nextForecastUtc = parseDate(json.optString("nextForecastUtc"))
        location.setLastLiveUpdateUtc(parseDate(json.optString("lastLiveUpdateUtc")))
        location.setTideDisplayName(json.optString("tideDisplayName"))
        val state = State(json.optString("state"))
        val country = Country()
        country.countryName = json.optString("country")
        state.setCountry(country)
        location.state = state
        val keys = Forecast.ForecastKeys
        val forecasts = ArrayList<Forecast>()
        val days = json.optJSONArray(keys.forecastKey) ?: JSONArray()
        // Unlike parseDate, this uses the device's time zone, so localDate is midnight in that
        // zone.
        val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        for (i in 0 until days.length()) {
            val day = days.getJSONObject(i)
            val forecast = Forecast()
            // Each day must have its date; a missing one throws JSONException.
            forecast.localDate = dayFormat.parse(day.getString(keys.localDateKey))
            forecast.day = day.optString(keys.dayKey)
            forecast.minTemp = day.optDouble(keys.minTempKey).toFloat()
            forecast.maxTemp = day.optDouble(keys.maxTempKey).toFloat()
            forecast.shortDesc = day.optString(keys.shortDescKey)
            forecast.weatherIcon = day.optString(keys.weatherIconKey)
            forecast.probabilityPrecip = day.optInt(keys.probabilityPrecipKey)
            forecast.precipRange = day.optString(keys.rangePrecipTextKey)
            forecast.sunrise = day.optInt(keys.sunriseKey)
            forecast.sunset = day.optInt(keys.sunsetKey)
            forecast.moonPhase = day.optDouble(keys.moonPhaseKey).toFloat()
            forecast.tides = day.optString(keys.tidesKey)
            forecasts.add(forecast)
        }
        location.forecasts = forecasts
        return location
    }
}
