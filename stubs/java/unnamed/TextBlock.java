package unnamed;

import java.util.List;

/** Stand-in for ML Kit's Text.TextBlock: one paragraph's lines. */
public final class TextBlock {
    public final List<TextLine> lines;

    public TextBlock(List<TextLine> lines) {
        this.lines = lines;
    }
}
