/*
 * Block type for a list item. It adds nothing to BaseBlock and only gives items their own class.
 */
package unnamed;

public class ListItemBlock extends BaseBlock {

}
