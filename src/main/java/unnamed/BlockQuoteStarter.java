/*
 * Recognises Markdown block quotes. The Factory starts one on a line whose first non-space
 * character is '>' and whose indent is below the code-block threshold. tryContinue keeps the quote
 * open on each later line that passes the same canStart test. Both move the parse column past the
 * marker and one optional space or tab, and the quote may contain any block.
 */
package unnamed;

public class BlockQuoteStarter extends AbstractBlockParser {

    /**
     * The BlockQuote node returned by getBlock for this quote.
     */
    public final BlockQuote parser = new BlockQuote();

    public static class Factory extends AbstractBlockParserFactory {

        @Override
        public BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser) {
            int nextNonSpace = state.getNextNonSpaceIndex();
            if (isBlockQuoteStart(state, nextNonSpace)) {
                // The column just after the '>'. For example, column 0 with indent 2 puts '>' at
                // column 2 and gives 3, or 4 when a space follows.
                int newColumn = state.getColumn() + state.getIndent() + 1;
                // optional following space or tab
                final CharSequence line = state.getLine().getContent();
                if (Parsing.isSpaceOrTab(line, nextNonSpace + 1)) {
                    newColumn++;
                }
                return BlockStart.of(new BlockQuoteStarter()).atColumn(newColumn);
            } else {
                return BlockStart.none();
            }
        }
    }

    public static boolean isBlockQuoteStart(ParserState state, int nextNonSpace) {
        return canStart(state, nextNonSpace);
    }

    /**
     * A quote needs indent below Parsing.CODE_BLOCK_INDENT and '>' at nextNonSpace. The length check keeps charAt
     * from running past the end of a short or blank line.
     */
    public static boolean canStart(ParserState state, int nextNonSpace) {
        final CharSequence line = state.getLine().getContent();
        return state.getIndent() < Parsing.CODE_BLOCK_INDENT
                && nextNonSpace < line.length()
                && line.charAt(nextNonSpace) == '>';
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public boolean canContain(Block block) {
        return true;
    }

    @Override
    public BlockContinue tryContinue(ParserState state) {
        // Despite its name, this is the index of the next non-space character, not an indent
        // width.
        int thisIndent = state.getNextNonSpaceIndex();
        if (canStart(state, thisIndent)) {
            int newColumn = state.getColumn() + state.getIndent() + 1;
            // optional following space or tab
            final CharSequence line = state.getLine().getContent();
            if (Parsing.isSpaceOrTab(line, thisIndent + 1)) {
                newColumn++;
            }
            return BlockContinue.atColumn(newColumn);
        } else {
            // Any line without the marker ends the quote here.
            return BlockContinue.none();
        }
    }

    @Override
    public BlockQuote getBlock() {
        return parser;
    }
}
