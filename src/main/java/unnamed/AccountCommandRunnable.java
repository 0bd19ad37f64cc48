/*
 * Dispatches one queued command by kind: an account verb with its argument, an IME probe text
 * commit, or a storage probe on a Context and a Uri. Account verbs read and update shared state
 * through SettingsStore, AccountSessionManager, AccountManager and TokenStore, and hand network
 * work to request helpers, JobLauncher tasks or callbacks rather than doing it inline. Many verbs
 * first check a busy, working, opening or signed-in flag and return silently when it blocks them.
 * Web sign-in builds a PKCE verifier and challenge, stores a pending record before opening the
 * browser, and removes that record again if the browser cannot be started. Any exception leaves
 * run unchecked.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.rf.lighthouse.account.AccountBridge;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Result.Failure;
import kotlin.Unit;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Runs one deferred action; {@code kind} selects which one and how {@code first} and
 * {@code second} are read. Kind 0 handles an account verb ({@code first}) with its
 * argument string ({@code second}).
 */
public final class AccountCommandRunnable implements Runnable {
    /**
     * Selects the branch of run: 0 reads first and second as a verb and its argument string, 2 as
     * committed text and an ImeProbeConnection, and any other value as a Context and a Uri for a
     * probe.
     */
    public final byte kind;
    public final Object first;
    public final Object second;

    /**
     * Argument order differs from field order: kind comes last.
     */
    public AccountCommandRunnable(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // The whole dispatch sits in one try so that checked exceptions pass out of run unchanged
        // through sneakyThrow rather than wrapped, such as the JSONException that JSONObject.put
        // declares or NoSuchAlgorithmException from MessageDigest.getInstance.
        try {
            switch (this.kind) {
                case 0: {
                    AuthStatus invalidEmail = AuthStatus.InvalidEmail;
                    AuthStatus sending = AuthStatus.Sending;
                    AuthStatus invalidCode = AuthStatus.InvalidCode;
                    AuthStatus browser = AuthStatus.Browser;
                    TokenKey pendingKey = TokenKey.Pending;
                    AuthStatus idle = AuthStatus.Idle;
                    AuthStatus serviceError = AuthStatus.ServiceError;
                    // The casts assume a kind-0 instance was built with two strings; other types
                    // fail with ClassCastException here.
                    String verb = (String) this.first;
                    String args = (String) this.second;
                    TokenStore tokenStore = TokenStore.INSTANCE;
                    // Without an application context every verb is dropped, and unknown verbs are
                    // then not logged either.
                    Context context = AccountBridge.appContext;
                    if (context != null) {
                        // Shared scratch value: account.device.remove replaces it with the index
                        // part of its argument, and account.card.appear uses it unchanged as the
                        // log suffix when the card is not opened from Help.
                        String text = "";
                        switch (verb) {
                            case "account.signout.all":
                                // Posts an empty JSON object; RequestCallback variant 0 handles
                                // the reply, and the message string goes to AccountManager.request
                                // with it.
                                AccountManager.request("POST", "account/session/signout-all", "{}",
                                        "signed out of all devices", new RequestCallback((byte) 0));
                                return;
                            case "account.email.start": {
                                SettingsStore authState = AccountSessionManager.authState;
                                // A request already in flight blocks a new one, and the status is
                                // left as it is.
                                if (SettingsStore.isBusy()) {
                                    return;
                                }
                                String email = FlagUtils.trim(args).toString();
                                if (email.length() <= 254) {
                                    int i = 0;
                                    while (true) {
                                        // The index reaches the end only when no whitespace was
                                        // found; the structural checks then run once.
                                        if (i >= email.length()) {
                                            List parts = FlagUtils.split(email, new char[]{'@'});
                                            if (parts.size() == 2 && ((CharSequence) parts.get(0)).length() != 0) {
                                                String domain = (String) parts.get(1);
                                                if (FlagUtils.contains(domain, '.') && (domain.length() <= 0
                                                        || !FlagUtils.charEquals(domain.charAt(0), '.', false)) && (domain.length()
                                                        <= 0 || !FlagUtils.charEquals(domain.charAt(domain.length() - 1), '.', false))) {
                                                    // Sending is set before the request goes out;
                                                    // EmailSignInCallback variant 0 keeps the address
                                                    // for handling the reply.
                                                    authState.setStatus(sending);
                                                    Log.i("LighthouseAccount",
                                                            "email \u2014 asking for a code (channel direct)");
                                                    // The body carries the address and the device
                                                    // description from
                                                    // LighthouseAccount.buildDeviceInfo; "email/start"
                                                    // is passed to postRequest as a tag separate from
                                                    // the path.
                                                    JSONObject body = new JSONObject().put("email", email)
                                                            .put("device", LighthouseAccount.buildDeviceInfo());
                                                    AccountSessionManager.postRequest("account/signin/email/start", body,
                                                            "email/start", new EmailSignInCallback(email, (byte) 0));
                                                    return;
                                                }
                                            }
                                            // Reaching here means the address failed a structural
                                            // check.
                                            break;
                                        }
                                        // Whitespace anywhere makes the address invalid.
                                        if (FlagUtils.isWhitespace(email.charAt(i))) {
                                            break;
                                        }
                                        i++;
                                    }
                                }
                                // Shared exit for every rejected address: too long, containing
                                // whitespace, or badly shaped.
                                authState.setStatus(invalidEmail);
                                return;
                            }
                            case "account.privacy": {
                                // With no config or no privacy URL the verb does nothing and logs
                                // nothing.
                                AccountConfig config = SettingsStore.getConfig();
                                if (config != null) {
                                    String privacyUrl = config.privacyUrl;
                                    if (privacyUrl != null) {
                                        AccountManager.openUrl(context, privacyUrl);
                                        return;
                                    }
                                }
                                return;
                            }
                            case "account.updates": {
                                // Only the exact argument "1" opts in; any other string, "true"
                                // included, sends false. Example body: {"email":{"general":true}}.
                                boolean general = HashArrayUtils.areEqual(args, "1");
                                SettingsStore settings = AccountManager.settings;
                                // Requires a signed-in session; otherwise the verb is ignored and
                                // the error is not cleared.
                                if (!SettingsStore.isSignedIn()) {
                                    return;
                                }
                                String body = new JSONObject().put("email", new JSONObject().put("general", general))
                                        .toString();
                                // The error is cleared and working is set before
                                // AccountRequestTask variant 1 is launched with the body.
                                settings.setError(null);
                                settings.setWorking(true);
                                JobLauncher.launch(SettingsStore.getScope(), null, new AccountRequestTask(body, null, (byte) 1), 3);
                                return;
                            }
                            case "account.web.cancel": {
                                // The web flag is cleared unconditionally, but status goes back to
                                // Idle only while it is still Browser, so an error status set in
                                // the meantime stays.
                                AccountSessionManager.setWebSignInActive(false);
                                SettingsStore authState = AccountSessionManager.authState;
                                if (SettingsStore.getStatus() == browser) {
                                    authState.setStatus(idle);
                                }
                                Log.i("LighthouseAccount", "web \u2014 cancelled (Cancel)");
                                return;
                            }
                            case "account.device.remove": {
                                // The argument pairs the list version that was shown with a row
                                // index, and removal runs only if that version still equals
                                // deviceListVersion, the index is in range and the device is not
                                // the current one. Example: with version 7, args "7:2" picks the
                                // third device, while "6:2", or "7:9" on a three-item list,
                                // removes nothing.
                                int listVersion = SettingsStore.deviceListVersion;
                                AccountState accountState = SettingsStore.getAccountState();
                                List devices;
                                if (accountState != null) {
                                    devices = accountState.devices;
                                } else {
                                    devices = null;
                                }
                                if (devices == null) {
                                    // A missing account state or device list acts as an empty
                                    // list, so getOrNull yields null for any index.
                                    devices = EmptyList.INSTANCE;
                                }
                                // The argument is "<list version>:<index>".
                                int separator = FlagUtils.indexOf(args, ':');
                                // With no colon the empty string is parsed, which fails, so the
                                // device stays null.
                                Integer version = StringsKt.toIntOrNull(separator == -1 ? "" : args.substring(0, separator));
                                AccountDevice device;
                                if (version != null) {
                                    int versionValue = version;
                                    int indexStart = FlagUtils.indexOf(args, ':');
                                    if (indexStart != -1) {
                                        // The index text is everything after the first colon, so
                                        // "7:2:1" gives "2:1", which does not parse.
                                        indexStart++;
                                        text = args.substring(indexStart, args.length());
                                    }
                                    Integer index = StringsKt.toIntOrNull(text);
                                    if (index != null) {
                                        int indexValue = index;
                                        if (versionValue == listVersion) {
                                            device = (AccountDevice) CollectionsKt.getOrNull(devices, indexValue);
                                            // The device marked current is never removed.
                                            if (device == null || device.current) {
                                                device = null;
                                            }
                                        } else {
                                            device = null;
                                        }
                                    } else {
                                        device = null;
                                    }
                                } else {
                                    device = null;
                                }
                                if (device != null) {
                                    String deviceId = device.id;
                                    SettingsStore settings = AccountManager.settings;
                                    // When signed out or already working the removal is dropped
                                    // silently, without the log below.
                                    if (SettingsStore.isSignedIn() && !SettingsStore.isWorking()) {
                                        settings.setError(null);
                                        settings.setWorking(true);
                                        JobLauncher.launch(SettingsStore.getScope(), null,
                                                new AccountRequestTask(deviceId, null, (byte) 0), 3);
                                    }
                                    return;
                                }
                                // Logged for every unresolved device, malformed arguments
                                // included, not only for a changed list.
                                Log.i("LighthouseAccount",
                                        "Remove \u2014 the device list changed since it was shown, nothing removed");
                                return;
                            }
                            case "account.delete":
                                // Deletes with no body; RequestCallback variant 1 handles the
                                // outcome.
                                AccountManager.request("DELETE", "account", null, "account deleted",
                                        new RequestCallback((byte) 1));
                                return;
                            case "account.email.cancel": {
                                SettingsStore authState = AccountSessionManager.authState;
                                // Ignored while busy; otherwise the pending address and the
                                // code-sent flag are cleared, so a later account.email.verify
                                // finds no address and does nothing.
                                if (SettingsStore.isBusy()) {
                                    return;
                                }
                                AccountSessionManager.pendingEmail = null;
                                authState.setCodeSent(false);
                                authState.setStatus(idle);
                                return;
                            }
                            case "account.manage": {
                                SettingsStore settings = AccountManager.settings;
                                // Guards against opening a second manage link while one is still
                                // being opened.
                                if (SettingsStore.isManageOpening()) {
                                    return;
                                }
                                AccountSessionManager.refreshSessionIfNeeded();
                                AccountState accountState = SettingsStore.getAccountState();
                                String manageUrl;
                                // URL priority: the account state's manageUrl, then
                                // config.accountUrl, then config.preferencesUrl, then the fixed
                                // preferences page; each later lookup runs only when the earlier
                                // value is null.
                                if (accountState == null || (manageUrl = accountState.manageUrl) == null) {
                                    AccountConfig config = SettingsStore.getConfig();
                                    if (config != null) {
                                        manageUrl = config.accountUrl;
                                    } else {
                                        manageUrl = null;
                                    }
                                    if (manageUrl == null) {
                                        AccountConfig fallbackConfig = SettingsStore.getConfig();
                                        if (fallbackConfig != null) {
                                            manageUrl = fallbackConfig.preferencesUrl;
                                        } else {
                                            manageUrl = null;
                                        }
                                        if (manageUrl == null) {
                                            manageUrl = "https://list.vendor.example/preferences?view=account";
                                        }
                                    }
                                }
                                // With no stored manage token the chosen URL opens directly and
                                // the opening flag is reset; with one, the flag is set and
                                // ManageLinkTask receives the token, the context and the URL.
                                String manageToken = tokenStore.get(TokenKey.ManageUrl);
                                if (manageToken == null) {
                                    settings.setManageOpening(false);
                                    AccountManager.openUrl(context, manageUrl);
                                    return;
                                }
                                settings.setManageOpening(true);
                                JobLauncher.launch(SettingsStore.getScope(), null, new ManageLinkTask(manageToken, context, manageUrl, null), 3);
                                return;
                            }
                            case "account.pane.appear": {
                                SettingsStore authState = AccountSessionManager.authState;
                                // The seven error statuses a reappearing pane clears: when the
                                // status is one of them and nothing is in flight, it falls back to
                                // CodeSent if a code was already sent, else to Idle. Statuses such
                                // as Sending or Browser are left alone.
                                AuthStatus[] errorStatuses = new AuthStatus[7];
                                AuthStatus rateLimited = AuthStatus.RateLimited;
                                AuthStatus unavailable = AuthStatus.Unavailable;
                                AuthStatus networkError = AuthStatus.NetworkError;
                                AuthStatus signInAgain = AuthStatus.SignInAgain;
                                errorStatuses[0] = invalidEmail;
                                errorStatuses[1] = invalidCode;
                                errorStatuses[2] = rateLimited;
                                errorStatuses[3] = unavailable;
                                errorStatuses[4] = serviceError;
                                errorStatuses[5] = networkError;
                                errorStatuses[6] = signInAgain;
                                if (ImmutableSets.setOf(errorStatuses).contains(SettingsStore.getStatus()) && !SettingsStore.isBusy()) {
                                    authState.setStatus(SettingsStore.isCodeSent() ? AuthStatus.CodeSent : idle);
                                }
                                // Session and account refresh run on every appearance, whether or
                                // not the status was reset.
                                AccountSessionManager.refreshSessionIfNeeded();
                                AccountManager.refresh();
                                return;
                            }
                            case "account.email.verify": {
                                String email = AccountSessionManager.pendingEmail;
                                SettingsStore authState = AccountSessionManager.authState;
                                // Without a pending address from account.email.start, or while
                                // busy, the verb does nothing.
                                if (!SettingsStore.isBusy() && email != null) {
                                    // Non-digits are dropped, so "123 456" and "123-456" both
                                    // become "123456"; Character.isDigit also accepts digits from
                                    // other scripts.
                                    StringBuilder digits = new StringBuilder();
                                    int length = args.length();
                                    for (int i = 0; i < length; i++) {
                                        char c = args.charAt(i);
                                        if (Character.isDigit(c)) {
                                            digits.append(c);
                                        }
                                    }
                                    String code = digits.toString();
                                    // Exactly six digits are needed; "12345" or "1234567" sets
                                    // InvalidCode and sends nothing.
                                    if (code.length() != 6) {
                                        authState.setStatus(invalidCode);
                                        return;
                                    }
                                    authState.setStatus(sending);
                                    JSONObject body = new JSONObject().put("email", email).put("code", code);
                                    // put returns the same JSONObject, so request and body are one
                                    // object holding email, code and device.
                                    JSONObject request = body.put("device", LighthouseAccount.buildDeviceInfo());
                                    AccountSessionManager.postRequest("account/signin/email/verify", request,
                                            "email/verify", new EmailSignInCallback(email, (byte) 1));
                                }
                                return;
                            }
                            case "account.web": {
                                // An unknown id gives null and the Email provider is turned into
                                // null, so both end the verb silently.
                                WebProvider provider = WebProviderLookup.fromId(args);
                                if (provider != null) {
                                    if (provider == WebProvider.Email) {
                                        provider = null;
                                    }
                                    if (provider != null) {
                                        // A live activity is needed to start the browser, and the
                                        // weak reference may already be cleared.
                                        Activity activity = AccountBridge.activityRef.get();
                                        if (activity == null) {
                                            AccountSessionManager.authState.setStatus(serviceError);
                                            Log.i("LighthouseAccount",
                                                    "web " + provider.id + " \u2192 no window to start from");
                                            return;
                                        }
                                        AccountConfig config = SettingsStore.getConfig();
                                        // After the activity check, a missing config or a request
                                        // in flight also ends the verb silently.
                                        if (config == null || SettingsStore.isBusy()) {
                                            return;
                                        }
                                        // Ordinals 0, 1 and 2 read three provider flags of the
                                        // config in turn, ordinal 3 is never enabled, and any
                                        // other ordinal throws NoWhenBranchMatchedException.
                                        int ordinal = provider.ordinal();
                                        boolean enabled;
                                        if (ordinal != 0) {
                                            if (ordinal != 1) {
                                                if (ordinal != 2) {
                                                    if (ordinal != 3) {
                                                        throw new NoWhenBranchMatchedException();
                                                    }
                                                    enabled = false;
                                                } else {
                                                    enabled = config.microsoft;
                                                }
                                            } else {
                                                enabled = config.google;
                                            }
                                        } else {
                                            enabled = config.apple;
                                        }
                                        if (!enabled) {
                                            return;
                                        }
                                        // PKCE: random verifier, SHA-256 challenge.
                                        Object verifierResult;
                                        try {
                                            // 64 random bytes encode to an 86-character base64url
                                            // verifier without padding, inside the 43 to 128
                                            // characters PKCE allows.
                                            byte[] randomBytes = new byte[64];
                                            new SecureRandom().nextBytes(randomBytes);
                                            verifierResult = Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes);
                                        } catch (Throwable failure) {
                                            verifierResult = new Failure(failure);
                                        }
                                        // A failed random draw leaves a Failure, which becomes
                                        // null here and is reported as ServiceError.
                                        String verifier = (String) (verifierResult instanceof Failure ? null : verifierResult);
                                        if (verifier == null) {
                                            AccountSessionManager.authState.setStatus(serviceError);
                                            Log.i("LighthouseAccount", "web " + provider.id + " \u2014 random failed");
                                            return;
                                        }
                                        // The S256 challenge is the base64url encoding, without
                                        // padding, of SHA-256 over the verifier's UTF-8 bytes; the
                                        // 32-byte digest gives 43 characters.
                                        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                                        byte[] bytes = verifier.getBytes(Charsets.UTF_8);
                                        byte[] digest = messageDigest.digest(bytes);
                                        String challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
                                        // The sign-in page receives the provider id, app and
                                        // platform, channel, app version, default locale tag, time
                                        // zone id, return target and challenge as query
                                        // parameters.
                                        Uri.Builder builder = Uri.parse("https://list.vendor.example/subscribe/web")
                                                .buildUpon().appendQueryParameter("provider", provider.id)
                                                .appendQueryParameter("app", "lighthouse")
                                                .appendQueryParameter("platform", "android")
                                                .appendQueryParameter("channel", "direct");
                                        Uri.Builder versionBuilder = builder.appendQueryParameter("appVersion",
                                                LighthouseAccount.appVersion);
                                        String languageTag = Locale.getDefault().toLanguageTag();
                                        Uri.Builder localeBuilder = versionBuilder.appendQueryParameter("locale", languageTag);
                                        String id = TimeZone.getDefault().getID();
                                        Uri uri = localeBuilder.appendQueryParameter("timezone", id)
                                                .appendQueryParameter("return", "lighthouse-newsletter")
                                                .appendQueryParameter("code_challenge", challenge)
                                                .appendQueryParameter("code_challenge_method", "S256").build();
                                        // The pending record expires 900000 ms, that is 15
                                        // minutes, after now.
                                        long expiresAt = System.currentTimeMillis() + 900000L;
                                        int taskId = activity.getTaskId();
                                        String providerId = provider.id;
                                        // Pending record: provider, verifier, expiry and task, one per line.
                                        if (!tokenStore.put(pendingKey,
                                                new StringBuilder(providerId).append("\n").append(verifier).append("\n")
                                                .append(expiresAt).append("\n").append(taskId).toString())) {
                                            AccountSessionManager.authState.setStatus(serviceError);
                                            Log.i("LighthouseAccount",
                                                    "web " + provider.id + " \u2014 pending not stored");
                                            return;
                                        }
                                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                                        Bundle extras = new Bundle();
                                        // A session extra, even with a null binder, asks a browser
                                        // that supports Custom Tabs to show the page as a Custom
                                        // Tab.
                                        extras.putBinder("android.support.customtabs.extra.SESSION", null);
                                        Intent viewIntent = intent.putExtras(extras);
                                        Object started;
                                        try {
                                            activity.startActivity(viewIntent);
                                            started = Unit.INSTANCE;
                                        } catch (Throwable failure) {
                                            started = new Failure(failure);
                                        }
                                        // If the intent cannot be started, the pending record is
                                        // removed so no verifier is left behind, and status
                                        // becomes ServiceError.
                                        if (started instanceof Failure) {
                                            tokenStore.remove(pendingKey);
                                            AccountSessionManager.authState.setStatus(serviceError);
                                            Log.i("LighthouseAccount",
                                                    "web " + provider.id + " \u2192 session_not_started (no browser)");
                                            return;
                                        }
                                        // Browser status marks sign-in as waiting on the tab;
                                        // account.web.cancel is what resets it to Idle.
                                        AccountSessionManager.authState.setStatus(browser);
                                        // The stored reference is replaced with a new weak
                                        // reference to the same activity.
                                        AccountBridge.activityRef = new WeakReference<>(activity);
                                        Log.i("LighthouseAccount",
                                                "web " + provider.id
                                                + " \u2014 start in a Custom Tab (channel direct, "
                                                + uri.getHost() + ")");
                                        return;
                                    }
                                }
                                return;
                            }
                            case "account.signout": {
                                SettingsStore settings = AccountManager.settings;
                                // Ignored while working; without a session the account is
                                // forgotten locally and no request is made, otherwise working is
                                // set and AccountCoroutine variant 1 carries out the sign-out.
                                if (SettingsStore.isWorking()) {
                                    return;
                                }
                                if (!SettingsStore.isSignedIn()) {
                                    settings.forget();
                                    Log.i("LighthouseAccount",
                                            "sign out (no session) \u2014 account forgotten on this device");
                                    return;
                                }
                                settings.setWorking(true);
                                settings.setError(null);
                                AccountCoroutine.launch(1);
                                return;
                            }
                            case "account.card.dismiss": {
                                // The dismissal is kept in tokenStore, which account.card.appear
                                // reads back through isCardDismissed.
                                tokenStore.dismissCard();
                                Boolean hidden = Boolean.FALSE;
                                SettingsStore.setCardShown(hidden);
                                SettingsStore.setCardFromHelp(hidden);
                                Log.i("LighthouseAccount",
                                        "account card closed \u2014 does not come back by itself (Help \u25b8 Example Studio Account\u2026)");
                                return;
                            }
                            case "account.card.appear": {
                                // Only "1" marks the card as opened from Help. It shows when
                                // opened from Help or never dismissed; for example, a dismissed
                                // card with args "0" stays hidden.
                                boolean fromHelp = HashArrayUtils.areEqual(args, "1");
                                SettingsStore authState = AccountSessionManager.authState;
                                SettingsStore.setCardFromHelp(fromHelp);
                                boolean dismissed = tokenStore.isCardDismissed();
                                boolean show = fromHelp || !dismissed;
                                SettingsStore.setCardShown(show);
                                // refreshing is cleared here, so the check below always passes,
                                // the log runs on each appearance, and the flag ends set.
                                AccountSessionManager.refreshing = false;
                                // Status goes back to Idle only if nothing is in flight, no code
                                // was sent, and the card came from Help or had been dismissed.
                                if (!SettingsStore.isBusy() && !SettingsStore.isCodeSent() && (fromHelp || dismissed)) {
                                    authState.setStatus(idle);
                                }
                                if (!AccountSessionManager.refreshing) {
                                    AccountSessionManager.refreshing = true;
                                    Log.i("LighthouseAccount",
                                            "account card shown"
                                            .concat(SettingsStore.isCardFromHelp()
                                            ? " (Help \u25b8 Example Studio Account\u2026)" : text));
                                }
                                AccountSessionManager.refreshSessionIfNeeded();
                                return;
                            }
                            default:
                                break;
                        }
                        // Verbs not matched above only produce this log line.
                        Log.i("LighthouseAccount", "unknown verb ".concat(verb));
                    }
                    return;
                }
                case 2: {
                    // Kind 2 logs the text and commits it through the connection with cursor
                    // position 1.
                    String committed = (String) this.first;
                    ImeProbeConnection connection = (ImeProbeConnection) this.second;
                    Log.i("lighthouse", "[ime-probe] commitText \"" + committed + "\"");
                    connection.commitText(committed, 1);
                    return;
                }
                default: {
                    // Every kind other than 0 and 2 lands here and must carry a Context and a Uri.
                    Context context = (Context) this.first;
                    Uri uri = (Uri) this.second;
                    // The probe runs through SafProbe.TYPE_TWO under the name "run", with
                    // UriProbeTask variant 0 holding the context and uri.
                    SafProbe.TYPE_TWO.runProbe("run", new UriProbeTask(context, uri, (byte) 0));
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
