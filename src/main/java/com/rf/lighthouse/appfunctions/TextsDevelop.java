/*
 * Holds the develop tools' descriptions and their parameters' descriptions as string constants,
 * named the same tool / tool_parameter way. Photo-taking tools share two parameter texts. A
 * singular path defaults to the grid's selected photo. A plural paths defaults to the whole
 * selection. On Android both are limited to /saf/ paths. The tool texts promise undo behaviour
 * (for most writers, one write and one undo step per photo) and value ranges that the parameter
 * texts repeat, so a changed range or default must be edited in both places.
 */
package com.rf.lighthouse.appfunctions;

/** The descriptions of the develop family's tools and of their parameters. */
public final class TextsDevelop {
  /**
   * As with the core texts, the private constructor leaves INSTANCE as the single object, and all
   * content is static.
   */
  private TextsDevelop() {}

  /**
   * Each photo gets its own undo step named «White Balance: Auto», so a call on five photos leaves
   * five steps rather than one. The measurement uses a 512 px neutral render.
   */
  public static final String auto_white_balance =
      "WHITE BALANCE ▸ Auto: each photo's neutral 512 px render measured, Temperature and Tint written (one step «White Balance: Auto» per photo). Answers the values. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «auto_white_balance», family develop).";
  /**
   * This singular text is repeated word for word under each tool's _path field, so changing one
   * copy leaves the others different.
   */
  public static final String auto_white_balance_path =
      "A photo's absolute path (default: the grid's selected photo) (a /saf/… path)";
  /**
   * The plural form differs only in taking a list and in defaulting to the whole selection. It is
   * repeated under each tool's _paths field.
   */
  public static final String auto_white_balance_paths =
      "One photo's absolute path, or a list (default: the grid's selection) (a /saf/… path)";
  /**
   * Fills the clipboard that paste_develop and Edit ▸ Paste RAW Settings apply, so copying comes
   * before pasting.
   */
  public static final String copy_develop =
      "Copies the photo's develop to the app's RAW-settings clipboard (Ctrl+Alt+C's): what paste_develop and Edit ▸ Paste RAW Settings apply. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «copy_develop», family develop).";
  public static final String copy_develop_path =
      "A photo's absolute path (default: the grid's selected photo) (a /saf/… path)";
  /**
   * The eleven section names listed here must match the eleven in describe_develop_section's One
   * of list.
   */
  public static final String describe_develop =
      "Everything a develop is made of, from the app's own tables: the 101 engine slots (index, label, crs key, min/max/default, the editor row and section), the other fields and their crs keys, the section bits, the presets, the ICC profiles and looks, the LUTs, the DCP camera profiles (the photo's default with `path`), the OpenFX plug-ins and their parameters, the node colour spaces and gammas, the mask kinds. `section`: slots | fields | sections | presets | icc | looks | luts | camera_profiles | ofx | color_spaces | masks. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «describe_develop», family develop).";
  public static final String describe_develop_path =
      "A photo's absolute path (default: the grid's selected photo) (a /saf/… path)";
  /**
   * The two literals joined with + still form one compile-time constant. Without a section, ofx is
   * left out because reading it scans the plug-ins, so a caller who wants it must name it.
   */
  public static final String describe_develop_section =
      "One part (none: all but ofx, which scans the plug-ins) "
          + "One of: slots, fields, sections, presets, icc, looks, luts, camera_profiles, ofx, color_spaces, masks.";
  /**
   * list reads the versions and snapshot records a new one. The text sends going back to a version
   * to the photo family's revert instead of offering it here.
   */
  public static final String develop_history =
      "list: the photo's develop versions (newest first: date, origin, file, picture). snapshot: a version of the develop now, with its 320 px picture (the editor's Ctrl+S). Going back to a version is the photo family's revert. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «develop_history», family develop).";
  public static final String develop_history_list = "List the versions";
  public static final String develop_history_path =
      "A photo's absolute path (default: the grid's selected photo) (a /saf/… path)";
  public static final String develop_history_snapshot = "Record the develop now";
  /**
   * With an editor window open, the answer reflects that window rather than the XMP sidecar.
   * detail's three values are the same ones get_develop_detail lists.
   */
  public static final String get_develop =
      "The photo's develop as the RAW editor opens it (its open window's, else its XMP sidecar's): the slots off their rest (by name, crs key, index), the curves, the Lab link, the sections bypassed, crop / straighten, ICC profile / look / camera profile, LUT, OpenFX, the decoder and colour spaces, lens, negative, the layers (masks), Prism's crs masks / spots, the history's versions. detail: summary (default) | full (every slot, every curve) | xmp (the sidecar's text). On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «get_develop», family develop).";
  /**
   * summary is the default. xmp returns the sidecar's own text rather than named fields.
   */
  public static final String get_develop_detail =
      "summary | full | xmp One of: summary, full, xmp.";
  public static final String get_develop_path =
      "A photo's absolute path (default: the grid's selected photo) (a /saf/… path)";
  /**
   * Layer indexes start at 0, so in a photo with three layers, index 2 is the last, and reorder
   * from 0 to 2 moves the first layer to the end. Each action is its own write and undo step.
   */
  public static final String masks =
      "The photo's layers (Prism's prism:Chain after the Global develop — masks, adjustment layers, Remove layers). list (default). add: <kind> (describe_develop section=masks; AI kinds need the AI models installed and the editor open on the photo) on `paths`, `name` optional. remove / enable (+on) / invert / set_amount (+amount 0…100) / set_slots (+slots {name: value}): a layer by its `index` (0 = first). reorder: from, to. One write and one undo step each. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «masks», family develop).";
  public static final String masks_add = "A mask kind";
  /**
   * Shares the 0…100 range with presets_amount, but here it sets one mask layer's amount rather
   * than how much of a preset is applied.
   */
  public static final String masks_amount = "set_amount: 0…100";
  public static final String masks_enable = "A layer's index";
  public static final String masks_from = "From index";
  public static final String masks_invert = "A mask layer's index";
  public static final String masks_list = "List the layers";
  public static final String masks_name = "The new layer's name";
  /**
   * Read only with enable: true shows the layer, and anything else hides it.
   */
  public static final String masks_on = "enable: shown (true) or hidden";
  public static final String masks_path =
      "A photo's absolute path (default: the grid's selected photo) (a /saf/… path)";
  public static final String masks_paths =
      "One photo's absolute path, or a list (default: the grid's selection) (a /saf/… path)";
  public static final String masks_remove = "A layer's index";
  public static final String masks_reorder = "Move a layer";
  /**
   * set_amount and set_slots pick the layer by index. The new value itself comes through amount or
   * slots.
   */
  public static final String masks_set_amount = "A mask layer's index";
  public static final String masks_set_slots = "A layer's index";
  /**
   * Objects cross as JSON text, so the keys are strings even for an index: {"3": 10} sets slot
   * index 3 to 10.
   */
  public static final String masks_slots = "{slot name|crs key|index: value} (an object written as JSON text)";
  public static final String masks_to = "To index";
  /**
   * Works only on a photo already open in the editor, so editor_open must run first. The
   * conversion's undo steps live in that editor, not in the browser.
   */
  public static final String negative =
      "Photo ▸ Negative Development on a photo open in the NanoVG editor (editor_open first): enabled (convert / switch off), positive (a slide: no inversion), brightness −100…100. The conversion measures the editor's develop; its undo steps are the editor's. Answers the conversion's state. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «negative», family develop).";
  public static final String negative_brightness = "−100…100";
  public static final String negative_enabled = "Convert (true) or off";
  /**
   * Unlike the other path texts, the default looks first for the editor window in front or the
   * only one open. It falls back to the grid's selection only when there is neither.
   */
  public static final String negative_path =
      "The photo (default: the editor window in front or the only one, else the grid's selected photo) (a /saf/… path)";
  public static final String negative_positive = "Positive film";
  /**
   * Without families every part is pasted, as Ctrl+V does. With families, only the named ones from
   * the nine listed are pasted. No dialog asks first.
   */
  public static final String paste_develop =
      "Applies the copied develop to photos (one write, one undo step «Paste Settings» each). `families` = Paste Special's: only those families (basic detail toneCurve filmSimulation printSimulation lut ofx straighten crop); none = everything (the editor's Ctrl+V). No confirmation dialog. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «paste_develop», family develop).";
  public static final String paste_develop_families = "Paste Special's families";
  public static final String paste_develop_path =
      "A photo's absolute path (default: the grid's selected photo) (a /saf/… path)";
  public static final String paste_develop_paths =
      "One photo's absolute path, or a list (default: the grid's selection) (a /saf/… path)";
  /**
   * delete needs confirm: true and cannot be undone, and photos already using the preset do not
   * change. save overwrites a preset of the same name only with replace: true.
   */
  public static final String presets =
      "list: the presets on disk. apply: <name|path> on `paths` at `amount` % (default 100; one step «Apply Preset» each). save: <name> from the develop of `from` (a photo's path; replace: true to overwrite a preset of that name). delete: <name> with confirm: true (the file goes; photos using it do not change; no undo). On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «presets», family develop).";
  /**
   * A percentage of the preset: 100 applies it in full, and 50 applies it at half.
   */
  public static final String presets_amount = "0…100 (default 100)";
  public static final String presets_apply = "A preset's name or path";
  public static final String presets_confirm = "Required to delete";
  public static final String presets_delete = "A preset's name or path";
  public static final String presets_from = "The photo whose develop is saved";
  public static final String presets_list = "List the presets";
  public static final String presets_path =
      "A photo's absolute path (default: the grid's selected photo) (a /saf/… path)";
  public static final String presets_paths =
      "One photo's absolute path, or a list (default: the grid's selection) (a /saf/… path)";
  public static final String presets_replace = "Overwrite a preset of the same name";
  public static final String presets_save = "A new preset's name";
  /**
   * Marked DESTRUCTIVE because all resets every part of the develop. The thirteen section ids
   * listed here are what reset_develop_section's "a section id" refers to.
   */
  public static final String reset_develop =
      "Puts photos (or one section) back at rest, as the editor's ↺: all (the photo never developed: neutral slots, linear curves, no LUT / look / OpenFX / layers, the lens at the photo's own default) or a section — basic, whiteBalance, toneCurve, colorMixer, colorGrading, detail, lens, effects, calibration, decoding, color, crop, straighten. One write and one undo step per photo. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). DESTRUCTIVE. The answer is Lighthouse's MCP answer (the Mac's tool «reset_develop», family develop).";
  public static final String reset_develop_path =
      "A photo's absolute path (default: the grid's selected photo) (a /saf/… path)";
  public static final String reset_develop_paths =
      "One photo's absolute path, or a list (default: the grid's selection) (a /saf/… path)";
  public static final String reset_develop_section =
      "all (default) or a section id";
  /**
   * One refused value refuses the whole call, so no photo is written when any field fails. With an
   * editor window open, the write goes through it, and its undo step is taken there with Ctrl+Z.
   */
  public static final String set_develop =
      "Sets develop fields on each photo: ONE sidecar write and ONE undo step per photo (through its open editor window when there is one: Ctrl+Z there; else Edit ▸ Undo in the browser). Values are checked against describe_develop (ranges, names) and a refusal refuses the whole call. Fields: slots {name|crs key|index: value (null = rest)}, curves {master|red|green|blue|l|a|b: [[x,y]…] (null = linear)}, lab_link, bypass {section: true = bypassed}, crop {left,top,right,bottom} ({} = whole frame), straighten, camera_profile, camera_look, icc_profile, look, lut {name|path, domain, enabled} | null, ofx {plugin, params, enabled} | null, color_wheels {values, enabled}, hsl_curves {values, enabled}, source, color_space, node_color_space, node_gamma, lens {enabled, name, auto}, preserve_highlights, preserve_colors, film_simulation, print_simulation, denoise; undo_name. Answers what changed (before → after) per photo. On Android a path is a /saf/… path as list_favorites and list_items give it: only folders the user added to Lighthouse are reachable. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «set_develop», family develop).";
  public static final String set_develop_bypass = "{section: true = bypassed} (an object written as JSON text)";
  public static final String set_develop_camera_look = "An Adobe look";
  public static final String set_develop_camera_profile = "A DCP camera profile id";
  /**
   * The four assign modes reinterpret a non-RAW's codes: pq and hlg as HDR, and p3-assign and
   * adobergb-assign as P3 gamut.
   */
  public static final String set_develop_color_space =
      "standard | p3 | hdr | pq | hlg | p3-assign | adobergb-assign (pq / hlg / p3-assign / adobergb-assign: a non-RAW's codes read as that space, Flare's Assign Profile — HDR for pq / hlg, P3 for the two gamuts)";
  /**
   * values must hold exactly 19 numbers.
   */
  public static final String set_develop_color_wheels = "{values: 19 numbers, enabled} (an object written as JSON text)";
  /**
   * Edges are fractions of the frame from 0 to 1, so left 0.1 with right 0.9 keeps the middle 80 %
   * of the width. In set_develop's text, {} means the whole frame.
   */
  public static final String set_develop_crop = "{left, top, right, bottom} 0…1 (an object written as JSON text)";
  public static final String set_develop_curves = "{master|red|green|blue|l|a|b: [[x,y]…]} (an object written as JSON text)";
  public static final String set_develop_denoise = "denoise";
  public static final String set_develop_film_simulation = "film_simulation";
  public static final String set_develop_hsl_curves = "{values, enabled} (an object written as JSON text)";
  public static final String set_develop_icc_profile = "An ICC profile's name";
  public static final String set_develop_lab_link = "Lab a·b linked";
  public static final String set_develop_lens = "{enabled, name, auto} (an object written as JSON text)";
  public static final String set_develop_look = "bw | kodak-portra-400 | …";
  public static final String set_develop_lut = "{name|path, domain, enabled}, or null (an object written as JSON text)";
  public static final String set_develop_node_color_space = "A colour space id (\"\" = removed)";
  public static final String set_develop_node_gamma = "A gamma id (\"\" = removed)";
  public static final String set_develop_ofx = "{plugin, params, enabled}, or null (an object written as JSON text)";
  public static final String set_develop_path =
      "A photo's absolute path (default: the grid's selected photo) (a /saf/… path)";
  public static final String set_develop_paths =
      "One photo's absolute path, or a list (default: the grid's selection) (a /saf/… path)";
  public static final String set_develop_preserve_colors = "preserve_colors";
  public static final String set_develop_preserve_highlights = "preserve_highlights";
  public static final String set_develop_print_simulation = "print_simulation";
  public static final String set_develop_slots = "{slot: value}: a slot by name, crs key or index (an object written as JSON text)";
  /**
   * Uses the same classic and rawler words as the RAW engine text in settings_set.
   */
  public static final String set_develop_source =
      "default | classic | rawler | apple (classic: Lighthouse's word, Prism reads it as default)";
  public static final String set_develop_straighten = "Degrees";
  /**
   * When omitted, the step is named after the fields that changed.
   */
  public static final String set_develop_undo_name =
      "The undo step's name (default: the fields changed)";

  /**
   * Created once when the class initialises. No text depends on it.
   */
  public static final TextsDevelop INSTANCE = new TextsDevelop();
}
