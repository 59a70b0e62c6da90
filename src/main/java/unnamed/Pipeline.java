/*
 * Combines no and bg1 and adds next, which returns a bg1.
 */
package unnamed;

public interface Pipeline extends no, bg1 {
    bg1 next();
}
