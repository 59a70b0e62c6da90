package au.com.daltatia.model.classifieds;

import java.io.Serializable;

/**
 * A make option
 */
public class Make extends Option implements Serializable {

    /**
     * Constructor
     * @param id the id to use for name as well
     */
    public Make(String id) {
        // The id is also used as the title, and equality compares titles.
        super(id);
    }

    public Make(String id, String name) {
        super(id, name);
    }
}
