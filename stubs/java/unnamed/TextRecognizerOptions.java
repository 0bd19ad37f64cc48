package unnamed;

/** Stand-in for ML Kit's text recognizer options (no registry serves ML Kit): only the default, Latin script. */
public final class TextRecognizerOptions {
    public static final TextRecognizerOptions DEFAULT = new TextRecognizerOptions();

    private TextRecognizerOptions() {}
}
