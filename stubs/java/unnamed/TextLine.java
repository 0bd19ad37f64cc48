package unnamed;

/** Stand-in for ML Kit's Text.Line: one line's text. */
public final class TextLine {
    public final String text;

    public TextLine(String text) {
        this.text = text;
    }
}
