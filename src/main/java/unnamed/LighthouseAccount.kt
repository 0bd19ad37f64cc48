/*
 * Keeps app-wide account state and talks to the account service. Callers set the version fields
 * and appContext, which buildDeviceInfo reads into a device-description JSON. request runs
 * AccountEnvelope.send on the IO dispatcher, and fetchConfig uses it to turn the config response
 * into an AccountConfig, returning null when the call fails, the status is not 200 or the body
 * does not parse. Without appContext, the device name falls back to manufacturer and model.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Suppress("MagicNumber")
object LighthouseAccount {
    // CONFIG

    @JvmField
    var appVersion = ""
    var appBuild = ""

    /**
     * Volatile so a context set on one thread is seen when buildDeviceInfo runs on another.
     */
    @Volatile
    var appContext: Context? = null

    /**
     * Computed on first access and cached for the object's lifetime; the result is cast to String.
     */
    val deviceId: String by lazy { StartupTask(0).initialize() as String }

    // DEVICE

    @JvmStatic
    fun buildDeviceInfo(): JSONObject {
        val json = JSONObject()
        json.put("id", deviceId)
        json.put("app", "lighthouse")
        json.put("platform", "android")
        json.put("channel", "direct")
        json.put("appVersion", appVersion)
        json.put("locale", Locale.getDefault().toLanguageTag())
        json.put("timezone", TimeZone.getDefault().id)

        // The user-chosen device name wins; otherwise fall back to manufacturer and model.
        val settingsName = appContext?.let { context ->
            runCatching { Settings.Global.getString(context.contentResolver, "device_name") }.getOrNull()
        }
        // A blank settings name trims to empty and becomes null, so the Build fallback is used;
        // either result is capped at 100 characters.
        val name = (settingsName?.trim()?.ifEmpty { null }
            ?: "${Build.MANUFACTURER} ${Build.MODEL}".trim()).take(100)
        // Left out only when both the settings name and the manufacturer-model string are empty.
        if (name.isNotEmpty()) json.put("name", name)

        // Sent only when set, whereas appVersion is always sent, even when empty.
        if (appBuild.isNotEmpty()) json.put("appBuild", appBuild)
        json.put("osVersion", getOsVersion())
        return json
    }

    // HTTP

    suspend fun request(method: String, path: String, body: String? = null): HttpResponse =
        withContext(Dispatchers.IO) {
            AccountEnvelope.send(path, method, null, body)
        }

    /**
     * Capped at 60 characters.
     */
    fun getOsVersion(): String =
        "Android ${Build.VERSION.RELEASE}".take(60)

    // CONFIG FETCH

    suspend fun fetchConfig(): AccountConfig? {
        // Any exception is logged by class name only, and the return inside getOrElse exits
        // fetchConfig with null.
        val http = runCatching {
            request("GET", "config")
        }.onFailure { e ->
            Log.i("LighthouseAccount", "/config unreachable — ${e.javaClass.simpleName}")
        }.getOrElse { return null }
        if (http.status != 200) {
            Log.i("LighthouseAccount", "/config → HTTP ${http.status}, the app's own texts stay")
            return null
        }
        val json = http.json() ?: return null

        // Prefers accountMethods.web and falls back to a top-level webMethods object.
        val webMethods = json.optJSONObject("accountMethods")?.optJSONObject("web")
            ?: json.optJSONObject("webMethods")

        val apps = json.optJSONArray("apps")
        // Example: if apps is missing, the result is Unknown; with the lighthouse entry on android
        // and channels {"android":["store"]}, it is Off; with ["direct"], it is On.
        val availability = if (apps != null) {
            val appObjects = (0 until apps.length()).mapNotNull { apps.optJSONObject(it) }
            val app = appObjects.firstOrNull { JsonParsing.optTrimmedString(it, "slug") == "lighthouse" }
            var state = ChannelAvailability.Off
            if (app != null && "android" in JsonParsing.toStringList(app.optJSONArray("platforms"))) {
                val channels = app.optJSONObject("channels")
                if (channels != null) {
                    val androidChannels = channels.optJSONArray("android")
                    // No channel list for android means every channel is allowed.
                    if (androidChannels == null || "direct" in JsonParsing.toStringList(androidChannels)) {
                        state = ChannelAvailability.On
                    }
                } else {
                    // When there is no channels object at all, the channel counts as allowed.
                    state = ChannelAvailability.On
                }
            }
            state
        } else {
            ChannelAvailability.Unknown
        }

        // accountMethodsPresent only checks that the key exists; apple, google and microsoft
        // default to false when no web methods are found.
        return AccountConfig(
            signInNotice = JsonParsing.optTrimmedString(json, "signInNotice")?.trim()
                ?.takeIf { it.isNotEmpty() },
            privacyUrl = JsonParsing.parseHttpsUrl(json.opt("privacyUrl")),
            preferencesUrl = JsonParsing.parseHttpsUrl(json.opt("preferencesUrl")),
            accountUrl = JsonParsing.parseHttpsUrl(json.opt("accountUrl")),
            accountMethodsPresent = json.has("accountMethods"),
            apple = webMethods?.optBoolean("apple", false) ?: false,
            google = webMethods?.optBoolean("google", false) ?: false,
            microsoft = webMethods?.optBoolean("microsoft", false) ?: false,
            memberReachable = availability,
        )
    }
}
