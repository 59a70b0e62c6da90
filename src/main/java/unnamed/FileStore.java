/*
 * Stores objects and text as files in the app's private files directory. save and load use Java
 * serialization with a given Context, and the other methods use the App instance's directory.
 * Errors are handled in different ways: save and writeFile report them and return, load logs them
 * and returns null, and readFile and copyFile throw IOException to the caller.
 */
package unnamed;

import android.content.Context;

import au.com.daltatia.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Objects and text kept in the app's private files, by file name.
 */
public final class FileStore {
    private FileStore() {
    }

    public static void save(Context context, Serializable value, String fileName) {
        // Opening a FileOutputStream replaces any file already there. try-with-resources closes
        // the stream even when writing fails.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), fileName)))) {
            out.writeObject(value);
        } catch (IOException e) {
            // The exception is reported, not thrown, so the caller cannot tell that the save
            // failed.
            App.reportException(e);
        }
    }

    /** The object saved under the name, or null when there is none or it cannot be read. */
    public static Object load(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        // A missing file returns null without logging anything, which is the same result as a file
        // that cannot be read.
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Logger.error("FileStore", "Cannot read " + fileName, e);
            return null;
        }
    }

    public static void delete(String fileName) {
        // The boolean from File.delete is ignored, so deleting a missing file raises no error.
        new File(App.getInstance().getFilesDir(), fileName).delete();
    }

    public static boolean fileExists(String fileName) {
        return new File(App.getInstance().getFilesDir(), fileName).exists();
    }

    public static void writeFile(String fileName, String text) {
        try (FileOutputStream out = new FileOutputStream(new File(App.getInstance().getFilesDir(), fileName))) {
            // Writes the text as UTF-8, replacing any earlier contents.
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            App.reportException(e);
        }
    }

    public static String readFile(String fileName) throws IOException {
        // Reads the whole file into memory. A missing file throws rather than returning null.
        return new String(Files.readAllBytes(new File(App.getInstance().getFilesDir(), fileName).toPath()), StandardCharsets.UTF_8);
    }

    /** Copies a file shipped in the app's assets to the app's files. */
    public static void copyFile(String assetName, String fileName) throws IOException {
        try (InputStream in = App.getInstance().getAssets().open(assetName)) {
            // Without REPLACE_EXISTING, Files.copy would throw FileAlreadyExistsException when the
            // file is already there.
            Files.copy(in, new File(App.getInstance().getFilesDir(), fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
