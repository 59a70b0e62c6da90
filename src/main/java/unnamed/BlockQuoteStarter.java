package unnamed;

/**
 * Block parser for quote blocks opened by '>'.
 */
public class BlockQuoteStarter extends q {

    public final xc parser = new xc();

    public static class Factory extends r {

        @Override
        public BlockStartBuilder tryStart(ParserState state, MatchedBlockParser matchedBlockParser) {
            int nextNonSpace = state.d();
            if (isBlockQuoteStart(state, nextNonSpace)) {
                // Content starts one column past the marker, plus one if a space or tab follows:
                // "> hi" at column 0 with indent 0 gives column 2.
                int newColumn = state.getColumn() + state.getIndent() + 1;
                // optional following space or tab
                final CharSequence line = state.getLine().getContent();
                if (Parsing.isSpaceOrTab(line, nextNonSpace + 1)) {
                    newColumn++;
                }
                return BlockStartBuilder.of(new BlockQuoteStarter()).atColumn(newColumn);
            } else {
                return BlockStartBuilder.none();
            }
        }
    }

    public static boolean isBlockQuoteStart(ParserState state, int nextNonSpace) {
        return canStart(state, nextNonSpace);
    }

    /**
     * A quote needs indent below Parsing.a and '>' at nextNonSpace. The length check keeps charAt
     * from running past the end of a short or blank line.
     */
    public static boolean canStart(ParserState state, int nextNonSpace) {
        final CharSequence line = state.getLine().getContent();
        return state.getIndent() < Parsing.a
                && nextNonSpace < line.length()
                && line.charAt(nextNonSpace) == '>';
    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public boolean e(Block block) {
        return true;
    }

    @Override
    public tc g(ParserState state) {
        int thisIndent = state.d();
        // A following line continues the quote under the same '>' and column rule as tryStart.
        if (canStart(state, thisIndent)) {
            int newColumn = state.getColumn() + state.getIndent() + 1;
            // optional following space or tab
            final CharSequence line = state.getLine().getContent();
            if (Parsing.isSpaceOrTab(line, thisIndent + 1)) {
                newColumn++;
            }
            return tc.a(newColumn);
        } else {
            return tc.d();
        }
    }

    @Override
    public xc f() {
        return parser;
    }
}
