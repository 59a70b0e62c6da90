// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public class BulletListNode extends ListNode {
    public char marker;

    public void setMarker(char marker) {
        this.marker = marker;
    }

    public char getMarker() {
        return marker;
    }
}
