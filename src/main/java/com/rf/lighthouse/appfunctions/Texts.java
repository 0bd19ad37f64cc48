/*
 * Holds, as compile-time string constants, the descriptions an agent reads for each tool of the
 * browser, photo, sync and editor families and for each of their arguments. A constant named after
 * a tool describes that tool, and one named tool_argument describes one of its arguments, so a
 * renamed tool needs its whole prefix renamed. Each tool text ends with the same closing sentence,
 * which names the tool again in guillemets. Most argument texts with fixed choices end in "One
 * of:" and a comma list, and most path arguments mention /saf/ paths. Because the values are
 * compile-time constants, Java inlines them into the classes that read them, so those classes must
 * be recompiled after an edit.
 */
package com.rf.lighthouse.appfunctions;

/*
 * === The tool descriptions, as the agent reads them ===
 * Android spelling: a favourite is a folder the user granted with the
 * folder picker, so paths are /saf/ paths, not POSIX ones.
 */
public final class Texts {
    /**
     * The only instance there can be, because the constructor is private. It carries no state,
     * since every other member is static, so reading a constant through it or through the class
     * gives the same string.
     */
    public final static Texts INSTANCE = new Texts();

    /**
     * Private, so code outside the class cannot create another instance.
     */
    private Texts() {}

    /**
     * No get_browser_ constant follows, so no argument of this tool is described, and this one
     * text alone lists what its answer reports.
     */
    public static final String get_browser =
            "The main window now: current folder, mode (folder / search \"…\" / catalog / app node / Prism collection), counts (all, filtered, scanning, scan tally), includeSubfolders, grouping, sort, thumbnail size, active filters and search text, the selection (primary + multi), the viewer (open, photo), back/forward/up availability, favourites count. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «get_browser», family browser).";
    /**
     * The default limit of 200 is stated both here and in list_items_limit, so a change belongs in
     * both places. The Android path sentence here appears word for word in many tool texts of both
     * classes, so an edit to it should be repeated everywhere it occurs.
     */
    public static final String list_items =
            "The items of `folder` (default: what the grid shows — folder, search results, Catalog, collection). The folder open: the grid's own order, filters and sections; another folder: its plain listing with the same browsable-file rules, sorted like the grid. `kind` photos / folders / all, `offset`, `limit` (default 200). Per photo: name, path, kind, size, modified, capture date when known, rating, label, sidecar, edited, rotation (the sidecar's orientation), cached levels (512/1024/2048), alias, pages, remote placeholder; `detail: full` adds the EXIF basics. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «list_items», family browser).";
    /**
     * When folder is omitted, the tool lists whatever the grid shows, which the tool text says may
     * be search results, the Catalog or a collection rather than a folder.
     */
    public static final String list_items_folder =
            "A folder's absolute path (or ~); omitted: the grid (a /saf/… path)";
    /**
     * The three choices after "One of:" are the ones the tool text writes with slashes, and all is
     * the default.
     */
    public static final String list_items_kind =
            "Which items (default all) One of: photos, folders, all.";
    /**
     * With limit this pages through the listing. With the default limit of 200, offset 0 gives
     * items 0 to 199 and offset 200 gives items 200 to 399.
     */
    public static final String list_items_offset =
            "Skip this many (default 0)";
    public static final String list_items_limit =
            "At most this many (default 200)";
    /**
     * full is the level the tool text says adds the EXIF basics.
     */
    public static final String list_items_detail =
            "brief (default) or full (EXIF) One of: brief, full.";
    /**
     * Like get_browser, it has no get_selection_ argument constants, so the text only describes
     * what comes back.
     */
    public static final String get_selection =
            "The selection: the primary photo (or folder), the multi-selection the grid shows, the targets a command would act on (CommandTargets), each photo's rating/label/edits. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «get_selection», family browser).";
    /**
     * The tool text names the same detail levels as photo_info_detail, with summary as the
     * default. When path is omitted, the selection's primary is used, as photo_info_path says.
     */
    public static final String photo_info =
            "Everything about one photo: file (size, dates, kind, alias, pages, mask, remote placeholder), its sidecar (rating, label, orientation, develop present, Prism layers, camera profile, process version, keywords), the cache levels, the published galleries holding it. detail: summary (default), exif (EXIF/IPTC/GPS as ImageIO reads them), xmp (the sidecar's XML). On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «photo_info», family photo).";
    public static final String photo_info_path =
            "The photo (default: the selection's primary) (a /saf/… path)";
    public static final String photo_info_detail =
            "How much One of: summary, exif, xmp.";
    /**
     * The ten override names listed here match, one for one, the quick_export_ constants other
     * than action and paths, so adding or renaming an argument means changing both places. For
     * naming, an original called IMG_1 with the default suffix gives IMG_1_export, then
     * IMG_1_export-2 and -3 when those names are taken, unless overwrite is true.
     */
    public static final String quick_export =
            "Edit ▸ Quick Export (Ctrl+Shift+E) and the grid's «Quick Export»: the photos exported silently (no sheet) with Settings ▸ Quick Export — the develop / crop / rotation baked in (Export…'s render door); name = original + suffix (default «_export»), «-2», «-3»… when it exists unless overwrite; never the original itself; vector documents are skipped. Any of format | quality | long_edge | color_space | keep_metadata | save_to | subfolder | folder | suffix | overwrite given here overrides the settings for this run only. action settings: writes the given values INTO Settings ▸ Quick Export (folder becomes the fixed folder) and answers the whole settings, exporting nothing. Answers the files written, failed and skipped. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «quick_export», family photo).";
    /**
     * With settings, the given values are written into the settings and nothing is exported. The
     * answer is then the whole settings.
     */
    public static final String quick_export_action =
            "export (default) or settings One of: export, settings.";
    public static final String quick_export_color_space =
            "The space the pixels are converted into One of: own, srgb, p3, rec2020, hdr.";
    /**
     * Used when save_to is folder. Under action settings it becomes the fixed folder, as the tool
     * text states.
     */
    public static final String quick_export_folder =
            "An existing folder (absolute or ~) for save_to folder (a /saf/… path)";
    public static final String quick_export_format =
            "The format One of: jpeg, png, tiff, heic, avif, jp2, gif, bmp, tga, psd.";
    public static final String quick_export_keep_metadata =
            "Keep EXIF, IPTC and GPS";
    /**
     * Unlike most choice lists, its values are written in prose rather than after "One of:", and
     * quality's values are separated by bars.
     */
    public static final String quick_export_long_edge =
            "full, 4096, 2048 or 1024.";
    public static final String quick_export_overwrite =
            "Replace a file that already has the name (never the original)";
    /**
     * Same text as reset_sidecar_paths, rotate_paths, set_label_paths and set_rating_paths, so an
     * edit here belongs in all five.
     */
    public static final String quick_export_paths =
            "Photo paths (absolute or ~); omitted: the grid's selection (/saf/… paths; omitted: the grid's selection)";
    public static final String quick_export_quality =
            "1 | 0.85 | 0.6 | 0.4 (lossy formats)";
    /**
     * subfolder goes with quick_export_subfolder and folder with quick_export_folder, while
     * originals needs neither.
     */
    public static final String quick_export_save_to =
            "Next to the original, in a subfolder of it, or in the fixed folder One of: originals, subfolder, folder.";
    public static final String quick_export_subfolder =
            "The subfolder's name (save_to subfolder)";
    /**
     * An empty suffix keeps the original's name. Because the texts say overwrite never replaces
     * the original, an empty suffix combined with overwrite still cannot write over the source
     * photo.
     */
    public static final String quick_export_suffix =
            "Added to the original's name; empty = the same name";
    /**
     * Destructive, so the tool is gated by reset_sidecar_confirm. The text also says it is refused
     * for a photo open in the RAW editor, and that one undo step restores the deleted sidecars
     * byte for byte.
     */
    public static final String reset_sidecar =
            "Photo ▸ Reset XMP Metadata (Ctrl+Shift+X): deletes the photos' XMP/ACR sidecars — rating, label, rotation, crop and every develop setting go back to the original. Needs confirm: true. Refused for a photo open in the RAW editor. One undo step «Reset XMP Metadata» puts the files back byte for byte. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the photos: destructive, undoable (one undo step, as on the Mac). The answer is Lighthouse's MCP answer (the Mac's tool «reset_sidecar», family photo).";
    /**
     * The text gives no default, only the value that must be passed.
     */
    public static final String reset_sidecar_confirm =
            "Required: true";
    public static final String reset_sidecar_paths =
            "Photo paths (absolute or ~); omitted: the grid's selection (/saf/… paths; omitted: the grid's selection)";
    /**
     * Offers three ways to turn a photo: direction for one quarter turn, turns for a signed count,
     * and reset. For example, turns -1 equals direction ccw, and turns 3 ends where turns -1 does,
     * since three clockwise quarters make one counter-clockwise quarter.
     */
    public static final String rotate =
            "Nondestructive rotation (Ctrl+R / Ctrl+Shift+R): `direction` cw / ccw, or `turns` quarter turns clockwise (negative = counter-clockwise); {reset: true} puts the photo back as its file says. Writes tiff:Orientation in the sidecar, never the pixels; the thumbnails follow by themselves. One undo step «Rotate». On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «rotate», family photo).";
    public static final String rotate_direction =
            "A quarter turn One of: cw, ccw.";
    public static final String rotate_paths =
            "Photo paths (absolute or ~); omitted: the grid's selection (/saf/… paths; omitted: the grid's selection)";
    public static final String rotate_reset =
            "Back to the file's own orientation";
    /**
     * The range -3 to 3 reaches every orientation in either direction, because four quarter turns
     * make a full circle.
     */
    public static final String rotate_turns =
            "Quarter turns clockwise (-3…3)";
    /**
     * The six choices in set_label_label are five colours plus none, which removes the label.
     */
    public static final String set_label =
            "The color label of photos (none removes it), in their XMP sidecars — one undo step «Set Color Label». On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «set_label», family photo).";
    public static final String set_label_label =
            "The label One of: none, red, yellow, green, blue, purple.";
    public static final String set_label_paths =
            "Photo paths (absolute or ~); omitted: the grid's selection (/saf/… paths; omitted: the grid's selection)";
    public static final String set_rating =
            "Stars 0…5 on photos (0 = no rating), in their XMP sidecars — one undo step «Set Rating». On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «set_rating», family photo).";
    public static final String set_rating_paths =
            "Photo paths (absolute or ~); omitted: the grid's selection (/saf/… paths; omitted: the grid's selection)";
    /**
     * Because 0 means no rating, the range 0 to 5 covers six states: no stars plus one to five.
     */
    public static final String set_rating_rating =
            "0…5";
    /**
     * Its only described argument is find_similar_path, and the tool text says the selection is
     * used when it is omitted. When the photo has not yet been analysed, the tool is refused with
     * a reason instead of changing the grid.
     */
    public static final String find_similar =
            "Find Similar on a photo (default: the selection): the grid shows the photos that look like it, most similar first. Refused, with the reason, when the photo has not been analysed yet. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «find_similar», family browser).";
    public static final String find_similar_path =
            "The photo (a /saf/… path)";
    /**
     * The /saf/ paths listed here are the form that the other tools' path arguments accept, as
     * their shared Android sentence says.
     */
    public static final String list_favorites =
            "The sidebar's Favorites in order: path, name, a folder or a single photo, its disk plugged in. On Android each favourite is a folder the user granted with the system's folder picker; its path is /saf/…. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «list_favorites», family browser).";
    /**
     * path and action are alternatives. The scan wait defaults to 10 seconds both here and in
     * navigate_wait, so the two texts must change together.
     */
    public static final String navigate =
            "Opens a folder in the grid (`path`; a photo's path opens its folder and selects the photo), or `action` back / forward / up / home (the first favourite). Leaves search, Catalog and app nodes. Answers with the new folder and its counts once its scan has published (`wait` seconds, default 10). On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «navigate», family browser).";
    public static final String navigate_path =
            "A folder (or photo) path (a /saf/… path)";
    public static final String navigate_action =
            "Instead of a path One of: back, forward, up, home.";
    public static final String navigate_wait =
            "Seconds to wait for the scan (default 10)";
    /**
     * The six arguments named here are the six set_view_ constants below. The grouping and
     * sort_key choices are repeated in set_view_grouping and set_view_sort_key, while the 50 to
     * 1024 size range appears only here.
     */
    public static final String set_view =
            "The grid's view, each argument optional: subfolders (Show Subfolders), grouping (none, folder, edited, dateReceived), sort_key (name, captureDate, dateModified, fileSize, rating, colorLabel, fileType), ascending, folders_first, thumbnail_size (50…1024 points). Answers the view as it is after. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «set_view», family browser).";
    public static final String set_view_subfolders =
            "Show the photos of the subfolders too";
    public static final String set_view_grouping =
            "Sections One of: none, folder, edited, dateReceived.";
    public static final String set_view_sort_key =
            "Sort by One of: name, captureDate, dateModified, fileSize, rating, colorLabel, fileType.";
    public static final String set_view_ascending =
            "Ascending order";
    public static final String set_view_folders_first =
            "Folders before photos";
    public static final String set_view_thumbnail_size =
            "Cell size in points";
    /**
     * search_scope gives all as the default, and folder limits the search to the folder that is
     * open. clear ends the search and returns to that folder.
     */
    public static final String search =
            "The search bar: `text` searched in the index (words seen in the photos, people, dates, stars, labels, camera facts, file names) across every favourite, or only under the folder open with scope=folder. The grid shows the results; answers the count and how the text was understood. {clear: true} goes back to the folder. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «search», family browser).";
    public static final String search_text =
            "What to search";
    public static final String search_scope =
            "Where (default all) One of: all, folder.";
    public static final String search_clear =
            "End the search";
    /**
     * Works in three modes: list, a group, value and on triple that ticks or unticks one row, and
     * clear. Because filters_on defaults to true, sending only group and value ticks the row, and
     * group may be given as an id or a title, such as fileType or File Type.
     */
    public static final String filters =
            "The Filter section: {list: true} its groups and rows (name, count, ticked); {group, value, on} ticks or unticks a row (group by id or title: fileType/File Type, dateCreated, dateModified, orientation, aspectRatio, colorMode, colorProfile, fileSize, resolution, rating, colorLabel); {clear: true} unticks everything. Answers the grid's filtered count. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «filters», family browser).";
    public static final String filters_list =
            "List the groups";
    public static final String filters_group =
            "A group's id or title";
    public static final String filters_value =
            "A row's name (as list shows it)";
    public static final String filters_on =
            "Ticked (default true)";
    public static final String filters_clear =
            "Untick everything";
    /**
     * No select_all_ constants follow, so the tool describes no arguments, and folders are left
     * out of the selection.
     */
    public static final String select_all =
            "Edit ▸ Select All in the grid (the photos shown, folders excluded). Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «select_all», family browser).";
    /**
     * primary defaults to the first entry of paths. A path outside the grid's current list is
     * refused, so navigate has to run first.
     */
    public static final String set_selection =
            "Selects photos of the list the grid shows (`paths`, `primary` default the first) and scrolls to the primary. A photo outside the grid's list is refused: navigate first. The grid draws the primary; a multi-selection made here lives in the selection model, which the commands read. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «set_selection», family browser).";
    /**
     * Unlike the other _paths texts, this one does not mention the absolute or ~ form.
     */
    public static final String set_selection_paths =
            "Photo paths (/saf/… paths; omitted: the grid's selection)";
    public static final String set_selection_primary =
            "The primary photo";
    /**
     * The six actions named here match search_index_action, and status is the default. reindex
     * goes with search_index_path, and prioritize goes with search_index_folder, which defaults to
     * the folder that is open.
     */
    public static final String search_index =
            "The search index: {status} (default) photos known / indexed / analysed by Vision / by the People pass, running or not; {action: rebuild | rebuild_vision | rebuild_people} (Settings ▸ Search's buttons: everything is indexed again, behind the folder open); {action: reindex, path} one photo again, first in line; {action: prioritize, folder} a folder's photos first. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «search_index», family sync).";
    public static final String search_index_action =
            "What to do One of: status, rebuild, rebuild_vision, rebuild_people, reindex, prioritize.";
    public static final String search_index_folder =
            "prioritize: the folder (default: the folder open) (a /saf/… path)";
    public static final String search_index_path =
            "reindex: the photo (a /saf/… path)";

    /**
     * Its three arguments are path, limit and size. size is off unless asked for, because
     * measuring walks the whole cache folder.
     */
    public static final String cache_status =
            "The multi-resolution thumbnail cache: images cached, the work queue (queued, in flight, current, per lane, the open folder's share, the next items), idle or not, the thumbnail scheduler and the background governor (why background work waits: the open folder and the viewer always come first). `path`: that photo's levels (256/512/1024/2048: present, bytes, date). size: true adds the cache's size on disk (walks the whole cache folder). On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «cache_status», family sync).";
    public static final String cache_status_path =
            "A photo (a /saf/… path)";
    /**
     * Limits only how many queue items are listed; the counts are not affected.
     */
    public static final String cache_status_limit =
            "Queue items listed (default 20)";
    public static final String cache_status_size =
            "Measure the cache folder";
    /**
     * Answers only once the editor window is up. If a window is already open on the photo, that
     * window comes to the front instead of a new one opening.
     */
    public static final String editor_open =
            "Opens the photo in the RAW editor (the NanoVG editor when Settings ▸ Debug ▸ NanoVG RAW editor is on — the editor tools drive that one — else the Skia editor) and answers when its window is up, with editor_state. A window already open on it comes to the front. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «editor_open», family editor).";
    public static final String editor_open_path =
            "A photo's absolute path (default: the grid's selected photo) (a /saf/… path)";
    /**
     * Has no argument constants, and the text says it is refused when there is nothing to undo.
     */
    public static final String undo =
            "The browser's Edit ▸ Undo: the last sidecar gesture (rating, label, rotation, reset, preset, alias…). Says what was undone; refused when there is nothing. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «undo», family browser).";
    public static final String redo =
            "The browser's Edit ▸ Redo. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «redo», family browser).";
}
