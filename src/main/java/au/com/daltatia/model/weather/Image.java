/*
 * A serializable description of one weather image: its name, type and URL, its frame count and
 * frame size, and the UTC times of its last and next update. Each value is stored exactly as
 * passed to its setter, with no checks.
 */
package au.com.daltatia.model.weather;

import java.io.Serializable;
import java.util.Date;

public class Image implements Serializable {
	private static final long serialVersionUID = 20140903L;
	/**
	 * The frame count, height and width are plain ints with no range checks. They stay 0 until
	 * set.
	 */
	private int frameCount;
	private int frameHeight;
	private int frameWidth;
	private Date lastUpdateUtc;
	private String name;
	private Date nextUpdateUtc;
	private String type;
	/**
	 * The URL is kept as a string exactly as given. It is neither parsed nor validated.
	 */
	private String url;

	public int getFrameCount() {
		return this.frameCount;
	}

	public int getFrameHeight() {
		return this.frameHeight;
	}

	public int getFrameWidth() {
		return this.frameWidth;
	}

	public String getName() {
		return this.name;
	}

	public Date getNextUpdateUtc() {
		return this.nextUpdateUtc;
	}

	public String getUrl() {
		return this.url;
	}

	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}

	public void setFrameHeight(int frameHeight) {
		this.frameHeight = frameHeight;
	}

	public void setFrameWidth(int frameWidth) {
		this.frameWidth = frameWidth;
	}

	public void setLastUpdateUtc(Date lastUpdateUtc) {
		this.lastUpdateUtc = lastUpdateUtc;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNextUpdateUtc(Date nextUpdateUtc) {
		this.nextUpdateUtc = nextUpdateUtc;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
