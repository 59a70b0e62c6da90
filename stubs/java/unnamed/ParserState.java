// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public interface ParserState {
    int getNextNonSpaceIndex();

    int getIndex();

    int getColumn();

    int getIndent();

    boolean isBlank();

    SourceLine getLine();
}
