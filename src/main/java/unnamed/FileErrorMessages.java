/*
 * Builds error text naming a source file, an optional target file and an optional message.
 */
package unnamed;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public abstract class FileErrorMessages {

    public static final String formatFileError(File from, File to, String message) {
        return buildFileErrorMessage(from, to, message);
    }

    /**
     * Absent parts are left out. Example: from "/a", to null, message "gone" gives "/a: gone";
     * adding to "/b" gives "/a -> /b: gone".
     */
    public static final String buildFileErrorMessage(File from, File to, String message) {
        StringBuilder errorMessage = new StringBuilder(from.toString());
        if (to != null) {
            errorMessage.append(" -> " + to);
        }
        if (message != null) {
            errorMessage.append(": " + message);
        }
        String string = errorMessage.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return string;
    }
}
