package unnamed;

/**
 * A message from the server to every user, shown once.
 */
public class SystemMessage {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
