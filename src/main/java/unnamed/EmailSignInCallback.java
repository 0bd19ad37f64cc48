/*
 * Handles the member service's reply to an e-mail sign-in call: a 200 reply to kind 0 stores the
 * address and moves the settings to CodeSent, a 200 reply to any other kind goes to the session
 * manager as an e-mail sign-in, and any other status is logged under its endpoint.
 */
package unnamed;

import kotlin.Unit;

import java.util.function.Function;

/** The answer to an e-mail sign-in call: kind 0 asked for a code, kind 1 sent it. */
public final class EmailSignInCallback implements Function<Object, Object> {
    public final String email;
    public final byte kind;

    public EmailSignInCallback(String email, byte kind) {
        this.email = email;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object p1) {
        HttpResponse response = (HttpResponse) p1;
        SettingsStore settings = SettingsStore.INSTANCE;
        // A failed kind 0 reply misses both 200 branches and is logged as email/start.
        if (kind == 0 && response.status == 200) {
            settings.setPendingEmail(email);
            settings.setCodeSent(true);
            settings.setStatus(AuthStatus.CodeSent);
        } else if (response.status == 200) {
            // The snapshot carries only the provider and the address; its other fields are null.
            AccountSessionManager.handleSignInResponse(response,
                    new AuthSnapshot(WebProvider.Email, null, null, null, email, null), "email/verify");
        } else {
            AccountSessionManager.logAuthError(response, kind == 0 ? "email/start" : "email/verify");
        }
        return Unit.INSTANCE;
    }
}
