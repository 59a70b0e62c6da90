/*
 * A serializable state that holds a short name, a long name, a back reference to its Country, and
 * lists of layouts and locations. Each constructor gives the state its own new lists.
 */
package au.com.daltatia.model.weather;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class State implements Serializable {
	private static final long serialVersionUID = 20140903L;
	private Country country;
	private String stateName = "";
	private String longName = "";
	private List<Layout> layouts;
	private List<Location> locations = new LinkedList<Location>();

	public State() {
		this.layouts = new LinkedList<Layout>();
		this.locations = new LinkedList<Location>();
		this.stateName = "";
		this.longName = "";
	}

	/**
	 * Uses the given name as both the short and the long name, so new State("WA") has both set to
	 * "WA".
	 */
	public State(String stateName) {
		this.layouts = new LinkedList<Layout>();
		this.locations = new LinkedList<Location>();
		this.stateName = stateName;
		this.longName = stateName;
	}

	public Country getCountry() {
		return this.country;
	}

	/**
	 * Returns the live list, so locations that callers add stay in this state.
	 */
	public List getLocations() {
		return this.locations;
	}

	public String getStateName() {
		return this.stateName;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	@Override
	public String toString() {
		return this.stateName;
	}
}
