/*
 * Reads an asset whole and returns it as UTF-8 text; an asset that cannot be opened or read throws
 * IOException to the caller, and the stream is closed either way.
 */
package unnamed;

import au.com.daltatia.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads text files shipped in the app's assets.
 */
public final class TemplateLoader {
    private TemplateLoader() {
    }

    public static String loadAsset(String name) throws IOException {
        try (InputStream in = App.getInstance().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies only the n bytes that each read gave.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
