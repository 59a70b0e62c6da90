// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public abstract class ListNode extends Block {
    public boolean tight;

    public void setTight(boolean tight) {
        this.tight = tight;
    }
}
