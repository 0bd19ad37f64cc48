package unnamed;

/** After a call that ends the account here: kind 0 signed out of all devices, kind 1 deleted it. */
public final class RequestCallback implements Runnable {
    public final byte kind;

    public RequestCallback(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        SettingsStore.INSTANCE.forget();
    }
}
