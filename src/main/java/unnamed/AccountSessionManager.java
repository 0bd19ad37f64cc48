package unnamed;

import android.util.Log;

import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.json.JSONObject;

import kotlin.text.StringsKt;

public abstract class AccountSessionManager {
    public static final SettingsStore authState = SettingsStore.INSTANCE;
    public static boolean refreshing = false;
    public static boolean signInInProgress = false;
    public static String pendingEmail;

    public static void logAuthError(HttpResponse response, String str) {
        String errorCode = response.errorCode();
        Set of = ImmutableSets.setOf(new String[]{"invalid_device", "invalid_app", "invalid_platform", "invalid_channel", "invalid_app_version", "invalid_audience", "invalid_nonce", "invalid_verifier", "invalid_json"});
        int i = response.status;
        AuthStatus authErrorKind;
        if (i == 400 && (errorCode.equals("invalid_email") || errorCode.equals("email_not_verified"))) {
            authErrorKind = AuthStatus.InvalidEmail;
        } else if (i == 400 && (errorCode.equals("invalid_code") || errorCode.equals("expired") || errorCode.equals("too_many_attempts"))) {
            authErrorKind = AuthStatus.InvalidCode;
        } else if (i == 400 && (errorCode.equals("invalid_token") || errorCode.equals("nonce_reused") || errorCode.equals("invalid_handoff"))) {
            authErrorKind = AuthStatus.SignInAgain;
        } else {
            authErrorKind = i == 400 && (errorCode.equals("invalid_platform") || errorCode.equals("invalid_app") || errorCode.equals("invalid_channel")) ? AuthStatus.Unavailable : i == 429 ? AuthStatus.RateLimited : (i == 501 || i == 503) ? AuthStatus.Unavailable : AuthStatus.ServiceError;
        }
        authState.setStatus(authErrorKind);
        boolean contains = i == 400 && of.contains(errorCode);
        String prefix = contains || i == 403 || i == 413 || i == 415 ? "CLIENT BUG — " : "";
        Log.i("LighthouseAccount", prefix + str + " → HTTP " + i + " (" + errorCode + ")");
    }

    public static void handleSignInResponse(HttpResponse response, AuthSnapshot state, String context) {
        JSONObject json = response.json();
        JSONObject optJSONObject = json != null ? json.optJSONObject("session") : null;
        String optString = optJSONObject != null ? optJSONObject.optString("accessToken") : null;
        if (optString == null) {
            optString = "";
        }
        String optString2 = optJSONObject != null ? optJSONObject.optString("refreshToken") : null;
        SessionTokens sessionTokens = (optString.length() == 0 || (optString2 != null ? optString2 : "").length() == 0) ? null : new SessionTokens(optString, optString2 != null ? optString2 : "");
        SettingsStore settingsStore = authState;
        if (sessionTokens == null) {
            settingsStore.setStatus(AuthStatus.ServiceError);
            Log.i("LighthouseAccount", context.concat(" → 200 WITHOUT session — service defect, nothing saved"));
        } else {
            JSONObject accountJson = response.json();
            AccountInfo account = AccountParser.parse(accountJson != null ? accountJson.optJSONObject("account") : null);
            JSONObject urlJson = response.json();
            String manageUrl = JsonParsing.parseHttpsUrl(urlJson != null ? urlJson.opt("manageUrl") : null);
            if (account == null || manageUrl == null) {
                Log.i("LighthouseAccount", context.concat(" → 200 without account/manageUrl"));
            }
            settingsStore.setStatus(AuthStatus.SignedIn);
            pendingEmail = null;
            settingsStore.setCodeSent(false);
            TokenStore tokenStore = TokenStore.INSTANCE;
            tokenStore.clearAll();
            Log.i("LighthouseAccount", context.concat(" → 200, signed in"));
            AuthSnapshot newState;
            if (account != null) {
                String str = (String) account.id;
                String str2 = (String) account.displayName;
                Boolean verified = (Boolean) account.verified;
                Boolean bool = !HashArrayUtils.areEqual(verified, Boolean.TRUE) ? null : Boolean.TRUE;
                String str3 = (String) account.email;
                if (str3 == null) {
                    str3 = state.email;
                }
                String str4 = (String) account.avatarUrl;
                newState = AuthSnapshot.copy(state, str, str2, bool, str3, str4 == null ? state.avatarUrl : str4, 65);
            } else {
                newState = state;
            }
            settingsStore.setSnapshot(newState);
            SettingsStore.commit();
            boolean persistString = tokenStore.put(TokenKey.RefreshToken, sessionTokens.refreshToken);
            boolean putString2 = tokenStore.put(TokenKey.AccessToken, sessionTokens.accessToken);
            settingsStore.setHasSession(persistString && putString2);
            TokenKey tokenKey = TokenKey.ManageUrl;
            if (manageUrl != null) {
                settingsStore.setHasAccountLink(tokenStore.put(tokenKey, manageUrl));
            } else {
                tokenStore.remove(tokenKey);
                settingsStore.setHasAccountLink(false);
            }
            settingsStore.setAwaiting(false);
            settingsStore.setPendingEmail(null);
            settingsStore.setPendingToken(null);
            Log.i("LighthouseAccount", "signed in with " + newState.method.label + (newState.serverAccount != null ? " — server account" : "") + (SettingsStore.hasSession() ? ", session in the Keystore" : ", NO session") + (manageUrl != null ? ", account link stored" : ""));
            if (SettingsStore.hasSession()) {
                AccountManager.onSignedIn();
            }
        }
    }

    public static void refreshSessionIfNeeded() {
        if (!signInInProgress) {
            authState.getClass();
            if (SettingsStore.getConfig() == null) {
                signInInProgress = true;
                AccountCoroutine.launch(2);
            }
        }
    }

    public static PendingSignIn loadPendingSignIn(boolean validate) {
        Set set = AuthConstants.ERROR_CODES;
        TokenStore tokenStore = TokenStore.INSTANCE;
        TokenKey pending = TokenKey.Pending;
        String string = tokenStore.get(pending);
        long time = System.currentTimeMillis();
        Integer attempts = null;
        PendingSignIn pendingSignIn = null;
        if (string != null) {
            List split = FlagUtils.split(string, new char[]{'\n'});
            String oneLine = (String) ImmutableSets.elementAt(0, split);
            WebProvider type = WebProviderLookup.fromId(oneLine);
            if (type != null) {
                if (type == WebProvider.Email) {
                    type = null;
                }
                if (type != null) {
                    String str = (String) ImmutableSets.elementAt(1, split);
                    if (str == null) {
                        str = "";
                    }
                    String expiresText = (String) ImmutableSets.elementAt(2, split);
                    if (expiresText != null) {
                        Long expires = StringsKt.toLongOrNull(expiresText);
                        if (expires != null) {
                            long expiresMs = expires;
                            if (str.length() >= 43 && time < expiresMs) {
                                String attemptsRaw = (String) ImmutableSets.elementAt(3, split);
                                if (attemptsRaw != null) {
                                    Integer retryInt = StringsKt.toIntOrNull(attemptsRaw);
                                    if (retryInt != null && retryInt.intValue() >= 0) {
                                        attempts = retryInt;
                                    }
                                }
                                pendingSignIn = new PendingSignIn(type, str, attempts);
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

    public static void postRequest(String str, JSONObject jSONObject, String str2, Function<Object, Object> function1Like) {
        authState.getClass();
        JobLauncher.launch(SettingsStore.getScope(), null, new SignInRequest(str, jSONObject, str2, function1Like, null), 3);
    }
}
