// Stands in for commonmark's BlockParser, which the library pieces in unnamed/ use under this name;
// it declares only the members those pieces use.
package unnamed;

public interface BlockParser {
    Block getBlock();
}
