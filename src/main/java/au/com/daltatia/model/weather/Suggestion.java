/*
 * A serializable search suggestion holding value, state, id, layout and display name strings. Each
 * starts as an empty string rather than null.
 */
package au.com.daltatia.model.weather;

import java.io.Serializable;

public class Suggestion implements Serializable {
	private static final long serialVersionUID = 20140903L;
	private String value = "";
	private String state = "";
	private String id = "";
	private String layout = "";
	private String displayName = "";

	public String getId() {
		return this.id;
	}

	public String getState() {
		return this.state;
	}

	public String getValue() {
		return this.value;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
