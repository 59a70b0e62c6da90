package unnamed;

import android.content.Context;

import au.com.daltatia.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Objects kept in the app's private files, by file name.
 */
public final class FileStore {
    private FileStore() {
    }

    public static void save(Context context, Serializable value, String fileName) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), fileName)))) {
            out.writeObject(value);
        } catch (IOException e) {
            App.reportException(e);
        }
    }

    /** The object saved under the name, or null when there is none or it cannot be read. */
    public static Object load(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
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
        new File(App.getInstance().getFilesDir(), fileName).delete();
    }
}
