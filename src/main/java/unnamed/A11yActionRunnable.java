/*
 * Defers one accessibility action on a node until run. The action code picks the A11yBridge call:
 * 0 focuses, 1 clicks, 2 long-clicks, 3 opens, 4 scrolls forward, and any other value scrolls
 * backward. The provider and node id are passed through unchanged.
 */
package unnamed;

import com.rf.lighthouse.a11y.A11yBridge;

public final class A11yActionRunnable implements Runnable {
    public final byte action;
    public final String nodeId;
    public final AccessibilityTreeProvider provider;

    public A11yActionRunnable(AccessibilityTreeProvider accessibilityTreeProvider, String nodeId, byte action) {
        this.action = action;
        this.provider = accessibilityTreeProvider;
        this.nodeId = nodeId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                A11yBridge.focusNode(this.provider, this.nodeId);
                return;
            case 1:
                A11yBridge.clickNode(this.provider, this.nodeId);
                return;
            case 2:
                A11yBridge.longClickNode(this.provider, this.nodeId);
                return;
            case 3:
                A11yBridge.openNode(this.provider, this.nodeId);
                return;
            case 4:
                A11yBridge.scrollForward(this.provider, this.nodeId);
                return;
            // Any code outside 0 to 4, including negatives, lands here.
            default:
                A11yBridge.scrollBackward(this.provider, this.nodeId);
                return;
        }
    }
}
