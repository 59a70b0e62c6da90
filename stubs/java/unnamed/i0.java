// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public abstract class i0 {
    protected final nw0 c;

    protected i0(nw0 source) {
        this.c = source;
    }

    protected abstract void u(kw0 observer);
}
