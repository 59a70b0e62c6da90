package au.com.daltatia.model.classifieds;

import java.io.Serializable;

/**
 * State/category/make
 */
public class Option implements Serializable {
	private static final long serialVersionUID = 20140904L;

	protected String id;
	protected String optionTitle;

    /**
     * Constructor
     * @param id the option id to use also for name
	 */
	public Option(String id) {
		this.id = id;
		// Without a name, the id doubles as the title.
		this.optionTitle = id;
	}

    /**
     * Constructor
     * @param id the option id
     * @param name the option name
     */
    public Option(String id, String name) {
        this.id = id;
        this.optionTitle = name;
    }

    /**
     * Gets the option id
     * @return the id
     */
	public String getId() {
		return id;
	}

    /**
     * Gets the option title
     * @return the name
     */
	public String getOptionTitle() {
		return optionTitle;
	}

    @Override
    public boolean equals(Object o) {
        // Equality compares titles, not ids. A String equal to the title also counts as equal, but
        // only with the Option on the left.
        if(!(o instanceof Option) &&
                !(o instanceof String))
            return false;
        if(o instanceof String)
            return optionTitle.equals(o);
        return optionTitle.equals(((Option)o).getOptionTitle());
    }

    @Override
    public int hashCode() {
        // Hashes the title, as equals compares titles, so equal options hash alike.
        return optionTitle.hashCode();
    }

    @Override
    public String toString() {
        return optionTitle;
    }
}
