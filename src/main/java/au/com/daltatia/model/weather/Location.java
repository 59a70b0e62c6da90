/*
 * A serializable weather location. It holds display names, coordinates, a forecast list, update
 * times, its State and a UTC offset in hours. formatTime uses that offset to show a UTC instant as
 * local clock time. The country is reached through the state, so the state must be set before
 * getCountry is called.
 */
package au.com.daltatia.model.weather;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Location implements Serializable{
	private static final long serialVersionUID = 20140903L;
	private String displayName;
	private String displayNameProperCase;
	private String attributes;
	private Date lastForecastUtc;
	private Date lastLiveUpdateUtc;
	private List forecasts;
	private double latitude;
	private double longitude;
	private Date nextForecastUtc;
	private String seoPath;
	private State state;
	private String tideDisplayName;
	private String uniqueName;
	/**
	 * The offset from UTC in hours. The fractional part carries minutes, so 9.5 means nine hours
	 * thirty.
	 */
	private float utcOffset;

	/**
	 * Delegates to the state. This throws NullPointerException if setState was never called, and
	 * returns null if the state has no country.
	 */
	public Country getCountry() {
		return this.state.getCountry();
	}
	
	public String getDisplayName() {
		return this.displayName;
	}

	public List getForecasts() {
		return this.forecasts;
	}

	/**
	 * Builds a fixed-offset GMT zone id from utcOffset and formats the instant as 12-hour time
	 * with an AM/PM marker. A new formatter is created on each call.
	 */
	public String formatTime(Date utcTime) {
		DateFormat localDateFormat = new SimpleDateFormat("h:mm a");

		// Minutes come from the fractional part. For 9.5 this is (9.5-9)*60 = 30. For -3.5 it is
		// (-3.5-(-3))*60 = -30, which is made positive below.
		int minutes = (int) ((this.utcOffset - (int) this.utcOffset) * 60.0F);

		// the sign is written separately, so hours and minutes are unsigned
		String gmtText = "GMT"
				+ (this.utcOffset >= 0.0F ? "+" : "-")
				+ Math.abs((int) this.utcOffset)
				+ ":"
				+ (Math.abs(minutes) > 9 ? "" : "0")
				+ Math.abs(minutes);

		// For 9.5 the id is "GMT+9:30", for 10 it is "GMT+10:00", and for -0.5 it is "GMT-0:30".
		// TimeZone.getTimeZone falls back to GMT for an id it cannot parse.
		TimeZone tz = TimeZone.getTimeZone(gmtText);
		localDateFormat.setTimeZone(tz);
		return localDateFormat.format(utcTime);
	}

	public Date getLastForecastUtc() {
		return this.lastForecastUtc;
	}

	public Date getNextForecastUtc() {
		return this.nextForecastUtc;
	}

	public String getSeoPath() {
		return this.seoPath;
	}

	public State getState() {
		return this.state;
	}

	public String getUniqueName() {
		return this.uniqueName;
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDisplayNameProperCase(String displayNameProperCase) {
		this.displayNameProperCase = displayNameProperCase;
	}

	public void setForecasts(List forecasts) {
		this.forecasts = forecasts;
	}

	public void setLastForecastUtc(Date lastForecastUtc) {
		this.lastForecastUtc = lastForecastUtc;
	}

	public void setLastLiveUpdateUtc(Date lastLiveUpdateUtc) {
		this.lastLiveUpdateUtc = lastLiveUpdateUtc;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setNextForecastUtc(Date nextForecastUtc) {
		this.nextForecastUtc = nextForecastUtc;
	}

	public void setSeoPath(String seoPath) {
		this.seoPath = seoPath;
	}

	public void setState(State state) {
		this.state = state;
	}

	/**
	 * Returns the display name, which is null until setDisplayName is called.
	 */
	@Override
	public String toString() {
		return this.getDisplayName();
	}
	
	public void setTideDisplayName(String tideDisplayName) {
		this.tideDisplayName = tideDisplayName;
	}
	
	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}
	
	public void setUtcOffset(float utcOffset) {
		this.utcOffset = utcOffset;
	}
}
