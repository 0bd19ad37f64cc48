/*
 * Holds the account's fields in a singleton, and every write to a delegated field or to
 * pendingEmail calls rebuild, which serializes all of them into the state string under a lock.
 * install loads the saved snapshot and the presence of stored tokens at startup, commit writes the
 * snapshot to the "account" preferences, and forget clears the snapshot, tokens and flags. Because
 * each assignment rebuilds on its own, a sequence of writes such as forget produces one rebuild
 * per field.
 */
package unnamed

import android.app.Activity
import android.content.Context
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The account as the core sees it. Every change rebuilds [state], the answer to
 * `account.state`: one `key<TAB>value` line per field, then one line per device.
 */
object SettingsStore {
    /**
     * Serializes rebuilds so that writes from different threads never interleave their reads of
     * the fields; state is volatile, so readers see the latest whole string.
     */
    private val lock = Any()

    @JvmField @Volatile var state: String = ""
    /** The version of the device list shown; a removal names it. */
    @JvmField @Volatile var deviceListVersion: Int = 0

    /**
     * SupervisorJob keeps one failing child from cancelling the others, and work launched here
     * runs on the main thread.
     */
    @JvmStatic val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Each delegated property calls rebuild after every assignment, even one that stores the same
     * value.
     */
    private fun <T> field(initial: T) = Delegates.observable(initial) { _, _, _ -> rebuild() }

    @JvmStatic var status: AuthStatus by field(AuthStatus.Idle)
    @JvmStatic var error: String? by field(null)
    @JvmStatic var isWorking: Boolean by field(false)
    @JvmStatic var isCodeSent: Boolean by field(false)
    @get:JvmName("hasSession")
    @JvmStatic var hasSession: Boolean by field(false)
    @JvmStatic var hasAccountLink: Boolean by field(false)
    @JvmStatic var isManageOpening: Boolean by field(false)
    @JvmStatic var snapshot: AuthSnapshot? by field(null)
    @JvmStatic var awaiting: Boolean by field(false)
    @JvmStatic var pendingToken: String? by field(null)
    @JvmStatic var cardShown: Boolean by field(false)
    @JvmStatic var isCardFromHelp: Boolean by field(false)
    @JvmStatic var config: AccountConfig? by field(null)
    @JvmStatic var accountState: AccountState? by field(null)
    var accountLoading: Boolean by field(false)
    var configurationUnavailable: Boolean by field(false)
    var accountForgotten: Boolean by field(false)
    var devicesForgotten: Boolean by field(false)

    /** The address the code was sent to; `account.email.verify` reads it. */
    @JvmStatic var pendingEmail: String?
        get() = AccountSessionManager.pendingEmail
        set(value) {
            // pendingEmail lives in AccountSessionManager rather than in a delegate, so this
            // setter has to rebuild by hand.
            AccountSessionManager.pendingEmail = value
            rebuild()
        }

    val hasAccount: Boolean get() = snapshot != null
    val devices: List<*>? get() = accountState?.devices

    @JvmStatic fun isBusy(): Boolean = status == AuthStatus.Sending
    @JvmStatic fun isSignedIn(): Boolean = hasSession

    /**
     * deviceListVersion is not a delegate, so rebuild is called here for the deviceList line to
     * change.
     */
    fun bumpDeviceList() {
        deviceListVersion++
        rebuild()
    }

    /**
     * Fills state once before any field is set; it runs after the delegates above are created,
     * which rebuild reads.
     */
    init {
        rebuild()
    }

    private fun rebuild() {
        synchronized(lock) {
            val config = config
            val snapshot = snapshot
            val account = accountState
            // Enabled providers in a fixed order; with no config the list is empty and the web
            // line holds an empty value.
            val web = listOfNotNull(
                "apple".takeIf { config?.apple == true },
                "google".takeIf { config?.google == true },
                "microsoft".takeIf { config?.microsoft == true })
            val fields = listOf(
                "status" to status.name,
                "pendingEmail" to AccountSessionManager.pendingEmail,
                "codeSent" to isCodeSent,
                "signedIn" to hasSession,
                "working" to isWorking,
                "error" to error,
                "cardShown" to cardShown,
                "cardFromHelp" to isCardFromHelp,
                "manageOpening" to isManageOpening,
                "accountLoading" to accountLoading,
                "configUnavailable" to configurationUnavailable,
                "availability" to config?.memberReachable?.name?.lowercase(),
                "notice" to config?.signInNotice,
                "web" to web.joinToString(","),
                "privacy" to (config?.privacyUrl != null),
                "method" to snapshot?.method?.id,
                "accountId" to snapshot?.serverAccount,
                "name" to snapshot?.displayName,
                "email" to snapshot?.email,
                "verified" to (snapshot?.verified == true),
                "avatar" to snapshot?.avatarUrl,
                "accountLink" to hasAccountLink,
                "updates" to account?.generalEmails,
                "accountForgotten" to accountForgotten,
                "devicesForgotten" to devicesForgotten,
                "deviceList" to deviceListVersion)
            // Each line is key, tab, value, e.g. status Idle gives "status\tIdle" and a null error
            // gives "error\t" with nothing after the tab.
            val lines = fields.map { (key, value) -> key + "\t" + text(value) }.toMutableList()
            // Device lines follow the fields in list order, indexed from 0: device, index, name,
            // current, separated by tabs.
            account?.devices?.forEachIndexed { index, device ->
                device as AccountDevice
                lines.add("device\t$index\t${text(device.name)}\t${text(device.current)}")
            }
            state = lines.joinToString("\n")
        }
    }

    /**
     * Booleans become 1 or 0, and tabs and line breaks inside other values become spaces, so a
     * value can never split a line or a column.
     */
    private fun text(value: Any?): String = when (value) {
        null -> ""
        is Boolean -> if (value) "1" else "0"
        else -> value.toString().replace('\t', ' ').replace('\r', ' ').replace('\n', ' ')
    }

    /** Keeps the snapshot across restarts. */
    @JvmStatic fun commit() {
        // Without the application context that install sets, nothing is saved.
        val prefs = LighthouseAccount.appContext?.getSharedPreferences("account", Context.MODE_PRIVATE) ?: return
        val snapshot = snapshot
        // clear drops every earlier key first, so a null snapshot leaves no method key and install
        // then restores no snapshot.
        val editor = prefs.edit().clear()
        if (snapshot != null) {
            editor.putString("method", snapshot.method?.id)
                .putString("serverAccount", snapshot.serverAccount)
                .putString("displayName", snapshot.displayName)
                .putString("email", snapshot.email)
                .putString("avatarUrl", snapshot.avatarUrl)
            // verified is stored only when known, so install can tell an unknown value, null, from
            // false by checking contains.
            if (snapshot.verified != null) editor.putBoolean("verified", snapshot.verified)
        }
        editor.apply()
    }

    @JvmStatic fun install(activity: Activity) {
        val context = activity.applicationContext
        LighthouseAccount.appContext = context
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        LighthouseAccount.appVersion = info.versionName ?: ""
        LighthouseAccount.appBuild = info.longVersionCode.toString()
        val prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE)
        // An absent or unrecognized method id leaves the snapshot null and discards the other
        // saved fields.
        val method = WebProviderLookup.fromId(prefs.getString("method", null))
        snapshot = if (method == null) null else AuthSnapshot(method,
            prefs.getString("serverAccount", null), prefs.getString("displayName", null),
            if (prefs.contains("verified")) prefs.getBoolean("verified", false) else null,
            prefs.getString("email", null), prefs.getString("avatarUrl", null))
        // A session counts only when both tokens are stored; either one alone gives hasSession
        // false.
        hasSession = TokenStore.get(TokenKey.AccessToken) != null && TokenStore.get(TokenKey.RefreshToken) != null
        hasAccountLink = TokenStore.get(TokenKey.ManageUrl) != null
    }

    /** Forgets the account and its session on this device. */
    @JvmStatic fun forget() {
        // Setting snapshot to null before commit makes commit empty the saved preferences.
        snapshot = null
        commit()
        accountState = null
        TokenStore.remove(TokenKey.AccessToken)
        TokenStore.remove(TokenKey.RefreshToken)
        TokenStore.remove(TokenKey.ManageUrl)
        // Bumped so the deviceList line changes; the increment itself does not rebuild, and the
        // next assignment carries the new version into state.
        deviceListVersion++
        hasSession = false
        hasAccountLink = false
        isWorking = false
        // An empty error string is written to state the same way as null.
        error = ""
        status = AuthStatus.Idle
    }
}
