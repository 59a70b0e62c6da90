/*
 * A serializable layout with an id, a name and an items string. Setting the items also fills in a
 * missing id and name from them. Equality compares items and id, while hashing uses items alone.
 */
package au.com.daltatia.model.weather;

import java.io.Serializable;

public class Layout implements Serializable {
	private static final long serialVersionUID = 20140903L;
	private String layoutId;
	private String items;
	private String layoutName;

	public String getItems() {
		return this.items;
	}

	public String getLayoutName() {
		return this.layoutName;
	}

	/**
	 * A null argument becomes "". The id and name are only set while still null, so the first call
	 * fixes them. For example, setItems("AB") gives id "NAB" and name "AB", and a later
	 * setItems("CD") changes only the items.
	 */
	public void setItems(String items) {
		if (items == null) {
			items = "";
		}
		this.items = items;
		if (this.layoutId == null) {
			this.layoutId = "N" + items;
		}
		if (this.layoutName == null) {
			this.layoutName = items;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		Layout it = (Layout) o;
		if (this.items != null ? !this.items.equals(it.items)
				: it.items != null)
			return false;
		if (this.layoutId != null ? !this.layoutId.equals(it.layoutId)
				: it.layoutId != null)
			return false;
		return true;
	}

	/**
	 * Hashing on items alone stays consistent with equals, because equal layouts always have equal
	 * items.
	 */
	@Override
	public int hashCode() {
		return this.items != null ? this.items.hashCode() : 0;
	}
}
