// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.d;
import unnamed.Disposable;
import unnamed.JobHandle;
import unnamed.SuspendContinuation;

public final class n {
    private static UnsupportedOperationException notBridged() {
        return new UnsupportedOperationException("the obfuscated Job is not bridged to kotlinx.coroutines");
    }

    public static JobHandle a(m parent) {
        throw notBridged();
    }

    public static JobHandle b(m parent, int mask, Object marker) {
        throw notBridged();
    }

    public static void c(d context, CancellationException cause) {
        throw notBridged();
    }

    public static void d(m job, String message, Throwable cause) {
        throw notBridged();
    }

    public static void e(d context, CancellationException cause, int mask, Object marker) {
        throw notBridged();
    }

    public static void f(m job, String message, Throwable cause, int mask, Object marker) {
        throw notBridged();
    }

    public static Object g(m job, SuspendContinuation continuation) {
        throw notBridged();
    }

    public static Disposable h(m job, Disposable handle) {
        throw notBridged();
    }

    public static void i(d context) {
        throw notBridged();
    }

    public static void j(m job) {
        throw notBridged();
    }

    public static m k(d context) {
        throw notBridged();
    }

    public static boolean l(d context) {
        throw notBridged();
    }
}
