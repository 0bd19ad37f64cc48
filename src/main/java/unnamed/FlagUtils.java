/*
 * Static string and path helpers that forward to the Kotlin standard library, plus one
 * regular-expression test that recognises a provider's missing-document message.
 */
package unnamed;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.io.FilesKt;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public abstract class FlagUtils {

    // Document providers report a missing document as "X is not found", "Missing file for X",
    // "No such file or directory" or a wrapped java.io.FileNotFoundException.
    private static final Pattern NOT_FOUND =
            Pattern.compile("not ?found|missing file|no such file", Pattern.CASE_INSENSITIVE);

    public static final boolean matchesNotFound(String message) {
        // find, not matches, since the phrase may sit anywhere in a longer message; "File Not
        // Found" matches.
        return NOT_FOUND.matcher(message).find();
    }

    public static final boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static final boolean startsWith(String text, String prefix) {
        return text.startsWith(prefix);
    }

    /**
     * ignoreCase comes before suffix here, unlike Kotlin's own order.
     */
    public static final boolean endsWith(String text, boolean ignoreCase, String suffix) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    public static final boolean contains(CharSequence text, char c) {
        // Case-sensitive search.
        return StringsKt.contains(text, c, false);
    }

    public static final int indexOf(CharSequence text, char c) {
        // Case-sensitive, from index 0; -1 when c does not occur.
        return StringsKt.indexOf(text, c, 0, false);
    }

    public static final boolean charEquals(char a, char b, boolean ignoreCase) {
        return CharsKt.equals(a, b, ignoreCase);
    }

    public static final boolean isWhitespace(char c) {
        return CharsKt.isWhitespace(c);
    }

    public static final CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static final List<String> split(CharSequence text, char[] delimiters) {
        // Case-sensitive split on any of the delimiters with no limit, so "a,,b" on ',' gives "a",
        // "" and "b".
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static final String removePrefix(String text, String prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /**
     * missing is returned when delimiter does not occur; "a/b/c" on '/' gives "c".
     */
    public static final String substringAfterLast(String text, char delimiter, String missing) {
        return StringsKt.substringAfterLast(text, delimiter, missing);
    }

    /** The first maxLength characters of text. */
    public static final String limit(int maxLength, String text) {
        // A shorter text comes back whole; a negative maxLength makes take throw
        // IllegalArgumentException.
        return StringsKt.take(text, maxLength);
    }

    /** path relative to base, both file paths. */
    public static final String relativize(String path, String base) {
        // Example: "/a/b/c" against "/a" gives "b/c"; paths with different roots make
        // toRelativeString throw IllegalArgumentException.
        return FilesKt.toRelativeString(new File(path), new File(base));
    }
}
