package unnamed;

import java.util.Iterator;

import kotlin.text.StringsKt;

/** The lines of a text, as Kotlin's lineSequence splits them. */
public final class LineIterator implements Iterator<String> {
    private final Iterator<String> lines;

    public LineIterator(String text) {
        this.lines = StringsKt.lineSequence(text).iterator();
    }

    @Override
    public final boolean hasNext() {
        return lines.hasNext();
    }

    @Override
    public final String next() {
        return lines.next();
    }
}
