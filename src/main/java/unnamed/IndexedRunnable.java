/*
 * Defers a call to host.dispatch, using the index fixed at construction, so it can be posted as a
 * Runnable.
 */
package unnamed;

public final class IndexedRunnable implements Runnable {
    public final IndexHost host;
    public final int index;

    public IndexedRunnable(IndexHost host, int index) {
        this.host = host;
        this.index = index;
    }

    @Override
    public final void run() {
        host.dispatch(index);
    }
}
