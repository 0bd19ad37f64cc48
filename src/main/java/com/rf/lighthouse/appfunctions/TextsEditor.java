/*
 * Holds fixed English text for a set of picture and editor tools. Each tool has one constant named
 * after it, and each of its parameters has one constant named tool_parameter, so editor_set pairs
 * with editor_set_id, editor_set_path and editor_set_value. Every field is a static final String
 * set from a literal, so Java copies each value into the classes that read it, and a change
 * reaches them only when they are recompiled. Defaults and allowed words are repeated between a
 * tool text and its parameter texts, so related texts must be edited together.
 */
package com.rf.lighthouse.appfunctions;

/**
 * Strings anotadas de la categoría {@code editor}: descripciones de las
 * herramientas y de sus parámetros.
 */
public final class TextsEditor {

    /**
     * Private, so only this class can construct itself. The class is final and has no instance
     * fields, so the INSTANCE it makes carries nothing beyond the static constants.
     */
    private TextsEditor() {}

    // --- Descripciones ---
    public static final String contact_sheet = "Many photos in one picture from the cache (256/512 levels, never generated): `folder` (its photos, the grid's order when it is the folder open) or `paths`; `columns` (6), `cell` px (256), `labels` (file name and stars, default true), `limit` (60). Missing pictures are grey «not cached» tiles. Answers the tiles in order. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. The picture comes in images as a content:// URI readable by the caller. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «contact_sheet», family pictures).";
    /**
     * These sixteen action words are the same set, in the same order, as the «One of:» list in
     * editor_action. editor_value carries the argument that navigate_to, tab, zoom, crop_tab,
     * open_palette and output_gamut take.
     */
    public static final String editor = "save | cancel (the opening develop back) | close (= save) | navigate_next | navigate_previous | navigate_to (value: a path or an index of the list) | tab (develop crop presets metadata) | zoom (fit fill 1:1 or a scale like 0.5) | crop_tab (value true/false) | snapshot (Ctrl+S) | copy (Ctrl+C) | paste (Ctrl+V) | undo | redo | open_palette (openfx wheels hsl negative) | output_gamut (srgb p3 rec2020). On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «editor», family editor).";
    /**
     * Each tool text in this class carries the same /saf/… path sentence, and each path parameter
     * ends with «(a /saf/… path)». Each text also carries one effect marker: either READ-ONLY or
     * the sentence saying the app or the photos change.
     */
    public static final String editor_frame = "The develop the editor shows now (its session, including a mask layer or a value just set) as a picture: the editor's own one-off develop at `width` (1024), jpeg or png. On the Crop page the whole frame (no crop). On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. The picture comes in images as a content:// URI readable by the caller. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «editor_frame», family editor).";
    /**
     * The example prefix «editor.develop.basic» follows the identifier scheme that editor_set uses
     * (editor.develop.<section>.slider.<row>), so the two texts must agree.
     */
    public static final String editor_ids = "Every control the editor drew in its last frame: identifier, role, label, value (and number, min, max for a slider), enabled, on. `filter`: identifiers starting with it (\"editor.develop.basic\"). On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «editor_ids», family editor).";
    public static final String editor_press = "Presses the control `id` (editor_ids lists them): a section's title (open / close), its eye (.enabled), its ↺ (.reset), a slider's ↺ (.reset.<row>), a segment (.wb#1, .lens#1, .output#2…), a tab, a mask row's eye / Invert, a preset tile, Save / Cancel… — exactly what a click does (a write = one undo step). Pop-up menus are refused (they would hold the app): the answer names the tool that does it. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «editor_press», family editor).";
    /**
     * After the zone, .0 selects hue and .1 selects saturation, so
     * editor.develop.colorGrading.wheel#<zone>.1 sets saturation. The accepted range is the min
     * and max that editor_ids reports for that slider.
     */
    public static final String editor_set = "Sets the slider `id` (editor.develop.<section>.slider.<row>, or a Color Grading wheel editor.develop.colorGrading.wheel#<zone>.<0 hue|1 sat>) to `value`, as a value typed in its field: one write, one undo step named after it. Inside the slider's range (editor_ids). On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «editor_set», family editor).";
    public static final String editor_state = "The open editor's state: the photo and its place in the ← → list, the tab, the viewer (mode, zoom, scale, crop page), the sections closed and bypassed, the slots off their rest, the profile / source / colour rows, the layers strip, the applied preset, the status line, read-only reason, the undo step on top. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «editor_state», family editor).";
    /**
     * Four curves of 256 bins give 4 × 256 = 1024 values. Each curve is scaled to its own peak, so
     * heights compare shape within one channel, not counts across channels.
     */
    public static final String histogram = "The develop's histogram as the Tone Curve shows it (luminance, red, green, blue × 256 bins, each scaled to its own peak) from a 1024 px sRGB render, plus the mean luminance and the clipped shares. `develop_override` as in render. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «histogram», family pictures).";
    /**
     * The output choices srgb, p3-d65 and hdr are the same three that render_output lists, and the
     * 1024 default matches render_long_edge.
     */
    public static final String render = "The photo developed by the RAW editor's engine as its sidecar says — or with `develop_override` (set_develop's fields, applied for this render only: NOTHING is written) — at `long_edge` (1024, at most 4096), `output` srgb (default) | p3-d65 | hdr (a 16-bit PQ PNG). One render at a time, behind the open folder (it waits up to 15 s and says so). Use it to try values before set_develop and to compare after. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. The picture comes in images as a content:// URI readable by the caller. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «render», family pictures).";
    public static final String thumbnail = "The grid's cached picture of the photo (oriented, developed as its sidecar says) at `size` 256 | 512 | 1024 (default) | 2048. Not cached: without `wait`, says so with the cache's state; with `wait`, asks the cache through its prefetch lane — BEHIND the open folder — and answers when it lands (or says it is still being made). Page documents: `page` (1 = the first). On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. The picture comes in images as a content:// URI readable by the caller. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «thumbnail», family pictures).";

    // --- Parámetros ---
    public static final String contact_sheet_cell = "A tile's size in px (default 256)";
    /**
     * Parameter texts are kept in alphabetical order, like the tool texts above. A text offering
     * fixed choices ends with «One of:» followed by every allowed word.
     */
    public static final String contact_sheet_columns = "Columns (default 6)";
    public static final String contact_sheet_folder = "A folder's absolute path (a /saf/… path)";
    /**
     * The words before «One of:» restate the choices with the default marked, so both halves must
     * list the same words.
     */
    public static final String contact_sheet_format = "jpeg (default) | png One of: jpeg, png.";
    public static final String contact_sheet_labels = "Names and stars under the tiles (default true)";
    public static final String contact_sheet_limit = "At most this many photos (default 60)";
    public static final String contact_sheet_paths = "Photos' absolute paths (a /saf/… path)";
    public static final String contact_sheet_width = "The picture's width in pixels (default 1024, at most 4096; never enlarged)";
    public static final String editor_action = "The action One of: save, cancel, close, navigate_next, navigate_previous, navigate_to, tab, zoom, crop_tab, snapshot, copy, paste, undo, redo, open_palette, output_gamut.";
    public static final String editor_frame_format = "jpeg | png One of: jpeg, png.";
    /**
     * The same wording is shared by every editor *_path text: when the path is left out, the
     * default is the editor window in front, or else the only one open.
     */
    public static final String editor_frame_path = "The photo open in the editor (default: the editor window in front, or the only one) (a /saf/… path)";
    public static final String editor_frame_width = "Pixels (default 1024)";
    public static final String editor_ids_filter = "An identifier prefix";
    public static final String editor_ids_path = "The photo open in the editor (default: the editor window in front, or the only one) (a /saf/… path)";
    public static final String editor_path = "The photo open in the editor (default: the editor window in front, or the only one) (a /saf/… path)";
    public static final String editor_press_id = "An identifier from editor_ids";
    public static final String editor_press_path = "The photo open in the editor (default: the editor window in front, or the only one) (a /saf/… path)";
    public static final String editor_set_id = "A slider's identifier";
    public static final String editor_set_path = "The photo open in the editor (default: the editor window in front, or the only one) (a /saf/… path)";
    public static final String editor_set_value = "The value";
    public static final String editor_state_path = "The photo open in the editor (default: the editor window in front, or the only one) (a /saf/… path)";
    /**
     * This value is read only by actions that take one, for example zoom with 0.5 or output_gamut
     * with p3.
     */
    public static final String editor_value = "The action's value";
    /**
     * The override is passed as JSON text rather than a nested object, so set_develop's fields
     * arrive serialised into one string.
     */
    public static final String histogram_develop_override = "set_develop's fields, for this measure only (an object written as JSON text)";
    public static final String histogram_path = "A photo's absolute path (default: the grid's selected photo) (a /saf/… path)";
    public static final String render_develop_override = "set_develop's fields, for this render only (an object written as JSON text)";
    public static final String render_format = "jpeg (default) | png One of: jpeg, png.";
    public static final String render_long_edge = "Pixels (default 1024)";
    public static final String render_output = "srgb | p3-d65 | hdr One of: srgb, p3-d65, hdr.";
    public static final String render_path = "A photo's absolute path (default: the grid's selected photo) (a /saf/… path)";
    public static final String render_width = "The picture's width in pixels (default 1024, at most 4096; never enlarged)";
    public static final String thumbnail_format = "jpeg (default) | png One of: jpeg, png.";
    public static final String thumbnail_page = "A page document's page (1…)";
    public static final String thumbnail_path = "A photo's absolute path (default: the grid's selected photo) (a /saf/… path)";
    /**
     * The default is not marked here; the thumbnail text names 1024 as the default.
     */
    public static final String thumbnail_size = "256 | 512 | 1024 | 2048";
    public static final String thumbnail_wait = "Make it when not cached (behind the open folder)";
    public static final String thumbnail_width = "The picture's width in pixels (default 1024, at most 4096; never enlarged)";

    /**
     * Because the strings are compile-time constants, their order relative to this line does not
     * matter. Reading a constant through INSTANCE or through the class name gives the same value.
     */
    public static final TextsEditor INSTANCE = new TextsEditor();

}
