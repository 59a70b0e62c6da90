/*
 * Parses Markdown-style lists. The factory recognises a bullet marker (*, + or -) or an ordered
 * marker (up to nine digits then . or ), each followed by a space, a tab or the end of the line),
 * and computes the column where item content starts. It then either adds an item to the open list
 * of the same type or opens a new list together with its first item. The list parser continues on
 * every line and counts lines after a blank one, so that an item following a blank line marks the
 * list loose.
 */
package unnamed;

public class ListBlockParser extends AbstractBlockParser {

    /**
     * The list node being built. New lists start tight, and canContain may make them loose.
     */
    public final ListNode listBlock;

    public boolean sawBlankLine;
    /**
     * Non-blank lines seen since the last blank line. It resets to 0 on each blank line and is
     * only counted while sawBlankLine is set.
     */
    public int linesAfterBlank;

    public ListBlockParser(ListNode listBlock) {
        this.listBlock = listBlock;
    }

    @Override
    public Block getBlock() {
        return listBlock;
    }

    @Override
    public BlockContinue tryContinue(ParserState state) {
        // Every line continues the list at the current index. Whether a line really belongs to the
        // list is decided by item parsers and canContain.
        if (state.isBlank()) {
            sawBlankLine = true;
            linesAfterBlank = 0;
        } else if (sawBlankLine) {
            linesAfterBlank++;
        }
        return BlockContinue.atIndex(state.getIndex());
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public boolean canContain(Block childBlock) {
        // A new item on the first non-blank line after a blank line makes linesAfterBlank 1, which
        // marks the list loose. Only list items may be children.
        if (childBlock instanceof ListItemNode) {
            // Blank line between block in list (lines after the blank line are indented)
            if (sawBlankLine && linesAfterBlank == 1) {
                listBlock.setTight(false);
                sawBlankLine = false;
            }
            return true;
        }
        return false;
    }

    public static class ParsedMarker {
        public final ListNode block;
        public final int index;

        public ParsedMarker(ListNode block, int index) {
            this.block = block;
            this.index = index;
        }
    }

    public static class ListStart {
        public final ListNode block;
        public final int contentColumn;

        public ListStart(ListNode block, int contentColumn) {
            this.block = block;
            this.contentColumn = contentColumn;
        }
    }

    /**
     * A bullet must be followed by a space, a tab or the end of the line. For example, "- foo" at
     * index 0 returns index 1, while "-foo" returns null. Any other first character is tried as an
     * ordered marker.
     */
    public static ParsedMarker parseMarker(CharSequence line, int markerIndex) {
        char marker = line.charAt(markerIndex);
        int index = markerIndex + 1;

        switch (marker) {
            case '*':
            case '+':
            case '-':
                if (isBlankOrEnd(line, index)) {
                    BulletListNode bulletList =
                            new BulletListNode();
                    bulletList.setMarker(marker);
                    return new ParsedMarker(bulletList, index);
                } else {
                    return null;
                }
        }

        return parseOrderedMarker(line, markerIndex);
    }

    /**
     * Reads digits up to '.' or ')', which must be followed by a space, a tab or the end of the
     * line. For example, "12. x" from index 0 gives start number 12, delimiter '.', and index 3. A
     * delimiter with no digits, any other character, or the end of the line without a delimiter
     * returns null.
     */
    public static ParsedMarker parseOrderedMarker(CharSequence line, int markerIndex) {
        int length = line.length();
        int digits = 0;
        for (int i = markerIndex; i < length; i++) {
            char c = line.charAt(i);
            switch (c) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    digits++;
                    break;
                case ')':
                case '.':
                    if (digits < 1) {
                        // No digits
                        return null;
                    } else {
                        int index = i + 1;
                        if (isBlankOrEnd(line, index)) {
                            // Capping at nine digits keeps parseInt within int range, since
                            // 999999999 is below 2^31.
                            int number = Integer.parseInt(line.subSequence(markerIndex, i).toString());
                            OrderedListNode orderedList =
                                    new OrderedListNode();
                            orderedList.setStartNumber(number);
                            orderedList.setDelimiter(c);
                            return new ParsedMarker(orderedList, index);
                        } else {
                            return null;
                        }
                    }
                default:
                    return null;
            }
            // Up to 9 digits
            if (digits > 9) {
                return null;
            }
        }
        return null;
    }

    /**
     * Only a space or a tab counts as blank. Reaching or passing the end of the line also counts
     * as blank.
     */
    public static boolean isBlankOrEnd(CharSequence line, int index) {
        int length = line.length();
        if (index < length) {
            switch (line.charAt(index)) {
                case ' ':
                case '\t':
                    return true;
                default:
                    return false;
            }
        }
        return true;
    }

    public static ListStart findListStart(CharSequence line, int startMarkerIndex, int columnMarker, boolean interruptsParagraph) {

        ParsedMarker markerInfo = parseMarker(line, startMarkerIndex);
        if (markerInfo == null) {
            return null;
        }

        // The column just past the marker. For example, a two-character marker "1." at column 2
        // gives 4.
        int contentColumn = columnMarker + (markerInfo.index - startMarkerIndex);

        // Marker followed by space, determine content column:
        // either up to the code block indent after the marker, or 1 space (column + 1).
        // If the line is blank after the marker, column + 1 is used as well,
        // even when followed by spaces. Blank content can't be indented.

        int length = line.length();
        int column = contentColumn;
        boolean isBlank = true;
        for (int i = markerInfo.index; i < length; i++) {
            switch (line.charAt(i)) {
                case '\t':
                    // Tabs advance to the next tab stop, so the result is a visual column rather
                    // than a character count.
                    column += Parsing.columnsToNextTabStop(column);
                    break;
                case ' ':
                    column++;
                    break;
                default:
                    isBlank = false;
                    break;
            }
            // Stops at the first non-whitespace character. If none is found, isBlank stays true.
            if (!isBlank) {
                break;
            }
        }

        if (interruptsParagraph) {
            // Ordered list not starting from 1 can't interrupt a paragraph
            if (markerInfo.block instanceof OrderedListNode && ((OrderedListNode) markerInfo.block).getStartNumber() != 1) {
                return null;
            }
            if (isBlank) {
                // Empty list item can't interrupt a paragraph
                return null;
            }
        }

        // Example with "-   foo" at column 0: contentColumn is 1 and the scan reaches column 4, a
        // gap of 3. If that gap is within CODE_BLOCK_INDENT, content starts at column 4. A larger
        // gap, or no content at all, gives column 2 instead.
        if (!isBlank && column - contentColumn <= Parsing.CODE_BLOCK_INDENT) {
            // Content after the marker (but not too much)
            contentColumn = column;
        } else {
            // Otherwise the column is 1 after the marker (could be 0), following whitespace becomes code
            contentColumn++;
        }
        return new ListStart(markerInfo.block, contentColumn);
    }

    /**
     * Bullet lists match only when their marker character is the same, and ordered lists only when
     * their delimiter is the same. A bullet list never matches an ordered list.
     */
    public static boolean isSameListType(ListNode block1, ListNode block2) {
        if (block1 instanceof BulletListNode && block2 instanceof BulletListNode) {
            return equalsNullSafe(((BulletListNode) block1).getMarker(), ((BulletListNode) block2).getMarker());
        } else if (block1 instanceof OrderedListNode && block2 instanceof OrderedListNode) {
            // Changing the start number doesn't start a new list
            return equalsNullSafe(((OrderedListNode) block1).getDelimiter(), ((OrderedListNode) block2).getDelimiter());
        } else {
            return false;
        }
    }

    public static boolean equalsNullSafe(Object a, Object b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /**
     * Starts a list item on each line with a valid marker. It opens a new list as well unless the
     * matched parser is already a list of the same type.
     */
    public static class ListBlockParserFactory extends AbstractBlockParserFactory {

        @Override
        public BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser) {
            BlockParser maybeListBlockParser = matchedBlockParser.getMatchedBlockParser();

            // Indentation at or beyond the code block threshold means the line cannot start a list
            // item.
            if (state.getIndent() >= Parsing.CODE_BLOCK_INDENT) {
                return BlockStart.none();
            }

            int markerIndex = state.getNextNonSpaceIndex();
            int markerColumn = state.getColumn() + state.getIndent();
            // Pending paragraph lines mean this marker would interrupt a paragraph, which
            // findListStart restricts.
            boolean inParagraph = !matchedBlockParser.getParagraphLines().isEmpty();

            ListStart listStart = ListBlockParser.findListStart(state.getLine().getContent(), markerIndex, markerColumn, inParagraph);
            if (listStart == null) {
                return BlockStart.none();
            }
            int contentColumn = listStart.contentColumn;

            // The item parser receives the content offset relative to the current column, not the
            // absolute column.
            ListItemParser listLineBlock = new ListItemParser(contentColumn - state.getColumn());

            // A compatible open list only gets another item. A different marker or delimiter
            // closes it and starts a new list.
            if (maybeListBlockParser instanceof ListBlockParser && isSameListType((ListNode) maybeListBlockParser.getBlock(), listStart.block)) {
                return BlockStart.of(listLineBlock).atColumn(contentColumn);
            } else {
                ListBlockParser listBlockParser = new ListBlockParser(listStart.block);
                // This matched the new list start -> tight until we learn otherwise with a blank line
                listStart.block.setTight(true);
                return BlockStart.of(listBlockParser, listLineBlock).atColumn(contentColumn);
            }
        }
    }
}
