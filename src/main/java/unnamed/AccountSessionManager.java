/*
 * Keeps account sign-in state in static fields. logAuthError turns a failed HTTP response into an
 * AuthStatus and a log line. handleSignInResponse turns a successful response into a saved
 * snapshot and stored tokens. loadPendingSignIn reads back an in-flight web sign-in record. All of
 * these write through authState and the TokenStore, so the order of those writes decides what
 * status, snapshot and tokens look like if a step fails.
 */
package unnamed;

import android.util.Log;

import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class AccountSessionManager {
    /**
     * Shared alias of SettingsStore.INSTANCE and the target of each status, snapshot and flag
     * write below.
     */
    public static final SettingsStore authState = SettingsStore.INSTANCE;
    public static boolean refreshing = false;
    /**
     * Guard for refreshSessionIfNeeded: while it is true, further calls launch nothing, and
     * nothing in this class sets it back to false.
     */
    public static boolean signInInProgress = false;
    public static String pendingEmail;

    /**
     * Checks the status first, then the error code. For example, 400 with "expired" gives
     * InvalidCode, 429 gives RateLimited, 501 or 503 give Unavailable, and an unmatched status
     * such as 500 or 401 gives ServiceError. errorCode is compared with equals, so it must not be
     * null.
     */
    public static void logAuthError(HttpResponse response, String label) {
        String errorCode = response.errorCode();
        // These codes mean the request itself was malformed. A 400 carrying one of them is logged
        // as a client bug, whatever status was chosen above.
        Set<String> clientBugCodes = ImmutableSets.setOf(new String[]{"invalid_device", "invalid_app", "invalid_platform", "invalid_channel", "invalid_app_version", "invalid_audience", "invalid_nonce", "invalid_verifier", "invalid_json"});
        int status = response.status;
        AuthStatus authErrorKind;
        if (status == 400 && (errorCode.equals("invalid_email") || errorCode.equals("email_not_verified"))) {
            authErrorKind = AuthStatus.InvalidEmail;
        } else if (status == 400 && (errorCode.equals("invalid_code") || errorCode.equals("expired") || errorCode.equals("too_many_attempts"))) {
            authErrorKind = AuthStatus.InvalidCode;
        } else if (status == 400 && (errorCode.equals("invalid_token") || errorCode.equals("nonce_reused") || errorCode.equals("invalid_handoff"))) {
            authErrorKind = AuthStatus.SignInAgain;
        } else {
            // A 400 with invalid_platform, invalid_app or invalid_channel maps to Unavailable
            // here. Because these codes are also in clientBugCodes, the same response also gets
            // the CLIENT BUG prefix.
            authErrorKind = status == 400 && (errorCode.equals("invalid_platform") || errorCode.equals("invalid_app") || errorCode.equals("invalid_channel")) ? AuthStatus.Unavailable : status == 429 ? AuthStatus.RateLimited : (status == 501 || status == 503) ? AuthStatus.Unavailable : AuthStatus.ServiceError;
        }
        authState.setStatus(authErrorKind);
        boolean clientBug = status == 400 && clientBugCodes.contains(errorCode);
        // 403, 413 and 415 count as client bugs for any error code; this changes only the log
        // prefix, not the status.
        String prefix = clientBug || status == 403 || status == 413 || status == 415 ? "CLIENT BUG — " : "";
        Log.i("LighthouseAccount", prefix + label + " → HTTP " + status + " (" + errorCode + ")");
    }

    /**
     * Nothing is saved unless both tokens are non-empty; a response missing either only sets
     * ServiceError and logs. A missing account or manageUrl is logged but does not stop the
     * sign-in.
     */
    public static void handleSignInResponse(HttpResponse response, AuthSnapshot state, String label) {
        JSONObject json = response.json();
        JSONObject session = json != null ? json.optJSONObject("session") : null;
        String accessToken = session != null ? session.optString("accessToken") : null;
        if (accessToken == null) {
            accessToken = "";
        }
        String refreshToken = session != null ? session.optString("refreshToken") : null;
        SessionTokens sessionTokens = (accessToken.length() == 0 || (refreshToken != null ? refreshToken : "").length() == 0) ? null : new SessionTokens(accessToken, refreshToken != null ? refreshToken : "");
        if (sessionTokens == null) {
            authState.setStatus(AuthStatus.ServiceError);
            Log.i("LighthouseAccount", label.concat(" → 200 WITHOUT session — service defect, nothing saved"));
        } else {
            JSONObject accountJson = response.json();
            AccountInfo account = AccountParser.parse(accountJson != null ? accountJson.optJSONObject("account") : null);
            JSONObject urlJson = response.json();
            String manageUrl = JsonParsing.parseHttpsUrl(urlJson != null ? urlJson.opt("manageUrl") : null);
            if (account == null || manageUrl == null) {
                Log.i("LighthouseAccount", label.concat(" → 200 without account/manageUrl"));
            }
            // Status and pending flags are reset before any token is written. If a token write
            // then fails, status stays SignedIn while hasSession ends false.
            authState.setStatus(AuthStatus.SignedIn);
            pendingEmail = null;
            authState.setCodeSent(false);
            TokenStore tokenStore = TokenStore.INSTANCE;
            // The store is cleared before the new tokens are put below, so this wipe cannot remove
            // them.
            tokenStore.clearAll();
            Log.i("LighthouseAccount", label.concat(" → 200, signed in"));
            AuthSnapshot newState;
            if (account != null) {
                // Only an explicit TRUE is kept; both false and null become null in the new
                // snapshot.
                Boolean verified = !HashArrayUtils.areEqual(account.verified, Boolean.TRUE) ? null : Boolean.TRUE;
                String email = account.email;
                if (email == null) {
                    email = state.email;
                }
                // Email and avatar fall back to the previous snapshot when the account omits them;
                // id and display name come from the account as given.
                newState = AuthSnapshot.copy(state, account.id, account.displayName, verified, email, account.avatarUrl == null ? state.avatarUrl : account.avatarUrl, 65);
            } else {
                newState = state;
            }
            authState.setSnapshot(newState);
            // The snapshot is committed before the token writes, and a failed write does not roll
            // it back.
            SettingsStore.commit();
            boolean refreshStored = tokenStore.put(TokenKey.RefreshToken, sessionTokens.refreshToken);
            boolean accessStored = tokenStore.put(TokenKey.AccessToken, sessionTokens.accessToken);
            // True only when both puts succeed; for example, refresh stored but access failed
            // gives false.
            authState.setHasSession(refreshStored && accessStored);
            if (manageUrl != null) {
                authState.setHasAccountLink(tokenStore.put(TokenKey.ManageUrl, manageUrl));
            } else {
                tokenStore.remove(TokenKey.ManageUrl);
                authState.setHasAccountLink(false);
            }
            authState.setAwaiting(false);
            authState.setPendingEmail(null);
            authState.setPendingToken(null);
            Log.i("LighthouseAccount", "signed in with " + newState.method.label + (newState.serverAccount != null ? " — server account" : "") + (SettingsStore.hasSession() ? ", session in the Keystore" : ", NO session") + (manageUrl != null ? ", account link stored" : ""));
            // If no session was stored, AccountManager.onSignedIn is skipped.
            if (SettingsStore.hasSession()) {
                AccountManager.onSignedIn();
            }
        }
    }

    /**
     * Launches a job only when SettingsStore has no config. When a config is present, the call
     * leaves the flag unchanged.
     */
    public static void refreshSessionIfNeeded() {
        if (!signInInProgress) {
            if (SettingsStore.getConfig() == null) {
                signInInProgress = true;
                AccountCoroutine.launch(2);
            }
        }
    }

    /**
     * The record holds, one per line, a provider id, a verifier, an expiry in epoch milliseconds
     * and an optional task id. It is accepted only for a known non-Email provider, a verifier of
     * at least 43 characters and an expiry still ahead of now. With validate true, a valid record
     * stays stored. In every other case the record is removed, so an invalid record is discarded
     * and validate false consumes a valid one.
     */
    public static PendingSignIn loadPendingSignIn(boolean validate) {
        TokenStore tokenStore = TokenStore.INSTANCE;
        TokenKey pending = TokenKey.Pending;
        String record = tokenStore.get(pending);
        long time = System.currentTimeMillis();
        Integer taskId = null;
        PendingSignIn pendingSignIn = null;
        if (record != null) {
            List<String> split = FlagUtils.split(record, new char[]{'\n'});
            String providerId = CollectionsKt.getOrNull(split, 0);
            WebProvider provider = WebProviderLookup.fromId(providerId);
            if (provider != null) {
                if (provider == WebProvider.Email) {
                    provider = null;
                }
                if (provider != null) {
                    String verifier = CollectionsKt.getOrNull(split, 1);
                    if (verifier == null) {
                        verifier = "";
                    }
                    String expiresText = CollectionsKt.getOrNull(split, 2);
                    if (expiresText != null) {
                        Long expires = StringsKt.toLongOrNull(expiresText);
                        if (expires != null) {
                            long expiresMs = expires;
                            if (verifier.length() >= 43 && time < expiresMs) {
                                String taskIdText = CollectionsKt.getOrNull(split, 3);
                                if (taskIdText != null) {
                                    Integer parsedTaskId = StringsKt.toIntOrNull(taskIdText);
                                    // A missing, unparsable or negative task id becomes null
                                    // without rejecting the record; for example, "-1" gives taskId
                                    // null.
                                    if (parsedTaskId != null && parsedTaskId.intValue() >= 0) {
                                        taskId = parsedTaskId;
                                    }
                                }
                                pendingSignIn = new PendingSignIn(provider, verifier, taskId);
                            }
                        }
                    }
                }
            }
        }
        if (pendingSignIn != null && validate) {
            return pendingSignIn;
        }
        tokenStore.remove(pending);
        return pendingSignIn;
    }

    /** Marks a web sign-in as awaited; ending it also forgets its pending record. */
    public static void setWebSignInActive(boolean active) {
        authState.setAwaiting(active);
        if (!active) {
            TokenStore.INSTANCE.remove(TokenKey.Pending);
        }
    }

    public static void postRequest(String path, JSONObject body, String label, Function<Object, Object> callback) {
        JobLauncher.launch(SettingsStore.getScope(), null, new SignInRequest(path, body, label, callback, null), 3);
    }
}
