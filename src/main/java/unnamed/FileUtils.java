package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class FileUtils {

    public static final void writeText(OutputStream out, String text, Charset charset) throws IOException {
        out.write(text.getBytes(charset));
    }

    /** Appends the text in UTF-8, creating the file when it is missing. */
    public static final void appendText(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            writeText(out, text, StandardCharsets.UTF_8);
        }
    }

    /** Deletes the file or the whole directory tree; true when nothing of it is left. */
    public static final boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        return file.delete() || !file.exists();
    }
}
