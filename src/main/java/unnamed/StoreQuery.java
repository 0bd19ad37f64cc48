package unnamed;

/** The store that the SAF probe's timed tasks query. */
public final class StoreQuery {
    public final byte mode;
    public final ContentStore store;

    public StoreQuery(ContentStore store, byte mode) {
        this.mode = mode;
        this.store = store;
    }
}
