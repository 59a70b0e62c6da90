package unnamed;

import java.io.File;

public abstract class FileErrorMessages {

    public static final String formatFileError(File from, File to, String message) {
        return buildFileErrorMessage(from, to, message);
    }

    public static final String buildFileErrorMessage(File from, File to, String message) {
        StringBuilder errorMessage = new StringBuilder(from.toString());
        if (to != null) {
            errorMessage.append(" -> " + to);
        }
        if (message != null) {
            errorMessage.append(": " + message);
        }
        String string = errorMessage.toString();
        nh0.i(string, "toString(...)");
        return string;
    }
}
