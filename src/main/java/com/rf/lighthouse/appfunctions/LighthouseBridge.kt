/*
 * Runs a named tool in the native core and turns its JSON answer into a LighthouseResult. A call
 * builds a JSON request from named arguments and refuses early if the native library cannot be
 * reached. Otherwise it checks the tool table the first time through, makes sure the window is up,
 * then invokes the core with a timeout and parses the answer. Pictures in the answer are written
 * to a cache folder and returned as read grants on content URIs, and the raw JSON passed back has
 * the images removed. The only shared state is the flag that skips the tool check once it has run.
 */
package com.rf.lighthouse.appfunctions

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.util.Log
import androidx.appfunctions.AppFunctionUriGrant
import com.rf.lighthouse.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * The bridge into the native core.
 *
 * This object only moves a tool call across the JNI boundary and moves the answer back.
 */
internal object LighthouseBridge {

    /** Whether the native tool table has already been compared with the declared functions. */
    @Volatile
    private var toolsChecked = false

    /**
     * Compare the native core's own tool table with the [LighthouseAppFunctions] methods, and
     * log how many tools the core ports and which of them have no declared function.
     */
    private fun checkTools() {
        // The flag is set before the table is read, so a table that cannot be fetched or parsed is
        // not tried again on later calls.
        toolsChecked = true
        val json = runCatching {
            JSONObject(String(LighthouseNative.nativeTools(), Charsets.UTF_8))
        }.getOrNull() ?: return

        val declared = LighthouseAppFunctions::class.java.declaredMethods.map { it.name }.toSet()
        val ported = List(json.getJSONArray("ported").length()) { json.getJSONArray("ported").getString(it) }.toSet()
        // Compares by plain method name, so with ported {a, b} and declared {a} the log lists [b]
        // as not declared.
        val missing = (ported - declared).toList()

        Log.i(
            TAG,
            "appfunctions: the core ports ${ported.size} tools " +
                "(${json.getJSONArray("notPorted").length()} not ported); " +
                if (missing.isEmpty()) "every one is declared" else "not declared: $missing",
        )
    }

    /**
     * Make sure Lighthouse's window is open before a tool runs.
     *
     * If the window is not loaded yet, bring it to the front and wait briefly for it.
     */
    private suspend fun ensureWindow(context: Context): Boolean {
        if (LighthouseNative.nativeStarted()) return true
        // NEW_TASK lets a non-activity context start the activity, and REORDER_TO_FRONT brings an
        // existing instance forward.
        runCatching {
            context.startActivity(
                Intent(context, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
            )
        }.onFailure { Log.w(TAG, "appfunctions: could not bring Lighthouse's window to the front: $it") }

        // Wait at most twenty seconds for the window to come up.
        val deadline = System.nanoTime() + 20_000_000_000L
        // Polls every 100 ms, so there are at most about 200 checks before the wait gives up.
        while (System.nanoTime() < deadline) {
            delay(100)
            if (LighthouseNative.nativeStarted()) return true
        }
        return false
    }

    /**
     * The text repeats the error so a caller reading only the text still sees the reason, and raw
     * takes the same shape as a core answer.
     */
    private fun failure(tool: String, error: String, refused: String): LighthouseResult =
        LighthouseResult(
            tool,
            false,
            error,
            refused,
            error,
            JSONObject()
                .put("tool", tool)
                .put("ok", false)
                .put("error", error)
                .put("refused", refused)
                .put("text", JSONArray().put(error))
                .toString(),
            emptyList(),
        )

    /**
     * Pull the pictures a tool produced out of its answer, write them to the app's cache and
     * hand each one out as a read grant on a content URI.
     */
    private fun images(context: Context, tool: String, json: JSONObject): List<LighthouseImage> {
        val array = json.optJSONArray("images") ?: return emptyList()

        // The folder name here must stay in step with the URI path built below.
        val dir = File(File(context.cacheDir, "share"), "appfunctions").apply { mkdirs() }
        // Keep only the newest pictures so the cache does not keep growing.
        dir.listFiles()?.sortedByDescending { it.lastModified() }?.drop(KEEP_IMAGES)?.forEach { it.delete() }

        // One stamp per answer plus the index keeps names distinct, for example "tool-stamp-0.png"
        // and "tool-stamp-1.jpg". Pruning runs before writing, so the folder can briefly hold
        // KEEP_IMAGES plus this answer's pictures.
        val stamp = System.currentTimeMillis()
        return buildList {
            for (i in 0 until array.length()) {
                // Each picture has its own runCatching, so a malformed entry is logged and skipped
                // while the rest are still returned.
                runCatching {
                    val image = array.getJSONObject(i)
                    val mime = image.getString("mimeType")
                    val bytes = Base64.decode(image.getString("base64"), Base64.DEFAULT)
                    // Every MIME type other than image/png gets the jpg extension.
                    val file = File(dir, "$tool-$stamp-$i.${if (mime == "image/png") "png" else "jpg"}")
                    file.outputStream().use { it.write(bytes) }
                    val uri = Uri.Builder()
                        .scheme(ContentResolver.SCHEME_CONTENT)
                        .authority("${context.packageName}.share")
                        .path("appfunctions/${file.name}")
                        .build()
                    // Only the byte count is kept; the bytes themselves reach the caller through
                    // the grant.
                    LighthouseImage(mime, AppFunctionUriGrant(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION), bytes.size)
                }.onFailure { Log.w(TAG, "appfunctions: $tool picture $i not passed: $it") }
                    .getOrNull()?.let(::add)
            }
        }
    }

    private fun parse(context: Context, tool: String, raw: String): LighthouseResult {
        // An unparseable answer becomes a failure with an empty refusal.
        val json = runCatching { JSONObject(raw) }.getOrNull()
            ?: return failure(tool, "Lighthouse's answer could not be read as JSON.", "")

        // A missing "ok" counts as failure.
        val ok = json.optBoolean("ok", false)
        // Lines of the text array are joined with newlines, and a missing array yields "".
        val text = json.optJSONArray("text")
            ?.let { array -> (0 until array.length()).joinToString("\n") { array.optString(it) } }
            .orEmpty()

        // Images must be read before the "images" key is removed below.
        val images = images(context, tool, json)

        // The picture bytes have been written out and are handed over as grants instead.
        json.remove("images")

        // The tool name falls back to the requested one, and error is filled only when ok is
        // false, defaulting to "failed".
        return LighthouseResult(
            json.optString("tool", tool),
            ok,
            if (ok) "" else json.optString("error", "failed"),
            json.optString("refused", ""),
            text,
            json.toString(),
            images,
        )
    }

    /**
     * Run a tool and wait for the answer. [args] are the tool's arguments with `null` for the
     * ones that were not given; those are left out of the request.
     */
    suspend fun call(
        context: Context,
        tool: String,
        vararg args: Pair<String, Any?>,
    ): LighthouseResult = withContext(Dispatchers.IO) {
        val json = JSONObject()
        for ((name, value) in args) {
            // Null arguments are left out, JsonArg puts its wrapped value, and lists become a
            // JSONArray.
            when (value) {
                null -> Unit
                is JsonArg -> json.put(name, value.value)
                is List<*> -> json.put(name, JSONArray(value))
                else -> json.put(name, value)
            }
        }

        // Any Throwable here, such as a failed library link, is taken to mean the native part is
        // absent.
        if (runCatching { LighthouseNative.nativeStarted() }.isFailure) {
            // The native library did not load, so there is no core to call.
            return@withContext failure(
                tool,
                "this copy of Lighthouse was built without its app functions' native part " +
                    "(cmake/mcp-android.cmake), so its tools cannot run.",
                refused = "not_built",
            )
        }

        // Runs only after the library is known to respond, so the check cannot fail for lack of
        // it.
        if (!toolsChecked) checkTools()

        if (!ensureWindow(context)) {
            // The window did not come up in time.
            return@withContext failure(
                tool,
                "Lighthouse's window is not open, so its tools cannot run: open Lighthouse " +
                    "(the tools act on the folders open in its window) and ask again.",
                refused = "not_started",
            )
        }

        val outcome = runCatching {
            // Tool name and request cross as UTF-8 bytes, and the core is given CALL_TIMEOUT_MS to
            // answer.
            val data = LighthouseNative.nativeInvoke(
                tool.toByteArray(Charsets.UTF_8),
                json.toString().toByteArray(Charsets.UTF_8),
                CALL_TIMEOUT_MS,
            )
            String(data, Charsets.UTF_8)
        }.getOrElse {
            // Every failure of the native call, including a timeout the core reports by throwing,
            // is refused as "not_built".
            return@withContext failure(tool, "Lighthouse's native part did not answer: $it", refused = "not_built")
        }

        // Truncates the request to 200 characters and the answer to 160 so large payloads do not
        // flood the log.
        Log.i(TAG, "appfunctions: $tool ${json.toString().take(200)} → ${outcome.take(160)}")
        parse(context, tool, outcome)
    }

    /** Tell the native part the SDK level it runs on. */
    @JvmName("install")
    fun install(): Result<Unit> =
        runCatching { LighthouseNative.nativeSetApi(Build.VERSION.SDK_INT) }
            .onFailure { Log.w(TAG, "appfunctions: install failed: $it") }

    // How many produced pictures the cache keeps around for grants that may still be in flight.
    private const val KEEP_IMAGES = 24

    private const val TAG = "lighthouse"

    // How long a tool call waits for the native core's answer.
    private const val CALL_TIMEOUT_MS = 25_000
}
