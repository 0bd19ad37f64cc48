package unnamed;

/** One long operation of the core, as its notification shows it. */
public final class LongOperation {
    public final String title;
    public int max;
    public int progress;
    public String detail = "";
    public boolean active = true;
    public boolean ongoing = true;
    /** SystemClock.uptimeMillis() of the last post of its progress notification */
    public long postedAt;

    public LongOperation(String title) {
        this.title = title;
    }
}
