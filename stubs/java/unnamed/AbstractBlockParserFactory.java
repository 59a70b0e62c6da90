// Stands in for commonmark's AbstractBlockParserFactory, which the library pieces in unnamed/ use under this name;
// it declares only the members those pieces use.
package unnamed;

public abstract class AbstractBlockParserFactory {
    public abstract BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser);
}
