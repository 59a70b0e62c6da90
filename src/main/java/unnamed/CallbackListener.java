/*
 * Redeclares the inherited method c, taking an un1 argument.
 */
package unnamed;

public interface CallbackListener extends tn1 {
    @Override
    void c(un1 finalData);
}
