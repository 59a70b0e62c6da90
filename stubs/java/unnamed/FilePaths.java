// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

import java.io.File;

public class FilePaths {
    public static File resolve(File base, String relative) {
        return new File(base, relative);
    }
}
