// Stands in for commonmark's AbstractBlockParser, which the library pieces in unnamed/ use under this name;
// it declares only the members those pieces use.
package unnamed;

public abstract class AbstractBlockParser implements BlockParser {
    @Override
    public abstract Block getBlock();

    public abstract BlockContinue tryContinue(ParserState state);

    public boolean isContainer() {
        return false;
    }

    public boolean canContain(Block block) {
        return false;
    }
}
