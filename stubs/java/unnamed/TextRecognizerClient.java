package unnamed;

/** Stand-in for ML Kit's TextRecognizer interface: the app only casts it to the implementation. */
public interface TextRecognizerClient {}
