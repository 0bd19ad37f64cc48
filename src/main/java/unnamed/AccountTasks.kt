/*
 * Coroutine bodies for the account that Java code starts: a sign-in call, a device removal or
 * e-mail preference update, and opening the account link. Each one is a suspend function of the
 * scope, and the completion argument is not kept. They share SettingsStore, whose account state
 * they replace with a new one.
 */
package unnamed

import android.content.Context
import android.util.Log
import java.util.function.Function
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

// The account's coroutine bodies that Java starts with `JobLauncher.launch`.

/** An unauthenticated sign-in call; its answer goes to [callback]. */
class SignInRequest(
    private val path: String,
    private val body: JSONObject,
    private val label: String,
    private val callback: Function<Any?, Any?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val response = try {
            LighthouseAccount.request("POST", path, body.toString())
        } catch (e: Exception) {
            Log.i("LighthouseAccount", "$label — network: ${e.javaClass.simpleName}")
            SettingsStore.status = AuthStatus.NetworkError
            return
        }
        callback.apply(response)
    }
}

/** Kind 0 removes the device [arg]; kind 1 sends the e-mail preferences [arg]. */
class AccountRequestTask(
    private val arg: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val settings = SettingsStore
        if (kind.toInt() == 0) {
            // call gives null for a failure it has already shown, and the stored state then keeps
            // the device.
            AccountManager.call("DELETE", "account/devices/$arg", null) ?: return
            settings.accountState = settings.accountState?.withoutDevice(arg)
            settings.bumpDeviceList()
        } else {
            val general = AccountManager.call("POST", "account/preferences", arg)
                ?.json()?.optJSONObject("email")?.optBoolean("general") ?: return
            val state = settings.accountState ?: return
            // Only generalEmails takes the new value; the other fields are reused from the current
            // state.
            settings.accountState = AccountState(state.source, state.topics, state.devices, general, state.manageUrl)
        }
    }
}

/** Opens the account link stored at sign-in, or [url] when it does not open. */
class ManageLinkTask(
    private val link: String,
    private val context: Context,
    private val url: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // The fallback url is tried only when no app opens the stored link.
            if (!AccountManager.openUrl(context, link)) AccountManager.openUrl(context, url)
        } finally {
            // The flag is cleared in finally, so it is also reset when opening throws.
            SettingsStore.isManageOpening = false
        }
    }
}
