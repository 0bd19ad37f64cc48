/*
 * Holds the account fields that AccountParser reads; verified is a boxed Boolean, so a missing
 * value stays null rather than becoming false.
 */
package unnamed;

/** The account as the member service describes it. */
public final class AccountInfo {
    public final String id;
    public final String displayName;
    public final Boolean verified;
    public final String email;
    public final String avatarUrl;

    public AccountInfo(String id, String displayName, Boolean verified, String email, String avatarUrl) {
        this.id = id;
        this.displayName = displayName;
        this.verified = verified;
        this.email = email;
        this.avatarUrl = avatarUrl;
    }
}
