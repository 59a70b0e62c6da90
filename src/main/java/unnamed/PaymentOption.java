package unnamed;

import java.io.Serializable;

/**
 * A way a buyer may pay, that a seller offers or not.
 */
public class PaymentOption implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int id;
    private final String label;
    private final boolean available;

    public PaymentOption(int id, String label, boolean available) {
        this.id = id;
        this.label = label;
        this.available = available;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public boolean isAvailable() {
        return available;
    }
}
