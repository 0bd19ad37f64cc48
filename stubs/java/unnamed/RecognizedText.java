package unnamed;

import java.util.List;

/** Stand-in for ML Kit's Text result: its blocks in reading order. */
public final class RecognizedText {
    public final List<TextBlock> blocks;

    public RecognizedText(List<TextBlock> blocks) {
        this.blocks = blocks;
    }
}
