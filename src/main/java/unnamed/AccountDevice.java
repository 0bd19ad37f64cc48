package unnamed;

/** One device signed in to the account; current is this one. */
public final class AccountDevice {
    public final String id;
    public final String name;
    public final boolean current;

    public AccountDevice(String id, String name, boolean current) {
        this.id = id;
        this.name = name;
        this.current = current;
    }
}
