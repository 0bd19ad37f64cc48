package unnamed

import android.util.Log
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// The account calls that the screens start: the account itself,
// signing out and the service configuration. They talk to the service
// through `AccountService` only.
object AccountCoroutine
{
    /** Starts the account load (0), the sign-out (1) or the configuration load (2). */
    @JvmStatic
    fun launch(kind: Int): Job = SettingsStore.scope.launch {
        when (kind) {
            0 -> loadAccount()
            1 -> signOut()
            else -> loadConfig()
        }
    }

    /** `GET /account/me`: a good answer is handed on as the account,
     *  any other status is logged, a failure is reported. The loading
     *  state ends in every case. */
    suspend fun loadAccount() {
        try {
            val response = AccountService.request("GET", "account/me", null)
            val json = response.json()
            val status = response.status
            if (status == 200 && json != null) {
                AccountManager.applyAccount(json)
            } else {
                Log.i("LighthouseAccount",
                    "GET /account/me → HTTP $status (${response.errorCode()})")
            }
        } catch (error: Exception) {
            // Errors thrown by the request, such as an unreachable service or an ended session,
            // all land here.
            AccountManager.reportFailure(error, "GET /account/me", false)
        } finally {
            // Runs also when the request throws, so the loading state never stays on.
            SettingsStore.accountLoading = false
        }
    }

    /** `POST /account/session/signout`, then the local forgetting,
     *  whether or not the service answered. */
    suspend fun signOut() {
        // 1. Ask the service to close the session.
        try {
            // Goes through the token layer, so a 401 is refreshed and retried once; a revoked
            // session throws and is caught below.
            val response = AccountService.request(
                "POST", "account/session/signout", "{}")
            Log.i("LighthouseAccount",
                "POST /account/session/signout → HTTP ${response.status}")
        } catch (error: Exception) {
            Log.i(
                "LighthouseAccount",
                "sign out — no answer from the service, forgotten anyway")
        }

        // 2. Forget locally — no answer changes the forgetting.
        val store = SettingsStore
        // Clears only when something is stored.
        if (store.hasAccount
            || store.devices != null)
        {
            store.forget()
        }
        // Both flags are reset even when nothing was stored.
        store.devicesForgotten = false
        store.accountForgotten = false
        Log.i("LighthouseAccount",
            "sign out — account and session forgotten on this device")
    }

    /** Reads the service configuration. Without an answer only the
     *  unavailability is remembered; with one, the configuration is
     *  stored and logged. */
    suspend fun loadConfig() {
        val config = LighthouseAccount.fetchConfig()
        // Reset before the check, so it ends whether or not a configuration came back.
        AccountSessionManager.signInInProgress = false
        if (config == null)
        {
            SettingsStore.configurationUnavailable = true
        } else {
            SettingsStore.configurationUnavailable = false
            SettingsStore.config = config
            val platform = config.memberReachable.name.lowercase()
            // Maps true to "yes" and false to "no" for the log line.
            val yesNo = fun(on: Boolean) = if (on) "yes" else "no" // pure mapping, no side effect
            Log.i("LighthouseAccount",
                "/config read (lighthouse on android $platform" +
                ", web Apple ${yesNo(config.apple)}" +
                ", web Google ${yesNo(config.google)}" +
                ", web Microsoft ${yesNo(config.microsoft)}" +
                ", accounts v1 ${yesNo(config.accountMethodsPresent)})")
        }
    }
}
