package unnamed

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.json.JSONObject

// The HTTP layer of the account: the access token and its renewal
// through the refresh token, one retry after a refresh on a 401, and
// forgetting the stored tokens once the session has ended. Failed
// attempts are logged with status and the service's error code,
// never with tokens.
object AccountService
{
    val mutex = Mutex()

    /** A valid access token. Callers wait in line for it. A forced
     *  refresh names the stale token it is meant to replace. */
    suspend fun fetchAccessToken(forceRefresh: Boolean, staleToken: String?): String {
        // Locked before the try, so a lock that never succeeds is never unlocked.
        mutex.lock()
        try {
            // The token work runs on IO while the lock is held, so only one caller refreshes at a
            // time.
            return withContext(Dispatchers.IO) {
                fetchTokenWork(forceRefresh, staleToken)
            }
        } finally {
            mutex.unlock()
        }
    }

    /** One request with the access token added. A 401 is answered with
     *  a refreshed token and one more attempt — only once. A revoked
     *  session, or a 401 after the refresh too, forgets the stored
     *  tokens and throws. */
    suspend fun request(
        method: String,
        /** Path relative to the service, such as `account/me`. */
        path: String,
        /** JSON body, or null for none. */
        body: String?,
    ): HttpResponse {
        // Device paths are shortened in logs, so "GET account/devices/abc" logs as "GET
        // /account/devices/…".
        val whatExplains = "$method /${
            if (path.startsWith("account/devices/"))
                "account/devices/…" else path
        }"
        val token = fetchAccessToken(forceRefresh = false, staleToken = null)
        val first = send(method, path, body, token, whatExplains)
        // Every status but 401, errors included, goes back to the caller unchanged.
        if (first.status != 401) return first

        // A revoked session is not renewed: the tokens are forgotten.
        if (first.errorCode() == "session_revoked") {
            Log.i("LighthouseAccount", "$whatExplains → 401 session_revoked")
            // `clearStoredTokens` returns the error rather than throwing it, so it is thrown here.
            throw clearStoredTokens()
        }
        Log.i(
            "LighthouseAccount",
            "$whatExplains → 401 ${first.errorCode()} — refresh and retry once")
        // Names the token that just failed, so the forced refresh replaces exactly that one.
        val refreshed = fetchAccessToken(forceRefresh = true, staleToken = token)
        val second = send(method, path, body, refreshed, whatExplains)
        // No third attempt: a second 401 ends the session.
        if (second.status != 401) return second
        Log.i("LighthouseAccount",
            "$whatExplains → 401 ${second.errorCode()} after the refresh too")
        throw clearStoredTokens()
    }

    /** A single attempt; any failure on the way but cancellation is
     *  logged and turned into `Unreachable`. */
    suspend fun send(
        method: String, path: String, body: String?,
        accessToken: String, whatExplains: String,
    ): HttpResponse = try {
        withContext(Dispatchers.IO) {
            AccountEnvelope.send(path, method, accessToken, body)
        }
    } catch (error: Exception) {
        // A cancelled caller stops here; that is no network failure.
        if (error is CancellationException) throw error
        Log.i("LighthouseAccount",
            "$whatExplains — network: ${error.javaClass.simpleName}")
        // Only the exception's class name is logged; the cause is not attached to `Unreachable`.
        throw Unreachable()
    }

    /** Forgets the stored tokens and the manage link; returns the error
     *  the caller throws for the ended session. */
    suspend fun clearStoredTokens(): Throwable {
        TokenStore.remove(TokenKey.AccessToken)
        TokenStore.remove(TokenKey.RefreshToken)
        TokenStore.remove(TokenKey.ManageUrl)

        withContext(Dispatchers.Default) {
            endSession()
        }
        // Returned, not thrown, so each caller writes `throw clearStoredTokens()`.
        return SessionEnded
    }

    /** `POST /account/session/refresh` with the stored refresh token and
     *  the device id; stores the new token pair and returns the new
     *  access token. A 401 ends the session locally; any other status,
     *  or a 200 without a session, is thrown as `HttpFailure`. */
    suspend fun refreshSession(): String {
        // Without a stored refresh token this throws before any network call.
        val refresh = TokenStore.get(TokenKey.RefreshToken)
            ?: throw MissingRefreshTokenException
        val body = JSONObject()
            .put("refreshToken", refresh)
            .put("deviceId", LighthouseAccount.deviceId)
            .toString()

        val response = try {
            // Uses `LighthouseAccount.request`, not this object's `request`, so a 401 here cannot
            // start another refresh and retry.
            LighthouseAccount.request(
                "POST", "account/session/refresh", body)
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            Log.i("LighthouseAccount",
                "session refresh — network: ${error.javaClass.simpleName}")
            throw Unreachable()
        }
        if (response.status != 200) {
            if (response.status == 401) {
                Log.i("LighthouseAccount",
                    "refresh → 401 ${response.errorCode()} — session ended")
                throw clearStoredTokens()
            } else {
                Log.i("LighthouseAccount",
                    "refresh → HTTP ${response.status} (${response.errorCode()})")
            }
            // Reached for every status other than 200 and 401.
            throw HttpFailure(response.status, response.errorCode())
        }
        val sessionJson = response.json()?.optJSONObject("session")
        // A missing session or field yields an empty string, so the check below covers all of
        // these cases.
        val returned = sessionJson?.optString("accessToken").orEmpty()
        val newRefresh = sessionJson?.optString("refreshToken").orEmpty()
        // Both tokens must be present; a single token is treated like no session.
        val session = if (returned.isNotEmpty() && newRefresh.isNotEmpty())
            SessionTokens(returned, newRefresh) else null
        if (session == null) {
            // A 200 without a complete session is a service defect.
            Log.i("LighthouseAccount",
                "refresh → 200 without session — service defect")
            throw HttpFailure(200, "no_session")
        }
        // Store the new pair.
        TokenStore.put(TokenKey.RefreshToken, session.refreshToken)
        TokenStore.put(TokenKey.AccessToken, session.accessToken)
        Log.i("LighthouseAccount", "session refreshed")
        return session.accessToken
    }

    /** The token to send: the stored one, unless a forced refresh finds the stale one still
     *  stored (or none at all), which is then renewed. */
    private suspend fun fetchTokenWork(forceRefresh: Boolean, staleToken: String?): String {
        val stored = TokenStore.get(TokenKey.AccessToken)
        if (stored != null && (!forceRefresh || stored != staleToken)) return stored
        return refreshSession()
    }

    /** The session has ended: the account is to be signed in again. */
    fun endSession() {
        SettingsStore.hasSession = false
        SettingsStore.hasAccountLink = false
        SettingsStore.status = AuthStatus.SignInAgain
    }
}
