/*
 * Holds the core tools' descriptions and their parameters' descriptions as string constants, with
 * no logic or mutable state. Each tool's text is in a field named after the tool, and each
 * parameter's text is in a field named tool_parameter, so get_log_lines describes get_log's line
 * limit. Defaults and ranges appear in both the tool text and the parameter text, so the two must
 * be edited together to stay in agreement. Being compile-time constants, the texts are copied into
 * the classes that read them, so those classes must be rebuilt when a text changes.
 */
package com.rf.lighthouse.appfunctions;

/** The descriptions of the core family's tools and of their parameters. */
public final class TextsCore {
  /**
   * The private constructor leaves INSTANCE as the only object, and every text is static, so no
   * instance is needed to read one.
   */
  private TextsCore() {}

  /**
   * The section list names ten sections: header plus nine families. describe_app_section takes any
   * one of them, or none for the whole answer.
   */
  public static final String describe_app =
      "What Lighthouse does and every tool family, as text. `section`: one family or `header`. On Android the sections are header, core, browser, photo, viewer, publish, sync, develop, editor, pictures; each family says which of its tools are not app functions on Android. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «describe_app», family core).";
  public static final String describe_app_section =
      "A family's name, or header; none: everything";
  /**
   * The 100-line default must match diagnose_lines. diagnose stops at 2000 lines, while get_log
   * allows up to 5000.
   */
  public static final String diagnose =
      "A first look at a problem: get_status and the log's last lines (`lines`, default 100) in one answer. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «diagnose», family core).";
  public static final String diagnose_lines = "Log lines (default 100, 1…2000)";
  /**
   * since takes a relative or a clock value: "5m" means 300 seconds ago, "1h" means 3600, and
   * "14:03:21" is a time of day. Every filter works on the same 5000-line tail.
   */
  public static final String get_log =
      "The app's log as lighthouse.log has it, from its last 5000 lines. Filters combine: `tag` ([mcp], [cache]...), `pattern` (a regular expression, case ignored), `since` (seconds ago `90`, `\"5m\"`, `\"1h\"`, or the clock's `\"14:03:21\"`), `errors` (only the lines that say error / failed / ❌ / ⚠️). On Android each line starts with its UTC time in ISO 8601 and its tag in brackets (\"2026-12-01T10:03:21.123Z [mcp] …\"). READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «get_log», family core).";
  public static final String get_log_errors = "Only the error lines";
  public static final String get_log_lines = "How many lines at most (default 200, 1…5000)";
  public static final String get_log_pattern = "A regular expression (case ignored)";
  /**
   * Keep these forms in step with the since examples in get_log's text, which also accepts bare
   * seconds such as "90".
   */
  public static final String get_log_since = "Seconds ago (\"90\"), \"5m\", \"1h\", \"30s\" or \"HH:mm:ss\"";
  public static final String get_log_tag = "A tag: mcp, cache, app, menu, …";
  public static final String get_status =
      "The app now: version and build, the folder open in the grid and its photo count, the selection, the windows, and this MCP server's state. On Android `mcp` is the state of Lighthouse's app functions (Settings ▸ MCP on or off, the Android version, how many tools are app functions, the calls since launch) instead of a socket and its clients; `windows` is Lighthouse's window, `editor` the photo open in the RAW editor, `viewer` whether the full-screen viewer is open. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «get_status», family core).";
  /**
   * Matching ignores case and a trailing ellipsis and splits submenus on >, so "transform>ctrl+r"
   * and "Transform>Ctrl+R" name the same item. The items refused on Android are echoed in
   * press_keys, which refuses their shortcuts.
   */
  public static final String menu =
      "Runs an item of the app's menu bar by its `path`, e.g. \"Transform>Rotate Clockwise\" or \"Edit>Copy RAW Settings\" (case ignored, the ellipsis optional, submenus with >; an item may be named by its shortcut too: \"Transform>Ctrl+R\" or \"Transform>ctrl+r\"). A disabled item is refused with the reason. `list: true` returns the menu bar (or the menu at `path`): each item's title, enabled, checked, shortcut. On Android the menu bar is Lighthouse's own (the bar at the top of the window, or ▤ on a narrow screen); items that open a dialog (Export…, Rename…, Delete…, Reset XMP Metadata, Paste RAW Settings, Paste Special) are refused with the tool that does the same without it, and Close, Exit and Check for Updates… are refused. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «menu», family core).";
  public static final String menu_list = "List instead of running";
  public static final String menu_path = "Menu>Item (>Subitem…)";
  /**
   * With the default delay of 0.05 seconds, "right right space" sends three combinations with two
   * waits between them, 0.1 seconds in all. cmd is read as ctrl, so "cmd+r" and "ctrl+r" send the
   * same keys.
   */
  public static final String press_keys =
      "Sends key combinations to the window in front, as a keyboard would: `keys` \"ctrl+shift+r\", or several in order separated by spaces (\"right right space\"). Modifiers ctrl (cmd is read as ctrl: on an Android keyboard Ctrl is the Mac's ⌘), shift, alt (opt, option); keys a-z, 0-9, return, esc, tab, space, delete, forwarddelete, left, right, up, down, home, end, pageup, pagedown, f1-f12, and punctuation. Refused when no window can take keys. On Android F2 (rename), Delete and Backspace outside a text field (delete) and the shortcuts of the menu items menu refuses are refused with the tool to use. `delay` (seconds between combinations, default 0.05). Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «press_keys», family core).";
  public static final String press_keys_delay = "Seconds between combinations (default 0.05, 0…2)";
  public static final String press_keys_keys = "The combinations, e.g. \"ctrl+r\" or \"right right\"";
  /**
   * Without a key, the answer is the set of keys that settings_set accepts, so both texts describe
   * one list.
   */
  public static final String settings_get =
      "A preference of the app (the keys have the Mac's UserDefaults names) by `key`: its value and type. No key: the preferences settings_set knows, with their values; on Android the ones nothing reads (iCloud, RF Cloud, people, Apple Intelligence, EDR and preview depth, auto-rotate, hang reports, Open With, the viewer's HUD switch) carry notOnAndroid with the reason. READ-ONLY. The answer is Lighthouse's MCP answer (the Mac's tool «settings_get», family core).";
  public static final String settings_get_key = "The preference's key";
  /**
   * A key outside settings_get's list, or marked notOnAndroid, is refused and nothing is written.
   */
  public static final String settings_set =
      "Sets a preference (`key`, `value`) — only the keys settings_get lists without a key; any other is refused. On Android these are written: search indexing and photo content analysis, the cache threshold, the viewer's next folder, the RAW engine (classic or rawler = Linear; apple is the Mac's), the CMYK separation of Print simulation, Welcome at launch, thumbnail size, subfolders; the keys marked notOnAndroid are refused with the reason, nothing written. The value is checked against the key's type and the Settings pane's choices (true / false, a number or a word, given as text); a key whose pane does more than store it goes through the pane's door (the indexer, the RAW engine, the grid). The app follows at once where its panes do. Changes the app or the photos (one undo step where the Mac has one). The answer is Lighthouse's MCP answer (the Mac's tool «settings_set», family core).";
  public static final String settings_set_key = "The preference's key";
  /**
   * The value arrives as text, so "true", "12" and a word are all strings checked against the
   * key's type.
   */
  public static final String settings_set_value =
      "The new value, as text: true / false, a number, or one of the key's words";

  public static final TextsCore INSTANCE = new TextsCore();
}
