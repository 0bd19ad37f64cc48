/*
 * Holds more browser-family tool descriptions as compile-time string constants, named the same way
 * as those in Texts: a tool name for the tool and tool_argument for each of its arguments. Some
 * texts depend on another tool's answer, such as open_node's kind and id, which come from the
 * sidebar listing, so names and values must stay the same in both places. Every tool text ends
 * with the same closing sentence used in Texts.
 */
package com.rf.lighthouse.appfunctions;

/** The tool descriptions — more of the browser family, beside Texts. */
public final class TextsBrowser {
    /**
     * The only instance, because the constructor below is private; it holds no state.
     */
    public final static TextsBrowser INSTANCE = new TextsBrowser();

    private TextsBrowser() {}

    /**
     * at 0 puts the new favourite first, and omitting it appends to the end. On Android only a
     * folder inside an already granted folder can be added, since granting a new folder is left to
     * the user.
     */
    public static final String add_favorite =
            "Adds a folder (or a single photo) to the sidebar's Favorites, at the end or at index `at`. The app's own folders (caches, shared copies) are refused, as the sidebar refuses them. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. On Android only a folder inside a folder the user already granted to Lighthouse (its /saf/… path) can become a favourite: only the user grants a new folder (Add Folder…). Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «add_favorite», family browser).";
    public static final String add_favorite_path =
            "The folder's absolute path (or ~) (a /saf/… path)";
    public static final String add_favorite_at =
            "Its index in the list (0 = first); omitted: the end";
    /**
     * confirm is needed only on Android, when removing the favourite also gives back the folder
     * permission. remove_favorite_confirm repeats this rule, and the answer says when it applies.
     */
    public static final String remove_favorite =
            "Removes a favourite from the sidebar (Remove from Favorites). Nothing on disk is touched. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. On Android removing a favourite the user granted with the system's folder picker also gives that permission back: then it needs confirm: true (only the user can grant it again). Changes the app or the photos (one undo step where the Mac has one). DESTRUCTIVE. The answer is Lighthouse's MCP answer (the Mac's tool «remove_favorite», family browser).";
    public static final String remove_favorite_path =
            "The favourite's path (a /saf/… path)";
    public static final String remove_favorite_confirm =
            "Android only: true when removing it gives back the permission the user granted with the folder picker (the answer says when it is needed)";
    /**
     * The kind and id of each listed node are the values open_node accepts. With refresh set, the
     * shares are fetched again before the list is returned.
     */
    public static final String sidebar =
            "Every node of the sidebar besides Favorites (list_favorites): Shared with me, Shared by me, From my devices, other devices' favourites, the suite's app nodes (Apps), Prism libraries and their sets/collections. Each with the `kind` and `id` open_node takes. refresh: true asks iCloud for the shares again first (Shared with me ▸ Refresh). READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «sidebar», family browser).";
    public static final String sidebar_refresh =
            "Fetch the shares again (answers the list as it is now)";
    /**
     * kind decides what id means. prismNode is the only kind that also needs library, per
     * open_node_library, and the seven kinds listed here match open_node_kind.
     */
    public static final String open_node =
            "Opens a sidebar node in the grid, as a click on it: kind favorite / sharedByMe (id = path), sharedFolder / deviceFolder (id = folder id), app (id = app key), prismLibrary (id = library id), prismNode (library + id = node id). Answers once the grid has its items. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «open_node», family browser).";
    public static final String open_node_kind =
            "The node's kind One of: favorite, sharedByMe, sharedFolder, deviceFolder, app, prismLibrary, prismNode.";
    public static final String open_node_id =
            "Its id, as sidebar lists it";
    public static final String open_node_library =
            "prismNode: its library's id";
    /**
     * Follows the same list, tick and clear shape as filters in Texts, plus rebuild. catalog_on
     * defaults to true, so giving only type ticks it.
     */
    public static final String catalog =
            "The Catalog section (every favourite, recursively, by file type): {list: true} the types with counts and ticks; {type, on} ticks one (the grid shows every file of the ticked types); {clear: true} back to the folder; {rebuild: true} walks the favourites again. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «catalog», family browser).";
    public static final String catalog_list =
            "List the types";
    public static final String catalog_type =
            "A type's name (as list shows it)";
    public static final String catalog_on =
            "Ticked (default true)";
    public static final String catalog_clear =
            "Untick every type";
    public static final String catalog_rebuild =
            "Walk the favourites again";
    /**
     * The nine panes named here match open_settings_pane's choices, and the three said to be
     * missing on Android are left out of those choices.
     */
    public static final String open_settings =
            "Opens the Settings window, at `pane` when given (Folders, Quick Export, Search, Cache, Display, Editor, Print simulation, MCP, Debug; iCloud, Open With and Plugins are not in Lighthouse for Android). Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «open_settings», family browser).";
    public static final String open_settings_pane =
            "A pane One of: Folders, Quick Export, Search, Cache, Display, Editor, Print simulation, MCP, Debug.";
    public static final String feedback_chat =
            "The feedback chat palette (Help ▸ Send Feedback… / Feedback Chat): show or toggle. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «feedback_chat», family browser).";
    /**
     * show is the default, while welcome_action gives no default.
     */
    public static final String feedback_chat_action =
            "show (default) or toggle One of: show, toggle.";
    public static final String welcome =
            "Shows or hides the Welcome panel (Window ▸ Welcome to Lighthouse; About Lighthouse shows it too). Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «welcome», family browser).";
    public static final String welcome_action =
            "show or hide One of: show, hide.";
}
