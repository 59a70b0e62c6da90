/*
 * Casts an untyped object to DnsResolver.Callback; another type throws ClassCastException.
 */
package unnamed;

import android.net.DnsResolver;

public abstract class DnsResolverCallbacks {
    public static DnsResolver.Callback asDnsCallback(Object backing) {
        return (DnsResolver.Callback) backing;
    }
}
