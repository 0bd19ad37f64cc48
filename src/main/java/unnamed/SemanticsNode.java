package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the core's semantics, as published through A11yBridge. Geometry is in the core's dp,
 * with y measured below the top inset. Flags are letters: c checkable, k checked, s selected,
 * t actionable, o openable, f scrollable, r has a range, d disabled.
 */
public final class SemanticsNode {
    public int id;
    public String key = "";
    public String role = "";
    public String flags = "";
    /** The node's label. */
    public String contentDescription = "";
    public String hint = "";
    public String valueText = "";
    public float x;
    public float y;
    public float width;
    public float height;
    public float rangeMin;
    public float rangeMax;
    public float rangeValue;
    /** Null for a top-level node. */
    public SemanticsNode parent;
    public final List<SemanticsNode> children = new ArrayList<>();

    public final boolean isEnabled() {
        return !FlagUtils.contains(flags, 'd');
    }

    public final boolean isChecked() {
        return FlagUtils.contains(flags, 'k');
    }

    public final String getLabel() {
        return contentDescription;
    }
}
