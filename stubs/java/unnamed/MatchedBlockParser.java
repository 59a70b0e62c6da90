// Stands in for commonmark's MatchedBlockParser, which the library pieces in unnamed/ use under this name;
// it declares only the members those pieces use.
package unnamed;

import java.util.List;

public interface MatchedBlockParser {
    BlockParser getMatchedBlockParser();

    List getParagraphLines();
}
