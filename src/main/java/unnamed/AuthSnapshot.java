package unnamed;

/** Who is signed in on this device, and how. */
public final class AuthSnapshot {
    public final WebProvider method;
    public final String serverAccount;
    public final String displayName;
    public final Boolean verified;
    public final String email;
    public final String avatarUrl;

    public AuthSnapshot(WebProvider method, String serverAccount, String displayName, Boolean verified, String email,
            String avatarUrl) {
        this.method = method;
        this.serverAccount = serverAccount;
        this.displayName = displayName;
        this.verified = verified;
        this.email = email;
        this.avatarUrl = avatarUrl;
    }

    /** Kotlin's copy with its default mask: bit 0 set keeps the method of state. */
    public static final AuthSnapshot copy(AuthSnapshot state, String serverAccount, String displayName,
            Boolean verified, String email, String avatarUrl, int mask) {
        return new AuthSnapshot((mask & 1) != 0 ? state.method : null, serverAccount, displayName, verified, email,
                avatarUrl);
    }
}
