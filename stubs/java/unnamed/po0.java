// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public interface po0 {
    Object a(Object data, u11 options);
}
