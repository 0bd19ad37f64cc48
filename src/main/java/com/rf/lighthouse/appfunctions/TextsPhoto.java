/*
 * Holds fixed English text for photo, viewer and catalogue tools, built the same way as
 * TextsEditor: one static final String per tool, one per parameter named tool_parameter, a private
 * constructor and a single INSTANCE. Each value is a literal that Java inlines into readers at
 * compile time, so a change needs them recompiled. Each tool text ends with an effect marker:
 * READ-ONLY, or a sentence saying the app or photos change. cache and trash also say DESTRUCTIVE
 * and pair with a confirm parameter that must be true.
 */
package com.rf.lighthouse.appfunctions;

/**
 * Strings anotadas de la categoría {@code photo}: descripciones de las
 * herramientas y de sus parámetros.
 */
public final class TextsPhoto {

    /**
     * Only this class can create instances; INSTANCE below is the one it makes.
     */
    private TextsPhoto() {}

    // --- Descripciones ---
    public static final String cache = "Settings ▸ Cache ▸ Clear Cache: deletes every thumbnail and render of the cache (derived data: they are made again as folders are opened). Needs confirm: true. The sidecars and the library are not touched. Changes the app or the photos (one undo step where the Mac has one). DESTRUCTIVE. The answer is Lighthouse's MCP answer (the Mac's tool «cache», family sync).";
    /**
     * The default limit of 200 matches catalog_entries_limit, and leaving root out covers every
     * favourite, as catalog_entries_root also says.
     */
    public static final String catalog_entries = "The Catalog's database (every browsable file the favourites' walk has seen): the files under `root` (default every favourite), path, modification time and type bucket, up to `limit` (default 200). On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «catalog_entries», family sync).";
    /**
     * The formats are ten photo formats plus pdf for vector documents, eleven in all, the same as
     * convert_format. The quality default 0.85 and long_edge default full are repeated below. Per
     * the rules stated here, gif with color_space p3 is refused, while heic with hdr is allowed.
     */
    public static final String convert = "Edit ▸ Export… (and the grid's «Export…»; the tool keeps its name `convert`) without the sheet: new files in another format, the develop / crop / rotation baked in (the grid's render door), next to the originals or in `destination`; never an overwrite (a free name is chosen), no XMP sidecar. Photos → jpeg (default) | png | tiff | heic | avif | jp2 | gif | bmp | tga | psd; vector documents (SVG / AI / EPS) → pdf; a mixed selection is refused, as the sheet does. quality 1 | 0.85 (default) | 0.6 | 0.4 (lossy formats); long_edge full (default) | 4096 | 2048 | 1024; color_space own (default: the photo's own) | srgb | p3 | rec2020 | hdr (HEIC / AVIF only; p3 / rec2020 not for GIF / BMP / TGA) — what the sheet greys out is refused with its reason; keep_metadata (EXIF / IPTC / GPS, default true). Answers the files written and the failures. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «convert», family photo).";
    public static final String duplicate_alias = "Photo ▸ Duplicate (Alias) (Ctrl+D): an alias next to each photo (same pixels, its own sidecar copied from the original's, its own develop). One undo step «Duplicate» (takes the aliases away). On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «duplicate_alias», family photo).";
    /**
     * Each request shape pairs history_path with one of history_list, history_revert or
     * history_branch. revert and branch take an id returned by the list request.
     */
    public static final String history = "A photo's develop History (context menu ▸ History): {path, list: true} its saved versions, newest first (id, date, origin, thumbnail); {path, revert: id} back to that version (the current state is kept as a version first; undo: Edit ▸ Undo «Change»); {path, branch: id} Create a New Version from This (an alias with that version's develop; undo «New Version»). Refused while the photo is open in a RAW editor. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «history», family photo).";
    public static final String open_with = "Opens photos outside the grid: app default (the Open With rule of Settings ▸ Open With, as a double-click), system (the app Android chooses for the type), editor (Edit / Ctrl+E: Lighthouse's RAW editor or the app the rule names). On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. On Android app is default / system (the app Android chooses for the type) or editor (the RAW editor); one photo at a time. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «open_with», family photo).";
    /**
     * Only the base name changes: with a photo a.jpg and name b, the new path ends in b.jpg.
     */
    public static final String rename = "Renames a photo (Rename… / F2): `name` is the new base name, the extension is kept; sidecars, mask and the aliases pointing at it follow. Refused while the photo is open in a RAW editor. Answers the new path. Not undoable: rename it back. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «rename», family photo).";
    public static final String reveal = "Show in Files: the system's file app on the photos' folder. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. On Android the Files app opens on the folder of the first photo. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «reveal», family photo).";
    /**
     * The two backslashes in the literal are one escaped backslash, so the text shows a single
     * backslash key.
     */
    public static final String trash = "Moves photos (with their sidecars and mask) to the Trash (the grid's \\ key). Needs confirm: true. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. On Android only photos and videos Android's media store knows go to its Trash, and Android always asks the user in its own dialog (Allow / Deny): nothing moves until the user allows. One undo step «Move to Trash» (it asks the user again). Changes the app or the photos (one undo step where the Mac has one). DESTRUCTIVE. The answer is Lighthouse's MCP answer (the Mac's tool «trash», family photo).";
    /**
     * Page 0 means the sheet, which is why viewer_page allows 0 as well as 1…n.
     */
    public static final String viewer = "The full-screen viewer (Space). action: status; open (the selection, or `path` — a photo outside the grid's list opens its folder first); close; next / previous (→ / ←, crossing into the next folder when the preference says so); page (`page`, a multi-page document; 0 = the contact sheet of an IDML); sheet (↩, sheet ⇄ page); zoom_in / zoom_out (Ctrl+= / Ctrl+-, ×2 about the centre); toggle_mask (M, the camera mask veil); faces (I, the face boxes). Every action but open and status is refused while the viewer is closed. Answers what the viewer shows after. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «viewer», family viewer).";

    // --- Parámetros ---
    public static final String cache_action = "clear One of: clear.";
    /**
     * This text is identical to trash_confirm; both gate the tools marked DESTRUCTIVE.
     */
    public static final String cache_confirm = "Required: true";
    public static final String catalog_entries_limit = "At most (default 200)";
    public static final String catalog_entries_root = "A folder (default: every favourite) (a /saf/… path)";
    public static final String convert_color_space = "The space the pixels are converted into One of: own, srgb, p3, rec2020, hdr.";
    public static final String convert_destination = "An existing folder (absolute or ~); omitted: next to the originals (a /saf/… path)";
    public static final String convert_format = "The destination format One of: jpeg, png, tiff, heic, avif, jp2, gif, bmp, tga, psd, pdf.";
    public static final String convert_keep_metadata = "Keep EXIF, IPTC and GPS (default true)";
    /**
     * full is listed first as the default, and the numeric choices are long-edge pixel sizes.
     */
    public static final String convert_long_edge = "full (default) | 4096 | 2048 | 1024";
    /**
     * The same wording is shared by the duplicate_alias, open_with, reveal and trash paths texts:
     * when the paths are omitted, the grid's selection is used.
     */
    public static final String convert_paths = "Photo paths (absolute or ~); omitted: the grid's selection (a /saf/… path)";
    public static final String convert_quality = "1 | 0.85 | 0.6 | 0.4 (lossy formats; default 0.85)";
    public static final String duplicate_alias_paths = "Photo paths (absolute or ~); omitted: the grid's selection (a /saf/… path)";
    public static final String history_branch = "A version id to make a new alias from";
    public static final String history_list = "List the versions";
    public static final String history_path = "The photo (default: the selection) (a /saf/… path)";
    public static final String history_revert = "A version id to go back to";
    /**
     * «default» is both the name of the first choice and the value used when none is given.
     */
    public static final String open_with_app = "default (default), system or editor";
    public static final String open_with_paths = "Photo paths (absolute or ~); omitted: the grid's selection (a /saf/… path)";
    public static final String rename_name = "The new name, without extension";
    public static final String rename_path = "The photo (a /saf/… path)";
    public static final String reveal_paths = "Photo paths (absolute or ~); omitted: the grid's selection (a /saf/… path)";
    public static final String trash_confirm = "Required: true";
    public static final String trash_paths = "Photo paths (absolute or ~); omitted: the grid's selection (a /saf/… path)";
    /**
     * These eleven words are the same set that the viewer text describes, so the two must change
     * together.
     */
    public static final String viewer_action = "What to do One of: status, open, close, next, previous, page, sheet, zoom_in, zoom_out, toggle_mask, faces.";
    public static final String viewer_page = "page: the page (1…n; 0 = the sheet)";
    public static final String viewer_path = "open: the photo to show (a /saf/… path)";

    /**
     * Since every field is static, this instance adds no state; it gives the same values as the
     * class name.
     */
    public static final TextsPhoto INSTANCE = new TextsPhoto();

}
