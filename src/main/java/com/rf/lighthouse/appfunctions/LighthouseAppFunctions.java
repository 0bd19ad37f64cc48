/*
 * Turns each Lighthouse tool into a Java method that packs its arguments into kotlin Pair objects
 * and forwards them, with the tool's name and the caller's Continuation, to the private lighthouse
 * helper, which copies the array and passes it with this instance to
 * LighthouseBridge.INSTANCE.call. The bridge sees the string literals, not the Java names:
 * camelCase parameters go out under snake_case keys, such as keepMetadata as keep_metadata. Every
 * pair is built unconditionally, so a null boxed argument still arrives as its key with a null
 * value. The class holds no fields, so calls share no state here.
 */
package com.rf.lighthouse.appfunctions;

import java.util.Arrays;
import java.util.List;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

import unnamed.FunctionsBase;
import unnamed.Inventory;

/**
 * The Lighthouse tool surface: one method per tool, each forwarding its
 * named arguments through [LighthouseBridge] under the tool's name.
 */
public abstract class LighthouseAppFunctions extends FunctionsBase {

  /** Hands the bridge a copy of the argument array. */
  private Object lighthouse(
      final String tool,
      final Pair[] args,
      final Continuation continuation) {
    // The bridge gets its own copy of the array, not the one passed in. The copy is shallow, so
    // the Pair objects are shared. An empty array copies to an empty array. Whatever the
    // bridge returns is passed back unchanged.
    return LighthouseBridge.INSTANCE.call(
        this, tool, Arrays.copyOf(args, args.length), continuation);
  }

  /**
   * The helper takes the tool name first, then the pairs, then the Continuation. Because at is a
   * nullable Integer, a caller that omits it still sends an "at" pair whose value is null.
   */
  public final Object add_favorite(
      final Integer at,
      final String path,
      final Continuation $completion) {
    // Here and in every other method, the pairs are listed alphabetically by key, which also
    // matches the parameter order; keeping new arguments in that order keeps the two lists easy to
    // check against each other.
    return lighthouse("add_favorite", new Pair[]{
        new Pair("at", at),
        new Pair("path", path)
    }, $completion);
  }

  /**
   * The single path and the paths list are forwarded side by side; nothing here picks one over the
   * other or checks that only one is set.
   */
  public final Object auto_white_balance(
      final String path,
      final List<String> paths,
      final Continuation $completion) {
    return lighthouse("auto_white_balance", new Pair[]{
        new Pair("path", path),
        new Pair("paths", paths)
    }, $completion);
  }

  /**
   * confirm is a primitive boolean, so unlike the Boolean flags elsewhere it cannot be null; it is
   * autoboxed to Boolean when passed to Pair, so this tool always sends true or false.
   */
  public final Object cache(
      final String action,
      final boolean confirm,
      final Continuation $completion) {
    return lighthouse("cache", new Pair[]{
        new Pair("action", action),
        new Pair("confirm", confirm)
    }, $completion);
  }

  /**
   * All three arguments are boxed and may be null; size is a Boolean flag here, not a count, so
   * its pair carries TRUE, FALSE or null.
   */
  public final Object cache_status(
      final Integer limit,
      final String path,
      final Boolean size,
      final Continuation $completion) {
    return lighthouse("cache_status", new Pair[]{
        new Pair("limit", limit),
        new Pair("path", path),
        new Pair("size", size)
    }, $completion);
  }

  /**
   * The five optional arguments are independent: nothing here enforces that only one of clear,
   * list, on or rebuild is set, so any combination is passed through as given.
   */
  public final Object catalog(
      final Boolean clear,
      final Boolean list,
      final Boolean on,
      final Boolean rebuild,
      final String type,
      final Continuation $completion) {
    return lighthouse("catalog", new Pair[]{
        new Pair("clear", clear),
        new Pair("list", list),
        new Pair("on", on),
        new Pair("rebuild", rebuild),
        new Pair("type", type)
    }, $completion);
  }

  /**
   * limit is a nullable Integer forwarded unchanged, so no default or range check is applied in
   * this method; a null or negative limit reaches the bridge as is.
   */
  public final Object catalog_entries(
      final Integer limit,
      final String root,
      final Continuation $completion) {
    return lighthouse("catalog_entries", new Pair[]{
        new Pair("limit", limit),
        new Pair("root", root)
    }, $completion);
  }

  /**
   * Eight optional arguments go out in one array; the folder string and the paths list are both
   * sent, and sizes such as cell and width stay nullable Integers.
   */
  public final Object contact_sheet(
      final Integer cell,
      final Integer columns,
      final String folder,
      final String format,
      final Boolean labels,
      final Integer limit,
      final List<String> paths,
      final Integer width,
      final Continuation $completion) {
    return lighthouse("contact_sheet", new Pair[]{
        new Pair("cell", cell),
        new Pair("columns", columns),
        new Pair("folder", folder),
        new Pair("format", format),
        new Pair("labels", labels),
        new Pair("limit", limit),
        new Pair("paths", paths),
        new Pair("width", width)
    }, $completion);
  }

  /**
   * longEdge is a String here, while render takes an Integer under the same long_edge key, so the
   * value type under that key depends on which tool is called; quality is a nullable Double.
   */
  public final Object convert(
      final String colorSpace,
      final String destination,
      final String format,
      final Boolean keepMetadata,
      final String longEdge,
      final List<String> paths,
      final Double quality,
      final Continuation $completion) {
    // Three parameters are renamed on the way, colorSpace, keepMetadata and longEdge becoming
    // color_space, keep_metadata and long_edge; every other key equals its parameter name.
    return lighthouse("convert", new Pair[]{
        new Pair("color_space", colorSpace),
        new Pair("destination", destination),
        new Pair("format", format),
        new Pair("keep_metadata", keepMetadata),
        new Pair("long_edge", longEdge),
        new Pair("paths", paths),
        new Pair("quality", quality)
    }, $completion);
  }

  public final Object copy_develop(
      final String path,
      final Continuation $completion) {
    // A one-element array; the helper's copy is also of length one and shares the same Pair.
    return lighthouse("copy_develop", new Pair[]{
        new Pair("path", path)
    }, $completion);
  }

  /**
   * section is the only argument and may be null, in which case the single pair carries a null
   * value.
   */
  public final Object describe_app(
      final String section,
      final Continuation $completion) {
    return lighthouse("describe_app", new Pair[]{
        new Pair("section", section)
    }, $completion);
  }

  /**
   * path and section both go out; a null section still produces a section pair with a null value.
   */
  public final Object describe_develop(
      final String path,
      final String section,
      final Continuation $completion) {
    return lighthouse("describe_develop", new Pair[]{
        new Pair("path", path),
        new Pair("section", section)
    }, $completion);
  }

  public final Object develop_history(
      final Boolean list,
      final String path,
      final Boolean snapshot,
      final Continuation $completion) {
    return lighthouse("develop_history", new Pair[]{
        new Pair("list", list),
        new Pair("path", path),
        new Pair("snapshot", snapshot)
    }, $completion);
  }

  /**
   * lines is a nullable Integer passed through without any bounds check.
   */
  public final Object diagnose(
      final Integer lines,
      final Continuation $completion) {
    return lighthouse("diagnose", new Pair[]{
        new Pair("lines", lines)
    }, $completion);
  }

  /**
   * paths goes out as the same List reference: the helper copies only the Pair array, so the list
   * itself stays shared with the caller.
   */
  public final Object duplicate_alias(
      final List<String> paths,
      final Continuation $completion) {
    return lighthouse("duplicate_alias", new Pair[]{
        new Pair("paths", paths)
    }, $completion);
  }

  /**
   * All three arguments are Strings, so value is sent as text here, whereas editor_set sends a
   * Double under the same value key.
   */
  public final Object editor(
      final String action,
      final String path,
      final String value,
      final Continuation $completion) {
    return lighthouse("editor", new Pair[]{
        new Pair("action", action),
        new Pair("path", path),
        new Pair("value", value)
    }, $completion);
  }

  /**
   * format and width are optional; width is a nullable Integer with no default applied here.
   */
  public final Object editor_frame(
      final String format,
      final String path,
      final Integer width,
      final Continuation $completion) {
    return lighthouse("editor_frame", new Pair[]{
        new Pair("format", format),
        new Pair("path", path),
        new Pair("width", width)
    }, $completion);
  }

  public final Object editor_ids(
      final String filter,
      final String path,
      final Continuation $completion) {
    return lighthouse("editor_ids", new Pair[]{
        new Pair("filter", filter),
        new Pair("path", path)
    }, $completion);
  }

  public final Object editor_open(
      final String path,
      final Continuation $completion) {
    return lighthouse("editor_open", new Pair[]{
        new Pair("path", path)
    }, $completion);
  }

  public final Object editor_press(
      final String id,
      final String path,
      final Continuation $completion) {
    return lighthouse("editor_press", new Pair[]{
        new Pair("id", id),
        new Pair("path", path)
    }, $completion);
  }

  /**
   * value is a primitive double boxed explicitly with Double.valueOf, so it cannot be absent; for
   * example 0.25 reaches the bridge as Double 0.25 under the value key.
   */
  public final Object editor_set(
      final String id,
      final String path,
      final double value,
      final Continuation $completion) {
    return lighthouse("editor_set", new Pair[]{
        new Pair("id", id),
        new Pair("path", path),
        new Pair("value", Double.valueOf(value))
    }, $completion);
  }

  public final Object editor_state(
      final String path,
      final Continuation $completion) {
    return lighthouse("editor_state", new Pair[]{
        new Pair("path", path)
    }, $completion);
  }

  public final Object feedback_chat(
      final String action,
      final Continuation $completion) {
    return lighthouse("feedback_chat", new Pair[]{
        new Pair("action", action)
    }, $completion);
  }

  /**
   * group and value are Strings and the three flags are Booleans; all five pairs are sent on every
   * call, set or not.
   */
  public final Object filters(
      final Boolean clear,
      final String group,
      final Boolean list,
      final Boolean on,
      final String value,
      final Continuation $completion) {
    return lighthouse("filters", new Pair[]{
        new Pair("clear", clear),
        new Pair("group", group),
        new Pair("list", list),
        new Pair("on", on),
        new Pair("value", value)
    }, $completion);
  }

  public final Object find_similar(
      final String path,
      final Continuation $completion) {
    return lighthouse("find_similar", new Pair[]{
        new Pair("path", path)
    }, $completion);
  }

  /**
   * With no arguments the array literal is empty; Arrays.copyOf on it yields another empty array,
   * so the bridge receives only the tool name, this instance and the Continuation.
   */
  public final Object get_browser(
      final Continuation $completion) {
    return lighthouse("get_browser", new Pair[]{

    }, $completion);
  }

  /**
   * detail is a free String passed unchanged; no set of allowed values is checked here.
   */
  public final Object get_develop(
      final String detail,
      final String path,
      final Continuation $completion) {
    return lighthouse("get_develop", new Pair[]{
        new Pair("detail", detail),
        new Pair("path", path)
    }, $completion);
  }

  /**
   * The five filters are all optional; since and pattern are Strings passed through without any
   * parsing here.
   */
  public final Object get_log(
      final Boolean errors,
      final Integer lines,
      final String pattern,
      final String since,
      final String tag,
      final Continuation $completion) {
    return lighthouse("get_log", new Pair[]{
        new Pair("errors", errors),
        new Pair("lines", lines),
        new Pair("pattern", pattern),
        new Pair("since", since),
        new Pair("tag", tag)
    }, $completion);
  }

  /**
   * Like get_browser and get_status, this sends an empty pair array.
   */
  public final Object get_selection(
      final Continuation $completion) {
    return lighthouse("get_selection", new Pair[]{

    }, $completion);
  }

  public final Object get_status(
      final Continuation $completion) {
    return lighthouse("get_status", new Pair[]{

    }, $completion);
  }

  /**
   * developOverride is passed through JsonArg.Companion.of before pairing, while path stays a raw
   * String; the same wrapping is used in render, masks and set_develop.
   */
  public final Object histogram(
      final String developOverride,
      final String path,
      final Continuation $completion) {
    return lighthouse("histogram", new Pair[]{
        new Pair("develop_override", JsonArg.Companion.of(developOverride)),
        new Pair("path", path)
    }, $completion);
  }

  /**
   * revert and branch are Strings and list is a Boolean; all four pairs go out whichever of them
   * are set.
   */
  public final Object history(
      final String branch,
      final Boolean list,
      final String path,
      final String revert,
      final Continuation $completion) {
    return lighthouse("history", new Pair[]{
        new Pair("branch", branch),
        new Pair("list", list),
        new Pair("path", path),
        new Pair("revert", revert)
    }, $completion);
  }

  public final Object list_favorites(
      final Continuation $completion) {
    return lighthouse("list_favorites", new Pair[]{

    }, $completion);
  }

  public final Object list_items(
      final String detail,
      final String folder,
      final String kind,
      final Integer limit,
      final Integer offset,
      final Continuation $completion) {
    return lighthouse("list_items", new Pair[]{
        new Pair("detail", detail),
        new Pair("folder", folder),
        new Pair("kind", kind),
        new Pair("limit", limit),
        new Pair("offset", offset)
    }, $completion);
  }

  /**
   * Of the sixteen arguments only slots goes through JsonArg.Companion.of. amount is a Double
   * while setAmount, setSlots, enable, invert, remove, from and to are Integers, and all of them
   * may be null.
   */
  public final Object masks(
      final String add,
      final Double amount,
      final Integer enable,
      final Integer from,
      final Integer invert,
      final Boolean list,
      final String name,
      final Boolean on,
      final String path,
      final List<String> paths,
      final Integer remove,
      final Boolean reorder,
      final Integer setAmount,
      final Integer setSlots,
      final String slots,
      final Integer to,
      final Continuation $completion) {
    // The array holds sixteen pairs, one per parameter, each created even when its value is null.
    return lighthouse("masks", new Pair[]{
        new Pair("add", add),
        new Pair("amount", amount),
        new Pair("enable", enable),
        new Pair("from", from),
        new Pair("invert", invert),
        new Pair("list", list),
        new Pair("name", name),
        new Pair("on", on),
        new Pair("path", path),
        new Pair("paths", paths),
        new Pair("remove", remove),
        new Pair("reorder", reorder),
        new Pair("set_amount", setAmount),
        new Pair("set_slots", setSlots),
        new Pair("slots", JsonArg.Companion.of(slots)),
        new Pair("to", to)
    }, $completion);
  }

  public final Object menu(
      final Boolean list,
      final String path,
      final Continuation $completion) {
    return lighthouse("menu", new Pair[]{
        new Pair("list", list),
        new Pair("path", path)
    }, $completion);
  }

  /**
   * wait is a nullable Double here, unlike thumbnail's wait, which is a Boolean, so the same key
   * carries different types depending on the tool.
   */
  public final Object navigate(
      final String action,
      final String path,
      final Double wait,
      final Continuation $completion) {
    return lighthouse("navigate", new Pair[]{
        new Pair("action", action),
        new Pair("path", path),
        new Pair("wait", wait)
    }, $completion);
  }

  /**
   * brightness is a nullable Double and the two flags are nullable Booleans, so any of them may
   * reach the bridge as null.
   */
  public final Object negative(
      final Double brightness,
      final Boolean enabled,
      final String path,
      final Boolean positive,
      final Continuation $completion) {
    return lighthouse("negative", new Pair[]{
        new Pair("brightness", brightness),
        new Pair("enabled", enabled),
        new Pair("path", path),
        new Pair("positive", positive)
    }, $completion);
  }

  /**
   * id, kind and library are all Strings forwarded unchanged.
   */
  public final Object open_node(
      final String id,
      final String kind,
      final String library,
      final Continuation $completion) {
    return lighthouse("open_node", new Pair[]{
        new Pair("id", id),
        new Pair("kind", kind),
        new Pair("library", library)
    }, $completion);
  }

  public final Object open_settings(
      final String pane,
      final Continuation $completion) {
    return lighthouse("open_settings", new Pair[]{
        new Pair("pane", pane)
    }, $completion);
  }

  /**
   * app is a single String; paths is shared by reference with the caller.
   */
  public final Object open_with(
      final String app,
      final List<String> paths,
      final Continuation $completion) {
    return lighthouse("open_with", new Pair[]{
        new Pair("app", app),
        new Pair("paths", paths)
    }, $completion);
  }

  /**
   * families, path and paths are forwarded together; the lists are not copied, only the outer Pair
   * array is.
   */
  public final Object paste_develop(
      final List<String> families,
      final String path,
      final List<String> paths,
      final Continuation $completion) {
    return lighthouse("paste_develop", new Pair[]{
        new Pair("families", families),
        new Pair("path", path),
        new Pair("paths", paths)
    }, $completion);
  }

  public final Object photo_info(
      final String detail,
      final String path,
      final Continuation $completion) {
    return lighthouse("photo_info", new Pair[]{
        new Pair("detail", detail),
        new Pair("path", path)
    }, $completion);
  }

  /**
   * All ten arguments are optional. confirm is a nullable Boolean here, unlike the primitive
   * confirm of cache, reset_sidecar and trash, so a caller can leave it null.
   */
  public final Object presets(
      final Double amount,
      final String apply,
      final Boolean confirm,
      final String delete,
      final String from,
      final Boolean list,
      final String path,
      final List<String> paths,
      final Boolean replace,
      final String save,
      final Continuation $completion) {
    return lighthouse("presets", new Pair[]{
        new Pair("amount", amount),
        new Pair("apply", apply),
        new Pair("confirm", confirm),
        new Pair("delete", delete),
        new Pair("from", from),
        new Pair("list", list),
        new Pair("path", path),
        new Pair("paths", paths),
        new Pair("replace", replace),
        new Pair("save", save)
    }, $completion);
  }

  /**
   * keys is one String and delay a nullable Double; neither is split or validated here.
   */
  public final Object press_keys(
      final Double delay,
      final String keys,
      final Continuation $completion) {
    return lighthouse("press_keys", new Pair[]{
        new Pair("delay", delay),
        new Pair("keys", keys)
    }, $completion);
  }

  /**
   * All twelve arguments are optional; saveTo becomes save_to, alongside the renames shared with
   * convert.
   */
  public final Object quick_export(
      final String action,
      final String colorSpace,
      final String folder,
      final String format,
      final Boolean keepMetadata,
      final String longEdge,
      final Boolean overwrite,
      final List<String> paths,
      final Double quality,
      final String saveTo,
      final String subfolder,
      final String suffix,
      final Continuation $completion) {
    return lighthouse("quick_export", new Pair[]{
        new Pair("action", action),
        new Pair("color_space", colorSpace),
        new Pair("folder", folder),
        new Pair("format", format),
        new Pair("keep_metadata", keepMetadata),
        new Pair("long_edge", longEdge),
        new Pair("overwrite", overwrite),
        new Pair("paths", paths),
        new Pair("quality", quality),
        new Pair("save_to", saveTo),
        new Pair("subfolder", subfolder),
        new Pair("suffix", suffix)
    }, $completion);
  }

  /**
   * Sends the tool name with an empty pair array, like undo.
   */
  public final Object redo(
      final Continuation $completion) {
    return lighthouse("redo", new Pair[]{

    }, $completion);
  }

  public final Object remove_favorite(
      final Boolean confirm,
      final String path,
      final Continuation $completion) {
    return lighthouse("remove_favorite", new Pair[]{
        new Pair("confirm", confirm),
        new Pair("path", path)
    }, $completion);
  }

  /**
   * name and path are sent as given, with no check on either here.
   */
  public final Object rename(
      final String name,
      final String path,
      final Continuation $completion) {
    return lighthouse("rename", new Pair[]{
        new Pair("name", name),
        new Pair("path", path)
    }, $completion);
  }

  /**
   * longEdge is an Integer here, whereas convert and quick_export send a String under long_edge;
   * developOverride is wrapped through JsonArg.Companion.of as in histogram.
   */
  public final Object render(
      final String developOverride,
      final String format,
      final Integer longEdge,
      final String output,
      final String path,
      final Integer width,
      final Continuation $completion) {
    return lighthouse("render", new Pair[]{
        new Pair("develop_override", JsonArg.Companion.of(developOverride)),
        new Pair("format", format),
        new Pair("long_edge", longEdge),
        new Pair("output", output),
        new Pair("path", path),
        new Pair("width", width)
    }, $completion);
  }

  public final Object reset_develop(
      final String path,
      final List<String> paths,
      final String section,
      final Continuation $completion) {
    return lighthouse("reset_develop", new Pair[]{
        new Pair("path", path),
        new Pair("paths", paths),
        new Pair("section", section)
    }, $completion);
  }

  /**
   * confirm is a primitive boolean, so this tool always sends true or false under confirm, never
   * null.
   */
  public final Object reset_sidecar(
      final boolean confirm,
      final List<String> paths,
      final Continuation $completion) {
    return lighthouse("reset_sidecar", new Pair[]{
        new Pair("confirm", confirm),
        new Pair("paths", paths)
    }, $completion);
  }

  public final Object reveal(
      final List<String> paths,
      final Continuation $completion) {
    return lighthouse("reveal", new Pair[]{
        new Pair("paths", paths)
    }, $completion);
  }

  /**
   * turns and direction are both forwarded; nothing here combines them or checks reset against
   * them.
   */
  public final Object rotate(
      final String direction,
      final List<String> paths,
      final Boolean reset,
      final Integer turns,
      final Continuation $completion) {
    return lighthouse("rotate", new Pair[]{
        new Pair("direction", direction),
        new Pair("paths", paths),
        new Pair("reset", reset),
        new Pair("turns", turns)
    }, $completion);
  }

  public final Object search(
      final Boolean clear,
      final String scope,
      final String text,
      final Continuation $completion) {
    return lighthouse("search", new Pair[]{
        new Pair("clear", clear),
        new Pair("scope", scope),
        new Pair("text", text)
    }, $completion);
  }

  public final Object search_index(
      final String action,
      final String folder,
      final String path,
      final Continuation $completion) {
    return lighthouse("search_index", new Pair[]{
        new Pair("action", action),
        new Pair("folder", folder),
        new Pair("path", path)
    }, $completion);
  }

  public final Object select_all(
      final Continuation $completion) {
    return lighthouse("select_all", new Pair[]{

    }, $completion);
  }

  /**
   * Each of the twenty-seven optional arguments maps to one pair. The structured ones, bypass,
   * color_wheels, crop, curves, hsl_curves, lens, lut, ofx and slots, go through
   * JsonArg.Companion.of, while the rest are sent raw.
   */
  public final Object set_develop(
      final String bypass,
      final String cameraLook,
      final String cameraProfile,
      final String colorSpace,
      final String colorWheels,
      final String crop,
      final String curves,
      final Boolean denoise,
      final Boolean filmSimulation,
      final String hslCurves,
      final String iccProfile,
      final Boolean labLink,
      final String lens,
      final String look,
      final String lut,
      final String nodeColorSpace,
      final String nodeGamma,
      final String ofx,
      final String path,
      final List<String> paths,
      final Boolean preserveColors,
      final Boolean preserveHighlights,
      final Boolean printSimulation,
      final String slots,
      final String source,
      final Double straighten,
      final String undoName,
      final Continuation $completion) {
    // The array is written by hand, so adding a develop argument means adding the parameter, its
    // snake_case key and any JsonArg wrapping together; a parameter left out of the array is
    // simply not sent.
    return lighthouse("set_develop", new Pair[]{
        new Pair("bypass", JsonArg.Companion.of(bypass)),
        new Pair("camera_look", cameraLook),
        new Pair("camera_profile", cameraProfile),
        new Pair("color_space", colorSpace),
        new Pair("color_wheels", JsonArg.Companion.of(colorWheels)),
        new Pair("crop", JsonArg.Companion.of(crop)),
        new Pair("curves", JsonArg.Companion.of(curves)),
        new Pair("denoise", denoise),
        new Pair("film_simulation", filmSimulation),
        new Pair("hsl_curves", JsonArg.Companion.of(hslCurves)),
        new Pair("icc_profile", iccProfile),
        new Pair("lab_link", labLink),
        new Pair("lens", JsonArg.Companion.of(lens)),
        new Pair("look", look),
        new Pair("lut", JsonArg.Companion.of(lut)),
        new Pair("node_color_space", nodeColorSpace),
        new Pair("node_gamma", nodeGamma),
        new Pair("ofx", JsonArg.Companion.of(ofx)),
        new Pair("path", path),
        new Pair("paths", paths),
        new Pair("preserve_colors", preserveColors),
        new Pair("preserve_highlights", preserveHighlights),
        new Pair("print_simulation", printSimulation),
        new Pair("slots", JsonArg.Companion.of(slots)),
        new Pair("source", source),
        new Pair("straighten", straighten),
        new Pair("undo_name", undoName)
    }, $completion);
  }

  /**
   * label is a single String sent alongside the paths list, which is shared by reference.
   */
  public final Object set_label(
      final String label,
      final List<String> paths,
      final Continuation $completion) {
    return lighthouse("set_label", new Pair[]{
        new Pair("label", label),
        new Pair("paths", paths)
    }, $completion);
  }

  /**
   * rating is a primitive int boxed with Integer.valueOf, so 3 reaches the bridge as Integer 3 and
   * the key cannot carry null; no range check happens here.
   */
  public final Object set_rating(
      final List<String> paths,
      final int rating,
      final Continuation $completion) {
    return lighthouse("set_rating", new Pair[]{
        new Pair("paths", paths),
        new Pair("rating", Integer.valueOf(rating))
    }, $completion);
  }

  /**
   * primary is a separate String next to the paths list; nothing here checks that it appears in
   * that list.
   */
  public final Object set_selection(
      final List<String> paths,
      final String primary,
      final Continuation $completion) {
    return lighthouse("set_selection", new Pair[]{
        new Pair("paths", paths),
        new Pair("primary", primary)
    }, $completion);
  }

  /**
   * thumbnailSize is a nullable Double, and foldersFirst and sortKey go out as folders_first and
   * sort_key.
   */
  public final Object set_view(
      final Boolean ascending,
      final Boolean foldersFirst,
      final String grouping,
      final String sortKey,
      final Boolean subfolders,
      final Double thumbnailSize,
      final Continuation $completion) {
    return lighthouse("set_view", new Pair[]{
        new Pair("ascending", ascending),
        new Pair("folders_first", foldersFirst),
        new Pair("grouping", grouping),
        new Pair("sort_key", sortKey),
        new Pair("subfolders", subfolders),
        new Pair("thumbnail_size", thumbnailSize)
    }, $completion);
  }

  public final Object settings_get(
      final String key,
      final Continuation $completion) {
    return lighthouse("settings_get", new Pair[]{
        new Pair("key", key)
    }, $completion);
  }

  /**
   * The value goes out as a String whatever setting key names, with no conversion here.
   */
  public final Object settings_set(
      final String key,
      final String value,
      final Continuation $completion) {
    return lighthouse("settings_set", new Pair[]{
        new Pair("key", key),
        new Pair("value", value)
    }, $completion);
  }

  /**
   * refresh is the only argument and may be null.
   */
  public final Object sidebar(
      final Boolean refresh,
      final Continuation $completion) {
    return lighthouse("sidebar", new Pair[]{
        new Pair("refresh", refresh)
    }, $completion);
  }

  /**
   * All six arguments are optional; page, size and width are separate nullable Integers, and wait
   * is a Boolean.
   */
  public final Object thumbnail(
      final String format,
      final Integer page,
      final String path,
      final Integer size,
      final Boolean wait,
      final Integer width,
      final Continuation $completion) {
    return lighthouse("thumbnail", new Pair[]{
        new Pair("format", format),
        new Pair("page", page),
        new Pair("path", path),
        new Pair("size", size),
        new Pair("wait", wait),
        new Pair("width", width)
    }, $completion);
  }

  /**
   * As in reset_sidecar, confirm is primitive, so the call always states true or false.
   */
  public final Object trash(
      final boolean confirm,
      final List<String> paths,
      final Continuation $completion) {
    return lighthouse("trash", new Pair[]{
        new Pair("confirm", confirm),
        new Pair("paths", paths)
    }, $completion);
  }

  public final Object undo(
      final Continuation $completion) {
    return lighthouse("undo", new Pair[]{

    }, $completion);
  }

  public final Object viewer(
      final String action,
      final Integer page,
      final String path,
      final Continuation $completion) {
    return lighthouse("viewer", new Pair[]{
        new Pair("action", action),
        new Pair("page", page),
        new Pair("path", path)
    }, $completion);
  }

  public final Object welcome(
      final String action,
      final Continuation $completion) {
    return lighthouse("welcome", new Pair[]{
        new Pair("action", action)
    }, $completion);
  }

  /**
   * Overrides the base class method to supply no inventory; it is not final, so a subclass of this
   * abstract class may replace it.
   */
  @Override
  public Inventory resolveInventory() {
    return null;
  }
}
