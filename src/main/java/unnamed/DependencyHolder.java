package unnamed;

/**
 * Implements cv and keeps the given ts in a public field.
 */
public final class DependencyHolder implements cv {
    public final ts source;

    public DependencyHolder(ts source) {
        this.source = source;
    }
}
