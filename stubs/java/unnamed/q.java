// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public abstract class q {
    public abstract boolean a();

    public abstract boolean e(Block block);

    public abstract tc g(ParserState state);

    public abstract xc f();
}
