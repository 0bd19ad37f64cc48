/*
 * Runs the account feature end to end against MemberService, a local HTTP service on a free port
 * that the client reaches through the lighthouse.account.url property. Each test feeds verbs into
 * AccountCommandRunnable and then polls SettingsStore.state until expected lines appear; that
 * state is newline-separated, with a tab between each key and its value. Assertions then compare
 * the service's recorded calls, the entries in TokenStore and any activity started. setUp rebuilds
 * the bridge's static fields and clears stored settings, so each test starts signed out with no
 * cached config.
 */
package com.rf.lighthouse.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.rf.lighthouse.host.MemberService;

import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AccountCommandRunnable;
import unnamed.AccountEnvelope;
import unnamed.AccountSessionManager;
import unnamed.HttpResponse;
import unnamed.PendingSignIn;
import unnamed.SettingsStore;
import unnamed.TokenKey;
import unnamed.TokenStore;
import unnamed.WebProvider;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String EMAIL = "member@example.org";
    private MemberService service;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which baseUrl then carries.
        service = new MemberService().start(0);
        System.setProperty("lighthouse.account.url", service.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This name shows up as the first device line after sign-in.
        Settings.Global.putString(activity.getContentResolver(), "device_name", "Test phone");
        // As MainActivity.onCreate installs the account.
        AccountBridge.activityRef = new WeakReference<>(activity);
        AccountBridge.appContext = activity.getApplicationContext();
        SettingsStore.INSTANCE.install(activity);
        AccountBridge.installed = true;
        AccountKnock.enabled = true;
        // Clears the stored settings, cached config, pending address and code-sent flag held in
        // static state, so nothing carries over between tests.
        SettingsStore.INSTANCE.forget();
        SettingsStore.setConfig(null);
        SettingsStore.setPendingEmail(null);
        SettingsStore.setCodeSent(false);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /** Runs the verb as HostChannel posts it, then idles until every line shows. */
    private void run(String verb, String arg, String... lines) throws InterruptedException {
        // The runnable runs on the test thread, while HTTP replies and main-thread posts finish
        // later, hence the polling in await.
        new AccountCommandRunnable(verb, arg, (byte) 0).run();
        await(lines);
    }

    private void await(String... lines) throws InterruptedException {
        // Polls for up to 5 seconds, idling the main looper on each pass so posted updates land.
        // With no expected lines, containsAll is true at once, so such a run returns after one
        // idle and asserts only what has finished by then.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (lines().containsAll(Arrays.asList(lines))) {
                return;
            }
            // On timeout, the failure message carries the whole state.
            assertTrue("waited for " + Arrays.toString(lines) + " in\n" + SettingsStore.state,
                    System.currentTimeMillis() < end);
            // A short sleep gives background requests time to answer between passes.
            Thread.sleep(10);
        }
    }

    private static List<String> lines() {
        // Each entry is one line, such as "signedIn\t1".
        return Arrays.asList(SettingsStore.state.split("\n"));
    }

    private static String value(String key) {
        for (String line : lines()) {
            if (line.startsWith(key + "\t")) {
                // Returns what follows the key and its tab: "accountId\tacc_1" gives "acc_1"; a
                // key with no line gives null.
                return line.substring(key.length() + 1);
            }
        }
        return null;
    }

    private static long deviceLines() {
        // A device line holds "device", a row index, a name and a final field, separated by tabs.
        return lines().stream().filter(line -> line.startsWith("device\t")).count();
    }

    private void signIn(String email) throws Exception {
        // The spaces around the address check that start trims it.
        run("account.email.start", " " + email + " ", "status\tCodeSent");
        String code = service.codeFor(email);
        // Splitting the code with a space after its third character checks that verify accepts it;
        // success ends with row 0 for this phone.
        run("account.email.verify", code.substring(0, 3) + " " + code.substring(3),
                "status\tSignedIn", "accountLoading\t0", "device\t0\tTest phone\t1");
    }

    /** Signs in a second device over HTTP; returns its access token. */
    private String signInOtherDevice() throws Exception {
        // These calls go straight to the service, bypassing the app's state, so the app sees the
        // second device only on its next reload.
        AccountEnvelope.send("account/signin/email/start", "POST", null, new JSONObject().put("email", EMAIL).toString());
        JSONObject body = new JSONObject().put("email", EMAIL).put("code", service.codeFor(EMAIL))
                .put("device", new JSONObject().put("id", "dev-2").put("name", "Other\tphone"));
        HttpResponse response = AccountEnvelope.send("account/signin/email/verify", "POST", null, body.toString());
        return response.json().getJSONObject("session").getString("accessToken");
    }

    private List<String> callsSince(int mark) {
        List<String> calls = new ArrayList<>(service.calls().subList(mark, service.calls().size()));
        // Config fetches are dropped so the comparisons hold however often config is loaded.
        calls.removeIf(call -> call.equals("GET /config"));
        return calls;
    }

    private Intent nextStarted() {
        // Takes the next started activity from the application's queue, or null when none is
        // queued.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void emailCodeSignsInAndLoadsTheAccount() throws Exception {
        signIn(EMAIL);
        // Exactly three calls: start, verify, then the account load that fills the lines below.
        assertEquals(Arrays.asList("POST /account/signin/email/start", "POST /account/signin/email/verify",
                "GET /account/me"), service.calls());
        assertTrue(lines().containsAll(Arrays.asList("signedIn\t1", "email\t" + EMAIL, "accountId\tacc_1",
                "method\temail", "accountLink\t1", "updates\t1", "codeSent\t0", "pendingEmail\t")));
        assertNotNull(TokenStore.INSTANCE.get(TokenKey.AccessToken));
        assertNotNull(TokenStore.INSTANCE.get(TokenKey.RefreshToken));
        assertTrue(TokenStore.INSTANCE.get(TokenKey.ManageUrl).startsWith("https://list.vendor.example/account?link="));
    }

    @Test
    public void cardAppearLoadsTheConfigOnce() throws Exception {
        run("account.card.appear", "1", "availability\ton", "web\tapple,google", "privacy\t1", "cardShown\t1",
                "cardFromHelp\t1", "configUnavailable\t0");
        // No lines are awaited: the second appear uses the cached config and makes no request.
        run("account.card.appear", "1");
        assertEquals(Collections.singletonList("GET /config"), service.calls());
    }

    @Test
    public void anExpiredTokenIsRefreshedOnceAndTheCallRetried() throws Exception {
        signIn(EMAIL);
        signInOtherDevice();
        String access = TokenStore.INSTANCE.get(TokenKey.AccessToken);
        // The service now refuses the access tokens it issued, while refresh still works.
        service.expireAccessTokens();
        int mark = service.calls().size();
        run("account.pane.appear", "", "device\t1\tOther phone\t0", "accountLoading\t0", "availability\ton");
        // The first load fails, one refresh runs and the load is retried once with the new token.
        assertEquals(Arrays.asList("GET /account/me", "POST /account/session/refresh", "GET /account/me"),
                callsSince(mark));
        assertNotEquals(access, TokenStore.INSTANCE.get(TokenKey.AccessToken));
        assertEquals("1", value("signedIn"));
    }

    @Test
    public void signOutForgetsTheAccountButNotTheDevice() throws Exception {
        signIn(EMAIL);
        // This device id must outlive sign-out, unlike the three account tokens.
        TokenStore.INSTANCE.put(TokenKey.DeviceId, "2f6c3cc4-1a40-4b51-9f22-6f2b2f8d3d11");
        int mark = service.calls().size();
        run("account.signout", "", "signedIn\t0", "status\tIdle", "working\t0");
        assertEquals(Collections.singletonList("POST /account/session/signout"), callsSince(mark));
        assertEquals(0, deviceLines());
        assertEquals("", value("accountId"));
        assertNull(TokenStore.INSTANCE.get(TokenKey.AccessToken));
        assertNull(TokenStore.INSTANCE.get(TokenKey.RefreshToken));
        assertNull(TokenStore.INSTANCE.get(TokenKey.ManageUrl));
        assertNotNull(TokenStore.INSTANCE.get(TokenKey.DeviceId));
    }

    @Test
    public void signOutAllEndsTheOtherSessions() throws Exception {
        signIn(EMAIL);
        String other = signInOtherDevice();
        run("account.signout.all", "", "signedIn\t0", "working\t0", "accountId\t");
        assertTrue(service.calls().contains("POST /account/session/signout-all"));
        HttpResponse response = AccountEnvelope.send("account/me", "GET", other, null);
        assertEquals(401, response.status);
        // The second device's session now answers 401 with error code session_revoked.
        assertEquals("session_revoked", response.errorCode());
    }

    @Test
    public void deleteRemovesTheAccount() throws Exception {
        signIn(EMAIL);
        run("account.delete", "", "signedIn\t0", "working\t0");
        assertTrue(service.calls().contains("DELETE /account"));
        signIn(EMAIL);
        // Signing in again after delete creates a new account, acc_2.
        assertEquals("acc_2", value("accountId"));
    }

    @Test
    public void removeDropsTheOtherDevice() throws Exception {
        signIn(EMAIL);
        signInOtherDevice();
        run("account.pane.appear", "", "device\t1\tOther phone\t0", "accountLoading\t0", "availability\ton");
        int version = SettingsStore.deviceListVersion;
        int mark = service.calls().size();
        // The argument is the list version and a row index; row 1 is the second device, removed by
        // its id, and the list version rises by one.
        run("account.device.remove", version + ":1", "deviceList\t" + (version + 1), "working\t0");
        assertEquals(Collections.singletonList("DELETE /account/devices/dev-2"), callsSince(mark));
        assertEquals(1, deviceLines());
    }

    @Test
    public void updatesAreStoredByTheService() throws Exception {
        signIn(EMAIL);
        run("account.updates", "0", "updates\t0", "working\t0");
        assertTrue(service.calls().contains("POST /account/preferences"));
        int version = SettingsStore.deviceListVersion;
        // Waiting for the next list version ensures the reload finished, so updates 0 comes from
        // the service.
        run("account.pane.appear", "", "deviceList\t" + (version + 1), "accountLoading\t0", "availability\ton");
        assertEquals("0", value("updates"));
    }

    @Test
    public void privacyOpensTheConfiguredPage() throws Exception {
        run("account.privacy", "");
        // With no config loaded there is no privacy page, so nothing opens.
        assertNull(nextStarted());
        run("account.card.appear", "0", "privacy\t1");
        run("account.privacy", "");
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://list.vendor.example/privacy"), intent.getData());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void manageOpensTheFallbackOrTheStoredLink() throws Exception {
        run("account.manage", "", "configUnavailable\t0", "availability\ton");
        // Signed out, manage falls back to the preferences page.
        assertEquals(Uri.parse("https://list.vendor.example/preferences?view=account"), nextStarted().getData());
        signIn(EMAIL);
        String link = TokenStore.INSTANCE.get(TokenKey.ManageUrl);
        // Signed in, it opens the link stored at sign-in; manageOpening back at 0 marks the open
        // as done.
        run("account.manage", "", "manageOpening\t0");
        assertEquals(Uri.parse(link), nextStarted().getData());
    }

    @Test
    public void webSignInStartsTheBrowserWithAChallenge() throws Exception {
        run("account.card.appear", "1", "availability\ton");
        run("account.web", "apple", "status\tBrowser");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Uri uri = intent.getData();
        assertEquals("list.vendor.example", uri.getHost());
        assertEquals("/subscribe/web", uri.getPath());
        assertEquals("apple", uri.getQueryParameter("provider"));
        assertEquals("S256", uri.getQueryParameter("code_challenge_method"));
        // This extra marks a Custom Tabs launch.
        assertTrue(intent.getExtras().containsKey("android.support.customtabs.extra.SESSION"));
        // The pending sign-in is stored as newline-separated fields, the second being the PKCE
        // verifier.
        String verifier = TokenStore.INSTANCE.get(TokenKey.Pending).split("\n")[1];
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes("UTF-8"));
        // The S256 challenge is the SHA-256 of the verifier's UTF-8 bytes, encoded URL-safe Base64
        // without padding.
        assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(digest),
                uri.getQueryParameter("code_challenge"));
        PendingSignIn pending = AccountSessionManager.loadPendingSignIn(true);
        assertEquals(WebProvider.Apple, pending.provider);
        assertEquals(verifier, pending.verifier);
        // The pending sign-in also records the task that started it.
        assertEquals(Integer.valueOf(activity.getTaskId()), pending.taskId);
        run("account.web.cancel", "", "status\tIdle");
        assertNull(TokenStore.INSTANCE.get(TokenKey.Pending));
    }

    @Test
    public void aDismissedCardComesBackOnlyFromHelp() throws Exception {
        run("account.card.appear", "0", "cardShown\t1", "configUnavailable\t0");
        // After a dismiss, appear with 0 keeps the card hidden; only appear with 1, which sets
        // cardFromHelp, shows it again.
        run("account.card.dismiss", "", "cardShown\t0", "cardFromHelp\t0");
        run("account.card.appear", "0", "cardShown\t0");
        run("account.card.appear", "1", "cardShown\t1", "cardFromHelp\t1");
    }

    @Test
    public void malformedAddressesAndCodesSendNothing() throws Exception {
        for (String email : new String[]{"member@example", "member@@example.org", "mem ber@example.org",
                "member@.example.org"}) {
            // Resetting status before each try makes each InvalidEmail come from that address
            // alone.
            SettingsStore.setStatus(unnamed.AuthStatus.Idle);
            run("account.email.start", email, "status\tInvalidEmail");
        }
        // No code was requested, so verify sends nothing and the status stays InvalidEmail.
        run("account.email.verify", "123456");
        assertEquals("InvalidEmail", value("status"));
        assertEquals(Collections.emptyList(), service.calls());
        run("account.email.start", EMAIL, "status\tCodeSent");
        run("account.email.verify", "12345", "status\tInvalidCode");
        // The five-digit code is refused locally, so the only call is the start.
        assertEquals(1, service.calls().size());
    }

    @Test
    public void serviceErrorsShowAndThePaneRecovers() throws Exception {
        run("account.email.start", EMAIL, "status\tCodeSent", "codeSent\t1", "pendingEmail\t" + EMAIL);
        String code = service.codeFor(EMAIL);
        // Any six-digit value other than the real code.
        String wrong = code.equals("000000") ? "111111" : "000000";
        run("account.email.verify", wrong, "status\tInvalidCode");
        // Reopening the pane clears the error and shows the code still pending.
        run("account.pane.appear", "", "status\tCodeSent", "availability\ton");
        for (int i = 2; i <= 5; i++) {
            run("account.email.start", EMAIL, "status\tCodeSent");
        }
        // After five accepted starts, the service answers the sixth with a rate limit.
        run("account.email.start", EMAIL, "status\tRateLimited");
        run("account.email.cancel", "", "status\tIdle", "codeSent\t0", "pendingEmail\t");
        SettingsStore.setConfig(null);
        // The socket closes at the end of the try, leaving a port with nothing listening, so the
        // next start fails with NetworkError.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("lighthouse.account.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        run("account.email.start", EMAIL, "status\tNetworkError");
        // With config cleared and the service unreachable, the pane shows config unavailable and
        // status Idle.
        run("account.pane.appear", "", "status\tIdle", "configUnavailable\t1");
    }

    @Test
    public void availabilityFollowsTheAppsList() throws Exception {
        service.config = MemberService.defaultConfig();
        service.config.remove("apps");
        // Without an apps list, availability is unknown; a list naming only ios turns it off.
        run("account.pane.appear", "", "availability\tunknown");
        // Clearing the cached config forces the changed one to be fetched.
        SettingsStore.setConfig(null);
        service.config = new JSONObject(MemberService.defaultConfig().toString().replace("\"android\"]", "\"ios\"]"));
        run("account.pane.appear", "", "availability\toff");
    }

    @Test
    public void anEndedSessionAsksToSignInAgain() throws Exception {
        signIn(EMAIL);
        // The second device ends every session, including this one.
        AccountEnvelope.send("account/session/signout-all", "POST", signInOtherDevice(), "{}");
        int mark = service.calls().size();
        run("account.pane.appear", "", "status\tSignInAgain", "signedIn\t0", "accountLoading\t0", "availability\ton");
        // A revoked session is not refreshed: a single load, then both tokens are cleared and
        // status is SignInAgain.
        assertEquals(Collections.singletonList("GET /account/me"), callsSince(mark));
        assertNull(TokenStore.INSTANCE.get(TokenKey.AccessToken));
        assertNull(TokenStore.INSTANCE.get(TokenKey.RefreshToken));

        signIn(EMAIL);
        service.stop();
        // A new service knows none of the issued tokens, so both the load and the refresh fail.
        service = new MemberService().start(0);
        System.setProperty("lighthouse.account.url", service.baseUrl());
        run("account.pane.appear", "", "status\tSignInAgain", "signedIn\t0", "accountLoading\t0");
        assertEquals(Arrays.asList("GET /account/me", "POST /account/session/refresh"), callsSince(0));
        assertNull(TokenStore.INSTANCE.get(TokenKey.AccessToken));
    }

    @Test
    public void guardsSendNothing() throws Exception {
        // Signed out, these verbs finish without any request.
        run("account.signout", "", "signedIn\t0");
        run("account.signout.all", "");
        run("account.updates", "1");
        run("account.privacy", "");
        assertEquals(Collections.emptyList(), service.calls());
        signIn(EMAIL);
        signInOtherDevice();
        run("account.pane.appear", "", "device\t1\tOther phone\t0", "accountLoading\t0", "availability\ton");
        int version = SettingsStore.deviceListVersion;
        int mark = service.calls().size();
        // Row 0, this phone's own line, and a stale list version are both refused.
        run("account.device.remove", version + ":0");
        run("account.device.remove", (version - 1) + ":1");
        // Neither name is a web provider the app starts.
        run("account.web", "microsoft");
        run("account.web", "email");
        assertEquals(Collections.emptyList(), callsSince(mark));
        assertEquals("SignedIn", value("status"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(TokenStore.INSTANCE.get(TokenKey.Pending));
    }
}
