package unnamed;

import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import com.rf.lighthouse.InputBridge;

/**
 * The soft keyboard's connection to the surface view: composing, committed and deleted text go to
 * the core, which keeps and draws the text field itself. None calls super, since the dummy mode
 * of BaseInputConnection would send the text again as key events. Enter and Delete still arrive
 * through sendKeyEvent.
 */
public final class ImeProbeConnection extends BaseInputConnection {
    public ImeProbeConnection(View view) {
        super(view, false);
    }

    @Override
    public final boolean setComposingText(CharSequence text, int newCursorPosition) {
        InputBridge.nativeImeCompose(text.toString());
        return true;
    }

    @Override
    public final boolean commitText(CharSequence text, int newCursorPosition) {
        InputBridge.nativeImeCommit(text.toString());
        return true;
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        InputBridge.nativeImeDelete(beforeLength, afterLength);
        return true;
    }

    @Override
    public final boolean finishComposingText() {
        InputBridge.nativeImeFinish();
        return true;
    }
}
