package unnamed;

import kotlin.Unit;

public final class SimpleAction implements Initializer {
    public final byte mode;

    public SimpleAction(byte mode) {
        this.mode = mode;
    }

    @Override
    public final Object initialize() {
        switch (this.mode) {
            case 9:
                // Remind me later: the update is offered again at the next check.
                UpdateChecker.set(UpdateBasicState.idle);
                break;
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
