/*
 * A serializable weather report for one Location. It carries images, banner info, a message,
 * attribution text, the current UTC time and raw CSV lines. Setting the CSV lines parses each one
 * into a GraphContainer and keeps those that report a data type. A live-data time window is then
 * derived from the containers whose type is "P" or "W". The window is only recomputed by
 * setCsvData or a direct call to updateLiveDataTimes.
 */
package au.com.daltatia.model.weather;

import au.com.daltatia.model.BannerInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.GraphContainer;
import unnamed.Logger;
import unnamed.TimeUtils;

public class Weather implements Serializable {
	private static final long serialVersionUID = 20140903L;
	private Location location;
	private List<String> csvData = new ArrayList<String>();
	private List<Image> images = new ArrayList<Image>();
	
	public BannerInfo bannerInfo;
	private String message;
	private Date utcNow;
	private String attributionText = "";
	private String supportSystem = "daltatia";

	/**
	 * This list is final and is cleared and refilled in place, so a reference taken from
	 * getDataList stays current after later setCsvData calls.
	 */
	private final List<GraphContainer> dataList = new ArrayList<GraphContainer>();
	private int minLiveDataTime;
	private int maxLiveDataTime;

	/**
	 * When several containers match, the last one in list order wins, because each match
	 * overwrites both minTime and maxTime. If nothing matches, both stay 0.
	 */
	public final void updateLiveDataTimes() {
		Calendar calendar = Calendar.getInstance();
		int minTime = 0;
		int maxTime = 0;

		for (GraphContainer graphContainer : dataList) {
			// Only types "P" and "W" set the window. The hour and minute read through the
			// default-zone Calendar feed only the debug log.
			if (graphContainer.getDataType().equals("P") || graphContainer.getDataType().equals("W")) {
				calendar.setTime(graphContainer.getStartDateTime());
				int startHour = calendar.get(Calendar.HOUR_OF_DAY);
				int startMinute = calendar.get(Calendar.MINUTE);
				minTime = graphContainer.getStartTime();
				calendar.setTime(graphContainer.getEndDateTime());
				int endHour = calendar.get(Calendar.HOUR_OF_DAY);
				int endMinute = calendar.get(Calendar.MINUTE);
				maxTime = graphContainer.getEndTime();
				Logger.debug("au.com.weatherwise", "ViewRange: " + graphContainer.getDataType()
						+ "/" + graphContainer.getLocationName() + " = "
						+ TimeUtils.formatDate(graphContainer.getStartDateTime()) + "/" + startHour
						+ ":" + startMinute + " ..to.. "
						+ TimeUtils.formatDate(graphContainer.getEndDateTime()) + "/" + endHour
						+ ":" + endMinute);
			}
		}
		// An end below the start gets 2400 added, so a start of 2200 with an end of 100 gives an
		// end of 2500.
		if (maxTime < minTime)
			maxTime += 2400;
		minLiveDataTime = minTime;
		maxLiveDataTime = maxTime;
	}

	public String getAttributionText() {
		return this.attributionText;
	}
	
	public BannerInfo getBannerInfo() {
		return this.bannerInfo;
	}

	public List getCsvData() {
		return this.csvData;
	}

	public List getDataList() {
		return this.dataList;
	}

	public List<Image> getImages() {
		return this.images;
	}

	public Location getLocation() {
		return this.location;
	}

	public String getMessage() {
		return this.message;
	}

	public Date getUtcNow() {
		return this.utcNow;
	}

	public void setAttributionText(String attributionText) {
		this.attributionText = attributionText;
	}

	public void setBannerInfo(BannerInfo bannerInfo) {
		this.bannerInfo = bannerInfo;
	}
	
	/**
	 * Stores the given list itself, then rebuilds dataList from it. A null list throws
	 * NullPointerException after csvData has been set and dataList cleared. A non-String item
	 * fails the cast inside the loop.
	 */
	public void setCsvData(List csvData) {
		this.csvData = csvData;

		this.dataList.clear();

		for (String csvItem : (List<String>) csvData) {
			GraphContainer container = new GraphContainer(csvItem);
			// Items whose parsed data type is null are dropped, so dataList can be shorter than
			// csvData.
			if (container.getDataType() != null) {
				this.dataList.add(container);
				Logger.debug("au.com.weatherwise", "Added " + container.getDataType() + "," + container.getLocationName());
			}
		}
		
		// This must run after the loop, because it reads the rebuilt dataList.
		updateLiveDataTimes();
	}

	public void setImages(List images) {
		this.images = images;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSupportSystem(String supportSystem) {
		this.supportSystem = supportSystem;
	}

	public void setUtcNow(Date utcNow) {
		this.utcNow = utcNow;
	}
}
