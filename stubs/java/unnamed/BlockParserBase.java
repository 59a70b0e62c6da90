// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public abstract class BlockParserBase {
    public abstract BlockNode getBlock();

    public abstract BlockContinue tryContinue(ParserState state);

    public boolean isContainer() {
        return false;
    }

    public boolean canContain(BlockNode block) {
        return false;
    }
}
