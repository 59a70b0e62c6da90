// Stands in for commonmark's BlockQuote node, which the library pieces in unnamed/ use under this name;
// it declares only the members those pieces use.
package unnamed;

public class BlockQuote extends Block {
}
