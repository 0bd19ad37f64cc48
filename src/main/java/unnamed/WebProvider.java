package unnamed;

/** The ways to sign in; the order is the one the account verbs switch on. */
public enum WebProvider {
    Apple("apple", "Apple"),
    Google("google", "Google"),
    Microsoft("microsoft", "Microsoft"),
    Email("email", "e-mail");

    public final String id;
    public final String label;

    WebProvider(String id, String label) {
        this.id = id;
        this.label = label;
    }
}
