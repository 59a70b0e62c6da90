/*
 * A serializable country holding a name and a list of State objects, which is filled on first read
 * with seven fixed state codes.
 */
package au.com.daltatia.model.weather;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class Country implements Serializable {
	private static final long serialVersionUID = 20140903L;
	private String countryName = "";
	private List<State> states = new LinkedList<State>();

	public String getCountryName() {
		return this.countryName;
	}

	/**
	 * If the list is empty, this adds the seven codes, each as a State whose short and long names
	 * equal the code, with no country reference set. The live list is returned, so callers'
	 * changes persist.
	 */
	public List getStates() {
		if (this.states.isEmpty()) {
			this.states.add(new State("WA"));
			this.states.add(new State("NSW"));
			this.states.add(new State("QLD"));
			this.states.add(new State("VIC"));
			this.states.add(new State("SA"));
			this.states.add(new State("NT"));
			this.states.add(new State("ACT"));
		}
		return this.states;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
}
