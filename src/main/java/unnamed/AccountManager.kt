package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.launch
import org.json.JSONObject

// The account calls that need the session, started by the account verbs.
object AccountManager {
    @JvmField val settings = SettingsStore

    /** One call on the account while signed in; a 200 logs [okLog] and runs [cb]. */
    @JvmStatic
    fun request(method: String, path: String, body: String?, okLog: String, cb: Runnable) {
        if (!SettingsStore.isSignedIn() || settings.isWorking) return
        settings.error = null
        settings.isWorking = true
        settings.scope.launch {
            if (call(method, path, body) != null) {
                Log.i("LighthouseAccount", okLog)
                cb.run()
            }
        }
    }

    /** The 200 answer of one call, or null once the failure is shown; the work ends either way. */
    suspend fun call(method: String, path: String, body: String?): HttpResponse? {
        try {
            val response = AccountService.request(method, path, body)
            if (response.status == 200) return response
            settings.error = response.errorCode().ifEmpty { "HTTP ${response.status}" }
        } catch (e: Exception) {
            reportFailure(e, "$method /$path", true)
        } finally {
            settings.isWorking = false
        }
        return null
    }

    /** Opens the link in a browser; false when nothing can open it. */
    @JvmStatic
    fun openUrl(context: Context, url: String): Boolean = try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: ActivityNotFoundException) {
        Log.i("LighthouseAccount", "no app opens ${Uri.parse(url).host}")
        false
    }

    /** Loads the account while signed in, once at a time. */
    @JvmStatic
    fun refresh() {
        if (!SettingsStore.isSignedIn() || settings.accountLoading) return
        settings.accountLoading = true
        AccountCoroutine.launch(0)
    }

    @JvmStatic
    fun onSignedIn() = refresh()

    /** Keeps the answer of `GET account/me`: the account, its e-mail topics and its devices. */
    fun applyAccount(json: JSONObject) {
        val email = json.optJSONObject("email")
        val topics = LinkedHashMap<String, Boolean>()
        email?.keys()?.forEach { topics[it] = email.optBoolean(it) }
        val devices = ArrayList<AccountDevice>()
        val list = json.optJSONArray("devices")
        for (i in 0 until (list?.length() ?: 0)) {
            val device = list!!.optJSONObject(i) ?: continue
            val id = JsonParsing.optTrimmedString(device, "id") ?: continue
            devices.add(AccountDevice(id, device.optString("name"), device.optBoolean("current")))
        }
        settings.accountState = AccountState(AccountParser.parse(json.optJSONObject("account")), topics, devices,
            email?.optBoolean("general") ?: false, JsonParsing.parseHttpsUrl(json.opt("manageUrl")))
        settings.bumpDeviceList()
    }

    /** Logs a failed call; an ended session signs out, a shown one sets the error. */
    fun reportFailure(e: Exception, what: String, shown: Boolean) {
        Log.i("LighthouseAccount", "$what failed — ${e.javaClass.simpleName}")
        if (e === SessionEnded || e === MissingRefreshTokenException) {
            AccountService.endSession()
        } else if (shown && e is Unreachable) {
            settings.error = "network"
        } else if (shown && e is HttpFailure) {
            settings.error = e.code
        }
    }
}
