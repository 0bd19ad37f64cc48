/*
 * Turns (done, total) callbacks into a whole percentage and launches a ProgressUpdate on AppScope.
 */
package unnamed;

public final class ProgressReporter implements BinaryFunction {
    public final ProgressState state;
    public final ProgressScope scope;

    public ProgressReporter(ProgressState state, ProgressScope scope) {
        this.state = state;
        this.scope = scope;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        long j = (Long) p1;
        long j2 = (Long) p2;
        // For example, 250 of 1000 gives 25; a total of 0 or less gives -1.
        int i = j2 > 0 ? (int) (j * 100 / j2) : -1;
        ProgressState progressState = this.state;
        // Repeated calls at the same percentage launch nothing.
        if (i != progressState.percent) {
            progressState.percent = i;
            Launcher.launch(AppScope.scope, null, new ProgressUpdate(scope, i, null), 3);
        }
        return UnitValue.INSTANCE;
    }
}
