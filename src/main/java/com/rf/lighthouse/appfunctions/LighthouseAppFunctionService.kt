/*
 * Receives app function requests and routes each one, by comparing its function identifier with
 * the id constants, to the matching inherited LighthouseAppFunctions method, pulling that method's
 * arguments out of a parameter map by key and cast. onCreate must run before any request, because
 * it builds the coroutine scope that onExecuteFunction launches into; onDestroy cancels that scope
 * and every request still running in it. Each request resolves the inventory, builds a dispatch
 * lambda, and hands both, with the request and callback, to executeWithInventory inside a launched
 * coroutine. The caller's CancellationSignal is wired to cancel that coroutine.
 */
package com.rf.lighthouse.appfunctions

import android.os.CancellationSignal
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.AppFunctionFunctionNotFoundException
import unnamed.ExecuteAppFunctionRequest
import unnamed.ExecuteAppFunctionResponse
import unnamed.Inventory

/**
 * Exposes every LighthouseAppFunctions method as an app function. Each request is
 * mapped by its function id to the matching LighthouseAppFunctions call.
 */
class LighthouseAppFunctionService :
    com.rf.lighthouse.appfunctions.LighthouseAppFunctions() {

    /**
     * Shared by every request this service handles; it is lateinit because it is built in
     * onCreate, so an onExecuteFunction call before onCreate would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var scope: CoroutineScope

    override fun onCreate() {
        super.onCreate()
        // SupervisorJob keeps one request's failed coroutine from cancelling the scope and the
        // other requests in it. Dispatchers.Main.immediate runs each launched coroutine on the
        // main thread, and starts it at once, without a re-dispatch, when launch is already called
        // on the main thread.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    }

    override fun onDestroy() {
        // Cancels the scope's job and with it every request coroutine still running; a later
        // launch on this cancelled scope does not run its body, so a request arriving after this
        // point never reaches dispatch.
        scope.cancel()
        super.onDestroy()
    }

    /**
     * The inventory lists the functions that can be executed. Its ids are expected to match the
     * FUNCTION_ID constants below, since routing compares request.functionIdentifier to them by string equality.
     */
    override fun resolveInventory(): Inventory =
        `$LighthouseAppFunctions_AppFunctionInventory`()

    /**
     * Covers the List<String> and List<String>? casts below: at runtime only the List type is
     * checked, so a list holding non-String elements passes the cast and fails only where an
     * element is later read as a String.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onExecuteFunction(
        request: ExecuteAppFunctionRequest,
        cancellationSignal: CancellationSignal,
        callback: Consumer<ExecuteAppFunctionResponse>,
    ) {
        // Resolved once per request, on the calling thread, before the coroutine is launched, and
        // passed to executeWithInventory together with the dispatch lambda.
        val inventory = resolveInventory()
        // Routes the request's parameters to the function named by its id.
        val dispatch: suspend (Map<String, Any?>) -> LighthouseResult = { parameters ->
            when (request.functionIdentifier) {
                // Map values are cast, not converted. A missing key gives null, which is accepted
                // by a nullable cast such as String? but throws on a non-null cast such as String.
                // A value of another runtime type throws ClassCastException; for example, an Int 2
                // under a key read as Double? fails. Functions with no parameters ignore the map,
                // and the final cast to LighthouseResult applies to whichever branch ran.
                FUNCTION_ID_GET_BROWSER -> get_browser()
                FUNCTION_ID_LIST_FAVORITES -> list_favorites()
                // navigate reads wait as Double?, while thumbnail reads its wait key as Boolean?.
                // A key's type is fixed per function, so the same key name needs different values
                // in different requests.
                FUNCTION_ID_NAVIGATE -> navigate(
                    parameters["action"] as String?,
                    parameters["path"] as String?,
                    parameters["wait"] as Double?,
                )
                // Arguments are passed by position, and in every branch they are written in
                // alphabetical order of key name. This holds only while each
                // LighthouseAppFunctions method declares its parameters in that same order; two
                // neighbouring parameters of one type would be swapped without a compile error if
                // it did not. limit and offset are Int?, so a Long or Double value here throws
                // rather than being narrowed.
                FUNCTION_ID_LIST_ITEMS -> list_items(
                    parameters["detail"] as String?,
                    parameters["folder"] as String?,
                    parameters["kind"] as String?,
                    parameters["limit"] as Int?,
                    parameters["offset"] as Int?,
                )
                // Every argument here is nullable, so a request with an empty parameter map calls
                // set_view with all nulls; thumbnail_size must be a Double when present.
                FUNCTION_ID_SET_VIEW -> set_view(
                    parameters["ascending"] as Boolean?,
                    parameters["folders_first"] as Boolean?,
                    parameters["grouping"] as String?,
                    parameters["sort_key"] as String?,
                    parameters["subfolders"] as Boolean?,
                    parameters["thumbnail_size"] as Double?,
                )
                FUNCTION_ID_SEARCH -> search(
                    parameters["clear"] as Boolean?,
                    parameters["scope"] as String?,
                    parameters["text"] as String?,
                )
                FUNCTION_ID_FIND_SIMILAR -> find_similar(parameters["path"] as String?)
                FUNCTION_ID_FILTERS -> filters(
                    parameters["clear"] as Boolean?,
                    parameters["group"] as String?,
                    parameters["list"] as Boolean?,
                    parameters["on"] as Boolean?,
                    parameters["value"] as String?,
                )
                FUNCTION_ID_GET_SELECTION -> get_selection()
                // set_selection is the only function in this when whose paths key is a non-null
                // cast, so a request without paths throws here; every other paths read accepts
                // null.
                FUNCTION_ID_SET_SELECTION -> set_selection(
                    parameters["paths"] as List<String>,
                    parameters["primary"] as String?,
                )
                FUNCTION_ID_SELECT_ALL -> select_all()
                FUNCTION_ID_UNDO -> undo()
                FUNCTION_ID_REDO -> redo()
                FUNCTION_ID_PHOTO_INFO -> photo_info(
                    parameters["detail"] as String?,
                    parameters["path"] as String?,
                )
                // rating is a non-null Int cast, so a request without it throws before set_rating
                // runs, while paths may be absent.
                FUNCTION_ID_SET_RATING -> set_rating(
                    parameters["paths"] as List<String>?,
                    parameters["rating"] as Int,
                )
                // label is required and paths is optional, the same shape as set_rating with the
                // required key swapped.
                FUNCTION_ID_SET_LABEL -> set_label(
                    parameters["label"] as String,
                    parameters["paths"] as List<String>?,
                )
                // turns is an Int?, so a fractional or Long value throws ClassCastException
                // instead of being rounded.
                FUNCTION_ID_ROTATE -> rotate(
                    parameters["direction"] as String?,
                    parameters["paths"] as List<String>?,
                    parameters["reset"] as Boolean?,
                    parameters["turns"] as Int?,
                )
                // confirm is a required Boolean here and in trash and cache, so a missing confirm
                // throws for these three; remove_favorite and presets read confirm as Boolean? and
                // accept its absence.
                FUNCTION_ID_RESET_SIDECAR -> reset_sidecar(
                    parameters["confirm"] as Boolean,
                    parameters["paths"] as List<String>?,
                )
                // long_edge is read as String? here and in convert but as Int? in render, so the
                // same key needs text for these two and a whole number for render.
                FUNCTION_ID_QUICK_EXPORT -> quick_export(
                    parameters["action"] as String?,
                    parameters["color_space"] as String?,
                    parameters["folder"] as String?,
                    parameters["format"] as String?,
                    parameters["keep_metadata"] as Boolean?,
                    parameters["long_edge"] as String?,
                    parameters["overwrite"] as Boolean?,
                    parameters["paths"] as List<String>?,
                    parameters["quality"] as Double?,
                    parameters["save_to"] as String?,
                    parameters["subfolder"] as String?,
                    parameters["suffix"] as String?,
                )
                FUNCTION_ID_EDITOR_OPEN -> editor_open(parameters["path"] as String?)
                // size is a Boolean? here but an Int? in thumbnail; the cast type, not the key
                // name, decides what a request must send.
                FUNCTION_ID_CACHE_STATUS -> cache_status(
                    parameters["limit"] as Int?,
                    parameters["path"] as String?,
                    parameters["size"] as Boolean?,
                )
                FUNCTION_ID_SEARCH_INDEX -> search_index(
                    parameters["action"] as String?,
                    parameters["folder"] as String?,
                    parameters["path"] as String?,
                )
                // path is required and at is optional; a request carrying only at throws on the
                // path cast.
                FUNCTION_ID_ADD_FAVORITE -> add_favorite(
                    parameters["at"] as Int?,
                    parameters["path"] as String,
                )
                FUNCTION_ID_REMOVE_FAVORITE -> remove_favorite(
                    parameters["confirm"] as Boolean?,
                    parameters["path"] as String,
                )
                FUNCTION_ID_CATALOG -> catalog(
                    parameters["clear"] as Boolean?,
                    parameters["list"] as Boolean?,
                    parameters["on"] as Boolean?,
                    parameters["rebuild"] as Boolean?,
                    parameters["type"] as String?,
                )
                // These single-argument functions each read one optional key; a missing key passes
                // null.
                FUNCTION_ID_WELCOME -> welcome(parameters["action"] as String?)
                FUNCTION_ID_OPEN_SETTINGS -> open_settings(parameters["pane"] as String?)
                FUNCTION_ID_FEEDBACK_CHAT -> feedback_chat(parameters["action"] as String?)
                FUNCTION_ID_SIDEBAR -> sidebar(parameters["refresh"] as Boolean?)
                // id and kind are non-null casts, so both must be present; library may be absent.
                FUNCTION_ID_OPEN_NODE -> open_node(
                    parameters["id"] as String,
                    parameters["kind"] as String,
                    parameters["library"] as String?,
                )
                // Both name and path are required String casts; a missing one throws before rename
                // runs.
                FUNCTION_ID_RENAME -> rename(
                    parameters["name"] as String,
                    parameters["path"] as String,
                )
                FUNCTION_ID_DUPLICATE_ALIAS -> duplicate_alias(parameters["paths"] as List<String>?)
                FUNCTION_ID_TRASH -> trash(
                    parameters["confirm"] as Boolean,
                    parameters["paths"] as List<String>?,
                )
                FUNCTION_ID_REVEAL -> reveal(parameters["paths"] as List<String>?)
                FUNCTION_ID_OPEN_WITH -> open_with(
                    parameters["app"] as String?,
                    parameters["paths"] as List<String>?,
                )
                FUNCTION_ID_HISTORY -> history(
                    parameters["branch"] as String?,
                    parameters["list"] as Boolean?,
                    parameters["path"] as String?,
                    parameters["revert"] as String?,
                )
                // action is a required String for viewer, editor and cache, while navigate,
                // quick_export, search_index, welcome and feedback_chat read action as String? and
                // accept its absence.
                FUNCTION_ID_VIEWER -> viewer(
                    parameters["action"] as String,
                    parameters["page"] as Int?,
                    parameters["path"] as String?,
                )
                FUNCTION_ID_CACHE -> cache(
                    parameters["action"] as String,
                    parameters["confirm"] as Boolean,
                )
                FUNCTION_ID_CATALOG_ENTRIES -> catalog_entries(
                    parameters["limit"] as Int?,
                    parameters["root"] as String?,
                )
                FUNCTION_ID_DESCRIBE_DEVELOP -> describe_develop(
                    parameters["path"] as String?,
                    parameters["section"] as String?,
                )
                FUNCTION_ID_GET_DEVELOP -> get_develop(
                    parameters["detail"] as String?,
                    parameters["path"] as String?,
                )
                // Every key in set_develop is a nullable cast, so any subset may be sent. path and
                // paths are separate keys and both are forwarded, so a request may carry either,
                // both or neither. straighten is the only Double? in this call.
                FUNCTION_ID_SET_DEVELOP -> set_develop(
                    parameters["bypass"] as String?,
                    parameters["camera_look"] as String?,
                    parameters["camera_profile"] as String?,
                    parameters["color_space"] as String?,
                    parameters["color_wheels"] as String?,
                    parameters["crop"] as String?,
                    parameters["curves"] as String?,
                    parameters["denoise"] as Boolean?,
                    parameters["film_simulation"] as Boolean?,
                    parameters["hsl_curves"] as String?,
                    parameters["icc_profile"] as String?,
                    parameters["lab_link"] as Boolean?,
                    parameters["lens"] as String?,
                    parameters["look"] as String?,
                    parameters["lut"] as String?,
                    parameters["node_color_space"] as String?,
                    parameters["node_gamma"] as String?,
                    parameters["ofx"] as String?,
                    parameters["path"] as String?,
                    parameters["paths"] as List<String>?,
                    parameters["preserve_colors"] as Boolean?,
                    parameters["preserve_highlights"] as Boolean?,
                    parameters["print_simulation"] as Boolean?,
                    parameters["slots"] as String?,
                    parameters["source"] as String?,
                    parameters["straighten"] as Double?,
                    parameters["undo_name"] as String?,
                )
                // reset_develop, auto_white_balance and paste_develop forward path and paths as
                // separate optional keys, the same way as set_develop.
                FUNCTION_ID_RESET_DEVELOP -> reset_develop(
                    parameters["path"] as String?,
                    parameters["paths"] as List<String>?,
                    parameters["section"] as String?,
                )
                FUNCTION_ID_AUTO_WHITE_BALANCE -> auto_white_balance(
                    parameters["path"] as String?,
                    parameters["paths"] as List<String>?,
                )
                FUNCTION_ID_COPY_DEVELOP -> copy_develop(parameters["path"] as String?)
                // families is an unchecked List<String>? cast, so its elements are not checked
                // until paste_develop reads them.
                FUNCTION_ID_PASTE_DEVELOP -> paste_develop(
                    parameters["families"] as List<String>?,
                    parameters["path"] as String?,
                    parameters["paths"] as List<String>?,
                )
                // from is a String? here but an Int? in masks, and amount is a Double? in both
                // presets and masks.
                FUNCTION_ID_PRESETS -> presets(
                    parameters["amount"] as Double?,
                    parameters["apply"] as String?,
                    parameters["confirm"] as Boolean?,
                    parameters["delete"] as String?,
                    parameters["from"] as String?,
                    parameters["list"] as Boolean?,
                    parameters["path"] as String?,
                    parameters["paths"] as List<String>?,
                    parameters["replace"] as Boolean?,
                    parameters["save"] as String?,
                )
                FUNCTION_ID_DEVELOP_HISTORY -> develop_history(
                    parameters["list"] as Boolean?,
                    parameters["path"] as String?,
                    parameters["snapshot"] as Boolean?,
                )
                // from, to, enable, invert, remove, set_amount and set_slots are all Int? casts,
                // while slots is a String? and amount a Double?. set_amount therefore needs a
                // whole number even though amount takes a Double.
                FUNCTION_ID_MASKS -> masks(
                    parameters["add"] as String?,
                    parameters["amount"] as Double?,
                    parameters["enable"] as Int?,
                    parameters["from"] as Int?,
                    parameters["invert"] as Int?,
                    parameters["list"] as Boolean?,
                    parameters["name"] as String?,
                    parameters["on"] as Boolean?,
                    parameters["path"] as String?,
                    parameters["paths"] as List<String>?,
                    parameters["remove"] as Int?,
                    parameters["reorder"] as Boolean?,
                    parameters["set_amount"] as Int?,
                    parameters["set_slots"] as Int?,
                    parameters["slots"] as String?,
                    parameters["to"] as Int?,
                )
                FUNCTION_ID_NEGATIVE -> negative(
                    parameters["brightness"] as Double?,
                    parameters["enabled"] as Boolean?,
                    parameters["path"] as String?,
                    parameters["positive"] as Boolean?,
                )
                FUNCTION_ID_EDITOR_STATE -> editor_state(parameters["path"] as String?)
                FUNCTION_ID_EDITOR -> editor(
                    parameters["action"] as String,
                    parameters["path"] as String?,
                    parameters["value"] as String?,
                )
                FUNCTION_ID_EDITOR_PRESS -> editor_press(
                    parameters["id"] as String,
                    parameters["path"] as String?,
                )
                // value is a required Double for editor_set, while editor and filters read value
                // as String?. An integer value such as 1 throws ClassCastException here, so the
                // request must carry 1.0.
                FUNCTION_ID_EDITOR_SET -> editor_set(
                    parameters["id"] as String,
                    parameters["path"] as String?,
                    parameters["value"] as Double,
                )
                FUNCTION_ID_EDITOR_IDS -> editor_ids(
                    parameters["filter"] as String?,
                    parameters["path"] as String?,
                )
                FUNCTION_ID_EDITOR_FRAME -> editor_frame(
                    parameters["format"] as String?,
                    parameters["path"] as String?,
                    parameters["width"] as Int?,
                )
                FUNCTION_ID_THUMBNAIL -> thumbnail(
                    parameters["format"] as String?,
                    parameters["page"] as Int?,
                    parameters["path"] as String?,
                    parameters["size"] as Int?,
                    parameters["wait"] as Boolean?,
                    parameters["width"] as Int?,
                )
                FUNCTION_ID_CONTACT_SHEET -> contact_sheet(
                    parameters["cell"] as Int?,
                    parameters["columns"] as Int?,
                    parameters["folder"] as String?,
                    parameters["format"] as String?,
                    parameters["labels"] as Boolean?,
                    parameters["limit"] as Int?,
                    parameters["paths"] as List<String>?,
                    parameters["width"] as Int?,
                )
                FUNCTION_ID_RENDER -> render(
                    parameters["develop_override"] as String?,
                    parameters["format"] as String?,
                    parameters["long_edge"] as Int?,
                    parameters["output"] as String?,
                    parameters["path"] as String?,
                    parameters["width"] as Int?,
                )
                FUNCTION_ID_HISTOGRAM -> histogram(
                    parameters["develop_override"] as String?,
                    parameters["path"] as String?,
                )
                FUNCTION_ID_CONVERT -> convert(
                    parameters["color_space"] as String?,
                    parameters["destination"] as String?,
                    parameters["format"] as String?,
                    parameters["keep_metadata"] as Boolean?,
                    parameters["long_edge"] as String?,
                    parameters["paths"] as List<String>?,
                    parameters["quality"] as Double?,
                )
                FUNCTION_ID_GET_STATUS -> get_status()
                FUNCTION_ID_DESCRIBE_APP -> describe_app(parameters["section"] as String?)
                // lines is an Int? here and in diagnose; since is read as text and passed on
                // unparsed.
                FUNCTION_ID_GET_LOG -> get_log(
                    parameters["errors"] as Boolean?,
                    parameters["lines"] as Int?,
                    parameters["pattern"] as String?,
                    parameters["since"] as String?,
                    parameters["tag"] as String?,
                )
                FUNCTION_ID_DIAGNOSE -> diagnose(parameters["lines"] as Int?)
                FUNCTION_ID_MENU -> menu(
                    parameters["list"] as Boolean?,
                    parameters["path"] as String?,
                )
                // keys is required and delay is an optional Double?; a whole-number delay sent as
                // an Int throws.
                FUNCTION_ID_PRESS_KEYS -> press_keys(
                    parameters["delay"] as Double?,
                    parameters["keys"] as String,
                )
                FUNCTION_ID_SETTINGS_GET -> settings_get(parameters["key"] as String?)
                // settings_set needs both key and value, while settings_get takes its key as
                // optional.
                FUNCTION_ID_SETTINGS_SET -> settings_set(
                    parameters["key"] as String,
                    parameters["value"] as String,
                )
                else -> throw AppFunctionFunctionNotFoundException("${request.functionIdentifier} is not available")
            } as LighthouseResult
        }
        // The dispatch lambda runs only if executeWithInventory invokes it inside this coroutine.
        // An unknown id's AppFunctionFunctionNotFoundException and any cast failure are therefore
        // thrown there, not from onExecuteFunction, and what reaches the callback is up to
        // executeWithInventory.
        val job = scope.launch {
            executeWithInventory(inventory, request, dispatch, callback)
        }
        // If the signal was already cancelled, CancellationSignal invokes the listener
        // immediately, so a request cancelled before this line still cancels its job. Cancellation
        // is cooperative, and a job that has already finished ignores it.
        cancellationSignal.setOnCancelListener { job.cancel() }
    }

    /**
     * Each id is the fully qualified class name, then "#", then the function name, for example
     * "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#undo". Renaming a function or moving
     * the class changes the id. A request carrying the old id then falls to the else branch and
     * throws AppFunctionFunctionNotFoundException with the message "<id> is not available".
     */
    companion object {
        /**
         * Listed alphabetically by function name, not in the order of the when branches. Each
         * constant here has a branch above, and a new function needs both a constant and a branch,
         * or its requests reach the else branch.
         */
        const val FUNCTION_ID_ADD_FAVORITE = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#add_favorite"
        const val FUNCTION_ID_AUTO_WHITE_BALANCE = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#auto_white_balance"
        const val FUNCTION_ID_CACHE = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#cache"
        const val FUNCTION_ID_CACHE_STATUS = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#cache_status"
        const val FUNCTION_ID_CATALOG = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#catalog"
        const val FUNCTION_ID_CATALOG_ENTRIES = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#catalog_entries"
        const val FUNCTION_ID_CONTACT_SHEET = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#contact_sheet"
        const val FUNCTION_ID_CONVERT = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#convert"
        const val FUNCTION_ID_COPY_DEVELOP = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#copy_develop"
        const val FUNCTION_ID_DESCRIBE_APP = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#describe_app"
        const val FUNCTION_ID_DESCRIBE_DEVELOP = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#describe_develop"
        const val FUNCTION_ID_DEVELOP_HISTORY = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#develop_history"
        const val FUNCTION_ID_DIAGNOSE = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#diagnose"
        const val FUNCTION_ID_DUPLICATE_ALIAS = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#duplicate_alias"
        const val FUNCTION_ID_EDITOR = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#editor"
        const val FUNCTION_ID_EDITOR_FRAME = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#editor_frame"
        const val FUNCTION_ID_EDITOR_IDS = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#editor_ids"
        const val FUNCTION_ID_EDITOR_OPEN = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#editor_open"
        const val FUNCTION_ID_EDITOR_PRESS = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#editor_press"
        const val FUNCTION_ID_EDITOR_SET = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#editor_set"
        const val FUNCTION_ID_EDITOR_STATE = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#editor_state"
        const val FUNCTION_ID_FEEDBACK_CHAT = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#feedback_chat"
        const val FUNCTION_ID_FILTERS = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#filters"
        const val FUNCTION_ID_FIND_SIMILAR = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#find_similar"
        const val FUNCTION_ID_GET_BROWSER = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#get_browser"
        const val FUNCTION_ID_GET_DEVELOP = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#get_develop"
        const val FUNCTION_ID_GET_LOG = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#get_log"
        const val FUNCTION_ID_GET_SELECTION = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#get_selection"
        const val FUNCTION_ID_GET_STATUS = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#get_status"
        const val FUNCTION_ID_HISTOGRAM = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#histogram"
        const val FUNCTION_ID_HISTORY = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#history"
        const val FUNCTION_ID_LIST_FAVORITES = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#list_favorites"
        const val FUNCTION_ID_LIST_ITEMS = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#list_items"
        const val FUNCTION_ID_MASKS = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#masks"
        const val FUNCTION_ID_MENU = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#menu"
        const val FUNCTION_ID_NAVIGATE = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#navigate"
        const val FUNCTION_ID_NEGATIVE = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#negative"
        const val FUNCTION_ID_OPEN_NODE = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#open_node"
        const val FUNCTION_ID_OPEN_SETTINGS = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#open_settings"
        const val FUNCTION_ID_OPEN_WITH = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#open_with"
        const val FUNCTION_ID_PASTE_DEVELOP = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#paste_develop"
        const val FUNCTION_ID_PHOTO_INFO = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#photo_info"
        const val FUNCTION_ID_PRESETS = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#presets"
        const val FUNCTION_ID_PRESS_KEYS = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#press_keys"
        const val FUNCTION_ID_QUICK_EXPORT = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#quick_export"
        const val FUNCTION_ID_REDO = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#redo"
        const val FUNCTION_ID_REMOVE_FAVORITE = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#remove_favorite"
        const val FUNCTION_ID_RENAME = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#rename"
        const val FUNCTION_ID_RENDER = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#render"
        const val FUNCTION_ID_RESET_DEVELOP = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#reset_develop"
        const val FUNCTION_ID_RESET_SIDECAR = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#reset_sidecar"
        const val FUNCTION_ID_REVEAL = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#reveal"
        const val FUNCTION_ID_ROTATE = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#rotate"
        const val FUNCTION_ID_SEARCH = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#search"
        const val FUNCTION_ID_SEARCH_INDEX = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#search_index"
        const val FUNCTION_ID_SELECT_ALL = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#select_all"
        const val FUNCTION_ID_SETTINGS_GET = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#settings_get"
        const val FUNCTION_ID_SETTINGS_SET = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#settings_set"
        const val FUNCTION_ID_SET_DEVELOP = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#set_develop"
        const val FUNCTION_ID_SET_LABEL = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#set_label"
        const val FUNCTION_ID_SET_RATING = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#set_rating"
        const val FUNCTION_ID_SET_SELECTION = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#set_selection"
        const val FUNCTION_ID_SET_VIEW = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#set_view"
        const val FUNCTION_ID_SIDEBAR = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#sidebar"
        const val FUNCTION_ID_THUMBNAIL = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#thumbnail"
        const val FUNCTION_ID_TRASH = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#trash"
        const val FUNCTION_ID_UNDO = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#undo"
        const val FUNCTION_ID_VIEWER = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#viewer"
        /**
         * when compares these strings with String equality, so case and every character count: a
         * request id that differs from a constant in case alone reaches the else branch.
         */
        const val FUNCTION_ID_WELCOME = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#welcome"
    }
}
