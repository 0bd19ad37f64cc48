/*
 * Holds the fixed set of authentication error codes and a pattern for IDs of 16 to 256 letters,
 * digits, underscores or hyphens.
 */
package unnamed;

import java.util.Set;

import kotlin.text.Regex;

public abstract class AuthConstants {
    public static final Set ERROR_CODES;
    public static final Regex ID_PATTERN = new Regex("^[A-Za-z0-9_-]{16,256}$");

    public AuthConstants() {
    }

    static {
        String[] elements = {"cancelled", "rate_limited", "unavailable", "not_configured", "email_not_verified", "invalid_email", "nonce_reused", "invalid_state", "invalid_challenge", "no_ok"};
        ERROR_CODES = ImmutableSets.setOf(elements);
    }
}
