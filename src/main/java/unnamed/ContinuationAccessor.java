/*
 * Combines two accessor interfaces into one type without adding any members.
 */
package unnamed;

public interface ContinuationAccessor extends BaseAccessor, Accessor {
}
