package au.com.daltatia.model.classifieds;

import android.content.Context;
import android.net.Uri;

import au.com.daltatia.R;
import au.com.daltatia.util.DialogUtil;

import java.io.Serializable;
import java.util.Observable;

/**
* Holds the search filter criteria
*/
public class Search extends Observable implements Serializable {
	private static final long serialVersionUID = 20140904L;

	private Option state;
	private Category category;
	private Make make;
	private Option period;
	private Option source;
	private Option sortOrder;
	private SearchRange price;
	private SearchRange year;
	private SearchRange size;
	private String keywords;
	
	/**
	 * Constructor
	 * By default the search is for all adverts
	 */
	public Search() {
        // Requires DialogUtil's context to be available. Every filter starts as id "-1" with a
        // localized "all" title, and the sort order as its default, newest first.
        Context context = DialogUtil.getContext();
        state = new Option("-1", context.getString(R.string.advert_filter_state_all));
        category = new Category("-1", context.getString(R.string.advert_filter_category_all));
        make = new Make("-1", context.getString(R.string.advert_filter_make_all));
        period = new Option("-1", context.getString(R.string.advert_filter_period_all));
        source = new Option("-1", context.getString(R.string.advert_filter_source_all));
        sortOrder = new Option("-1", context.getString(R.string.browse_sort_newest));
		keywords = "";
		price = new SearchRange();
		year = new SearchRange();
		size = new SearchRange();
	}

    /**
     * Gets the advert filter as a query string.
     *
     * @return the query string
     */
    public String toQueryString() {
        StringBuilder queryString = new StringBuilder();
        // Each parameter is left out when its value equals the default given here.
        queryString = appendParam(queryString, "c", category.getId(),"-1");
        queryString = appendParam(queryString, "m", make.getId(), "-1");
        queryString = appendParam(queryString, "s", getState().getId(), "-1");
        queryString = appendParam(queryString, "d", getPeriod().getId(), "-1");
        queryString = appendParam(queryString, "p1", Integer.toString(price.from), "0");
        queryString = appendParam(queryString, "p2", Integer.toString(price.to), "0");
        queryString = appendParam(queryString, "y1", Integer.toString(year.from), "0");
        queryString = appendParam(queryString, "y2", Integer.toString(year.to), "0");
        queryString = appendParam(queryString, "s1", Integer.toString(size.from), "0");
        queryString = appendParam(queryString, "s2", Integer.toString(size.to), "0");
        // Encoded, so no character of the keywords can end the value or start a new parameter.
        queryString = appendParam(queryString, "k", Uri.encode(keywords), "");
        queryString = appendParam(queryString, "so", sortOrder.getId(), "-1");
        queryString = appendParam(queryString, "sr", source.getId(), "-1");
        return queryString.toString();
    }

	public final StringBuilder appendParam(StringBuilder str, String key, String value, String defaultValue) {
		// A null value throws NullPointerException. Separators go only between parameters, with no
		// leading '?'. For example, "c","5","-1" on an empty builder gives "c=5", and then
		// "p1","1000","0" gives "c=5&p1=1000".
		if(value.equals(defaultValue))
			return str;
		if(str.length() > 0) 
			str.append("&");
		str.append(key);
		str.append("=");
		str.append(value);
		return str;
	}

    /**
     * Returns a clone of this object
     *
     * @return the clone
     */
    @Override
    public Search clone() {
        // This is a shallow copy. The ranges are shared objects, so changing getPrice() on the
        // clone also changes the original. Observers are not copied.
        Search clone = new Search();
        clone.state = this.state;
        clone.category = this.category;
        clone.make = this.make;
        clone.period = this.period;
        clone.source = this.source;
        clone.sortOrder = this.sortOrder;
        clone.keywords = this.keywords;
        clone.price = this.price;
        clone.year = this.year;
        clone.size = this.size;
        return clone;
    }

    /**
     * Gets the category option value
     * @return the category
     */
	public Category getCategory() {
		return category;
	}

    /**
     * Get the search keywords
     * @return the keywords
     */
    public String getKeywords() {
        return keywords;
    }

    /**
     * Get the selected make option
     * @return the make
     */
	public Make getMake() {
		return make;
	}

    /**
     * Gets the selected period option
     * @return the period
     */
	public Option getPeriod() {
		return period;
	}

    public SearchRange getPrice() { return price; }

    /**
     * A bound of 0 means unbounded. 0–0 shows the "all" string, 500–500 gives "<equal> $500",
     * 0–500 gives "<up to> $500", 500–0 gives "<more than> $500", and 500–900 gives "$500 - $900".
     */
    public String getPriceLabel() {
        if(price.getFrom() == price.getTo()) {
            if(price.getFrom() == 0)
                return DialogUtil.getContext().getString(R.string.advert_filter_range_all);
            return String.format("%s $%d", DialogUtil.getContext().getString(R.string.advert_filter_range_equal), price.getFrom());
        }
        if (price.getFrom() == 0)
            return String.format("%s $%d", DialogUtil.getContext().getString(R.string.advert_filter_range_up_to), price.getTo());
        if(price.getTo() == 0)
            return String.format("%s $%d", DialogUtil.getContext().getString(R.string.advert_filter_range_more_than), price.getFrom());
        return String.format("$%d - $%d", price.getFrom(), price.getTo());
	}

    public SearchRange getSize() {
        return size;
    }

    /**
     * Uses the same rules as the price label, without the dollar sign.
     */
    public String getSizeLabel() {
        if(size.getFrom() == size.getTo()) {
            if(size.getFrom() == 0)
                return DialogUtil.getContext().getString(R.string.advert_filter_range_all);
            return String.format("%s %d", DialogUtil.getContext().getString(R.string.advert_filter_range_equal), size.getFrom());
        }
        if (size.getFrom() == 0)
            return String.format("%s %d", DialogUtil.getContext().getString(R.string.advert_filter_range_up_to), size.getTo());
        if(size.getTo() == 0)
            return String.format("%s %d", DialogUtil.getContext().getString(R.string.advert_filter_range_more_than), size.getFrom());
        return String.format("%d - %d", size.getFrom(), size.getTo());
    }

    /**
     * Gets the sort order
     * @return the sort order
     */
	public Option getSortOrder() {
		return sortOrder;
	}

    /**
     * Gets the advert source
     * @return the source
     */
	public Option getSource() {
		return source;
	}

    /**
     * Gets the state option value
     * @return the state
     */
	public Option getState() {
		return state;
	}

    /**
     * Gets the year from and year to option values
     * @return the years
     */
	public SearchRange getYear() {
		return year;
	}

    /**
     * Only 0–0 and equal years are special. A one-sided range prints the zero, so 2005–0 gives
     * "2005 - 0".
     */
    public String getYearLabel() {
        if(year.getFrom() == year.getTo()) {
            if(year.getFrom() == 0)
                return DialogUtil.getContext().getString(R.string.advert_filter_range_all);
            return Integer.toString(year.getFrom());
        }
        return String.format("%d - %d", year.getFrom(), year.getTo());
    }

    /**
     * Copy the source object to this object
     * @param source the source
     */
    public void copyFrom(Search source) {
        // References are shared, not copied. Observers are notified once, after all fields are
        // set.
        this.state = source.state;
        this.category = source.category;
        this.make = source.make;
        this.period = source.period;
        this.source = source.source;
        this.sortOrder = source.sortOrder;
        this.keywords = source.keywords;
        this.price = source.price;
        this.year = source.year;
        this.size = source.size;
        notifyChanged();
    }

    public final void notifyChanged() {
        // Observable ignores notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers();
    }

    /**
     * Sets the category option value
     * @param value the category
     */
    public void setCategory(Category value) {
		// Makes belong to a category, so the make resets to "all". This happens before notifying,
		// so observers never see a make from the old category.
		category = value;
        make = new Make("-1", DialogUtil.getContext().getString(R.string.advert_filter_make_all));
		notifyChanged();
	}

    /**
     * Sets the search keywords
     * @param value the keywords
     */
    public void setKeywords(String value) {
        // Unlike the other setters, this does not notify observers. The new keywords take effect
        // at the next toQueryString.
        keywords = value;
    }

    /**
     * Sets the selected make option
     * @param value the make
     */
	public void setMake(Make value) {
		make = value;
		notifyChanged();
	}

    /**
     * Sets the selected period option
     * @param value the period
     */
	public void setPeriod(Option value) {
		period = value;
		notifyChanged();
	}

    /**
     * Sets the price range
     * @param value the price range
     */
	public void setPrice(SearchRange value) {
		price = value;
		notifyChanged();
	}

    /**
     * Sets the size range
     * @param value the size
     */
    public void setSize(SearchRange value) {
    	size = value;
		notifyChanged();
    }

    /**
     * Sets the advert sort order option
     * @param value the sort order
     */
	public void setSortOrder(Option value) {
		sortOrder = value;
		notifyChanged();
	}

    /**
     * Sets the advert source
     * @param value the source
     */
	public void setSource(Option value) {
		source = value;
		notifyChanged();
	}

    /**
     * Sets the state option value
     * @param value the state
     */
	public void setState(Option value) {
		state = value;
		notifyChanged();
	}

    /**
     * Sets the year from and year to values
     * @param value the years
     */
	public void setYear(SearchRange value) {
		year = value;
		notifyChanged();
	}

}
