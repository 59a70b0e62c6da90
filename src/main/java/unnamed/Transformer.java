/*
 * Maps one Node to a Node, given the current ParserContext.
 */
package unnamed;

public interface Transformer {

    Node transform(Node node, ParserContext parserContext);
}
