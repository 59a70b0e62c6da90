// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.IOException;

/** Gives the descriptor rewound to its start on every call. */
public interface FileDescriptorProvider {
    ParcelFileDescriptor acquire() throws IOException;
}
