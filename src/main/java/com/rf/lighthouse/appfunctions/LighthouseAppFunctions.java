package com.rf.lighthouse.appfunctions;

import java.util.Arrays;
import java.util.List;

import unnamed.Completion;
import unnamed.FunctionsBase;
import unnamed.Inventory;
import unnamed.NamedArg;

/**
 * The Lighthouse tool surface: one method per tool, each forwarding its
 * named arguments through [LighthouseBridge] under the tool's name.
 */
public abstract class LighthouseAppFunctions extends FunctionsBase {

  /** Hands the bridge a copy of the argument array. */
  private Object lighthouse(
      final String tool,
      final NamedArg[] args,
      final Completion continuation) {
    // The bridge gets its own copy of the array, not the one passed in. The copy is shallow, so
    // the NamedArg objects are shared. An empty array copies to an empty array. Whatever the
    // bridge returns is passed back unchanged.
    return LighthouseBridge.INSTANCE.call(
        this, tool, Arrays.copyOf(args, args.length), continuation);
  }

  /**
   * Every tool method follows one pattern. The first string is the tool name the bridge receives,
   * and it does not depend on the Java method name. Each key is the parameter name in snake_case,
   * e.g. keepMetadata becomes keep_metadata. Keys are listed alphabetically, in the same order as
   * the parameters. Every key is always in the array, even when its value is null. Boxed
   * parameters accept null, while primitive ones always carry a value.
   */
  public final Object add_favorite(
      final Integer at,
      final String path,
      final Completion $completion) {
    return lighthouse("add_favorite", new NamedArg[]{
        new NamedArg("at", at),
        new NamedArg("path", path)
    }, $completion);
  }

  /**
   * Both path and paths are forwarded as given; nothing here checks that only one is set.
   */
  public final Object auto_white_balance(
      final String path,
      final List<String> paths,
      final Completion $completion) {
    return lighthouse("auto_white_balance", new NamedArg[]{
        new NamedArg("path", path),
        new NamedArg("paths", paths)
    }, $completion);
  }

  /**
   * confirm is a primitive boolean, so the cache call always carries an explicit true or false,
   * never null.
   */
  public final Object cache(
      final String action,
      final boolean confirm,
      final Completion $completion) {
    return lighthouse("cache", new NamedArg[]{
        new NamedArg("action", action),
        new NamedArg("confirm", confirm)
    }, $completion);
  }

  /**
   * limit is forwarded unchecked, so zero or negative values reach the bridge as they are.
   */
  public final Object cache_status(
      final Integer limit,
      final String path,
      final Boolean size,
      final Completion $completion) {
    return lighthouse("cache_status", new NamedArg[]{
        new NamedArg("limit", limit),
        new NamedArg("path", path),
        new NamedArg("size", size)
    }, $completion);
  }

  /**
   * All five flags are forwarded as given; nothing here rejects combinations such as clear and
   * rebuild together.
   */
  public final Object catalog(
      final Boolean clear,
      final Boolean list,
      final Boolean on,
      final Boolean rebuild,
      final String type,
      final Completion $completion) {
    return lighthouse("catalog", new NamedArg[]{
        new NamedArg("clear", clear),
        new NamedArg("list", list),
        new NamedArg("on", on),
        new NamedArg("rebuild", rebuild),
        new NamedArg("type", type)
    }, $completion);
  }

  /**
   * Same unchecked limit as cache_status, with root in place of path.
   */
  public final Object catalog_entries(
      final Integer limit,
      final String root,
      final Completion $completion) {
    return lighthouse("catalog_entries", new NamedArg[]{
        new NamedArg("limit", limit),
        new NamedArg("root", root)
    }, $completion);
  }

  /**
   * cell, columns, limit and width are Integers passed without range checks, and folder and paths
   * may both be set.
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
      final Completion $completion) {
    return lighthouse("contact_sheet", new NamedArg[]{
        new NamedArg("cell", cell),
        new NamedArg("columns", columns),
        new NamedArg("folder", folder),
        new NamedArg("format", format),
        new NamedArg("labels", labels),
        new NamedArg("limit", limit),
        new NamedArg("paths", paths),
        new NamedArg("width", width)
    }, $completion);
  }

  /**
   * long_edge is a String here and in quick_export, but an Integer in render. quality is a Double,
   * forwarded unchecked.
   */
  public final Object convert(
      final String colorSpace,
      final String destination,
      final String format,
      final Boolean keepMetadata,
      final String longEdge,
      final List<String> paths,
      final Double quality,
      final Completion $completion) {
    return lighthouse("convert", new NamedArg[]{
        new NamedArg("color_space", colorSpace),
        new NamedArg("destination", destination),
        new NamedArg("format", format),
        new NamedArg("keep_metadata", keepMetadata),
        new NamedArg("long_edge", longEdge),
        new NamedArg("paths", paths),
        new NamedArg("quality", quality)
    }, $completion);
  }

  public final Object copy_develop(
      final String path,
      final Completion $completion) {
    return lighthouse("copy_develop", new NamedArg[]{
        new NamedArg("path", path)
    }, $completion);
  }

  public final Object describe_app(
      final String section,
      final Completion $completion) {
    return lighthouse("describe_app", new NamedArg[]{
        new NamedArg("section", section)
    }, $completion);
  }

  /**
   * section is forwarded as free text; no set of allowed names is enforced here.
   */
  public final Object describe_develop(
      final String path,
      final String section,
      final Completion $completion) {
    return lighthouse("describe_develop", new NamedArg[]{
        new NamedArg("path", path),
        new NamedArg("section", section)
    }, $completion);
  }

  /**
   * list and snapshot are separate Booleans, so either, both or neither may be sent.
   */
  public final Object develop_history(
      final Boolean list,
      final String path,
      final Boolean snapshot,
      final Completion $completion) {
    return lighthouse("develop_history", new NamedArg[]{
        new NamedArg("list", list),
        new NamedArg("path", path),
        new NamedArg("snapshot", snapshot)
    }, $completion);
  }

  /**
   * lines is an Integer, so it may be null; no default is filled in here.
   */
  public final Object diagnose(
      final Integer lines,
      final Completion $completion) {
    return lighthouse("diagnose", new NamedArg[]{
        new NamedArg("lines", lines)
    }, $completion);
  }

  public final Object duplicate_alias(
      final List<String> paths,
      final Completion $completion) {
    return lighthouse("duplicate_alias", new NamedArg[]{
        new NamedArg("paths", paths)
    }, $completion);
  }

  /**
   * value is a String here, while editor_set sends a numeric value under the same key name.
   */
  public final Object editor(
      final String action,
      final String path,
      final String value,
      final Completion $completion) {
    return lighthouse("editor", new NamedArg[]{
        new NamedArg("action", action),
        new NamedArg("path", path),
        new NamedArg("value", value)
    }, $completion);
  }

  public final Object editor_frame(
      final String format,
      final String path,
      final Integer width,
      final Completion $completion) {
    return lighthouse("editor_frame", new NamedArg[]{
        new NamedArg("format", format),
        new NamedArg("path", path),
        new NamedArg("width", width)
    }, $completion);
  }

  public final Object editor_ids(
      final String filter,
      final String path,
      final Completion $completion) {
    return lighthouse("editor_ids", new NamedArg[]{
        new NamedArg("filter", filter),
        new NamedArg("path", path)
    }, $completion);
  }

  public final Object editor_open(
      final String path,
      final Completion $completion) {
    return lighthouse("editor_open", new NamedArg[]{
        new NamedArg("path", path)
    }, $completion);
  }

  public final Object editor_press(
      final String id,
      final String path,
      final Completion $completion) {
    return lighthouse("editor_press", new NamedArg[]{
        new NamedArg("id", id),
        new NamedArg("path", path)
    }, $completion);
  }

  /**
   * value is a primitive double boxed with Double.valueOf, so it is always sent. NaN and
   * infinities pass through unchecked.
   */
  public final Object editor_set(
      final String id,
      final String path,
      final double value,
      final Completion $completion) {
    return lighthouse("editor_set", new NamedArg[]{
        new NamedArg("id", id),
        new NamedArg("path", path),
        new NamedArg("value", Double.valueOf(value))
    }, $completion);
  }

  public final Object editor_state(
      final String path,
      final Completion $completion) {
    return lighthouse("editor_state", new NamedArg[]{
        new NamedArg("path", path)
    }, $completion);
  }

  public final Object feedback_chat(
      final String action,
      final Completion $completion) {
    return lighthouse("feedback_chat", new NamedArg[]{
        new NamedArg("action", action)
    }, $completion);
  }

  /**
   * Same flag shape as catalog, plus group and value as Strings; combinations are not validated
   * here.
   */
  public final Object filters(
      final Boolean clear,
      final String group,
      final Boolean list,
      final Boolean on,
      final String value,
      final Completion $completion) {
    return lighthouse("filters", new NamedArg[]{
        new NamedArg("clear", clear),
        new NamedArg("group", group),
        new NamedArg("list", list),
        new NamedArg("on", on),
        new NamedArg("value", value)
    }, $completion);
  }

  public final Object find_similar(
      final String path,
      final Completion $completion) {
    return lighthouse("find_similar", new NamedArg[]{
        new NamedArg("path", path)
    }, $completion);
  }

  /**
   * No-argument tools pass an empty array, never null, so the copy in lighthouse always has an
   * array to copy.
   */
  public final Object get_browser(
      final Completion $completion) {
    return lighthouse("get_browser", new NamedArg[]{

    }, $completion);
  }

  public final Object get_develop(
      final String detail,
      final String path,
      final Completion $completion) {
    return lighthouse("get_develop", new NamedArg[]{
        new NamedArg("detail", detail),
        new NamedArg("path", path)
    }, $completion);
  }

  /**
   * since and pattern are plain Strings; no date or pattern syntax is checked here.
   */
  public final Object get_log(
      final Boolean errors,
      final Integer lines,
      final String pattern,
      final String since,
      final String tag,
      final Completion $completion) {
    return lighthouse("get_log", new NamedArg[]{
        new NamedArg("errors", errors),
        new NamedArg("lines", lines),
        new NamedArg("pattern", pattern),
        new NamedArg("since", since),
        new NamedArg("tag", tag)
    }, $completion);
  }

  public final Object get_selection(
      final Completion $completion) {
    return lighthouse("get_selection", new NamedArg[]{

    }, $completion);
  }

  public final Object get_status(
      final Completion $completion) {
    return lighthouse("get_status", new NamedArg[]{

    }, $completion);
  }

  /**
   * develop_override is wrapped with JsonArg.Companion.of instead of being sent as a plain String
   * like path.
   */
  public final Object histogram(
      final String developOverride,
      final String path,
      final Completion $completion) {
    return lighthouse("histogram", new NamedArg[]{
        new NamedArg("develop_override", JsonArg.Companion.of(developOverride)),
        new NamedArg("path", path)
    }, $completion);
  }

  /**
   * The keys differ from develop_history: branch and revert are Strings, not Booleans.
   */
  public final Object history(
      final String branch,
      final Boolean list,
      final String path,
      final String revert,
      final Completion $completion) {
    return lighthouse("history", new NamedArg[]{
        new NamedArg("branch", branch),
        new NamedArg("list", list),
        new NamedArg("path", path),
        new NamedArg("revert", revert)
    }, $completion);
  }

  public final Object list_favorites(
      final Completion $completion) {
    return lighthouse("list_favorites", new NamedArg[]{

    }, $completion);
  }

  /**
   * limit and offset are Integers forwarded without bounds checks.
   */
  public final Object list_items(
      final String detail,
      final String folder,
      final String kind,
      final Integer limit,
      final Integer offset,
      final Completion $completion) {
    return lighthouse("list_items", new NamedArg[]{
        new NamedArg("detail", detail),
        new NamedArg("folder", folder),
        new NamedArg("kind", kind),
        new NamedArg("limit", limit),
        new NamedArg("offset", offset)
    }, $completion);
  }

  /**
   * Sixteen keys. slots goes through JsonArg.Companion.of, while set_slots and set_amount are
   * Integers sent as they are, and amount is a Double. enable, invert and remove take Integers,
   * not Booleans.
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
      final Completion $completion) {
    return lighthouse("masks", new NamedArg[]{
        new NamedArg("add", add),
        new NamedArg("amount", amount),
        new NamedArg("enable", enable),
        new NamedArg("from", from),
        new NamedArg("invert", invert),
        new NamedArg("list", list),
        new NamedArg("name", name),
        new NamedArg("on", on),
        new NamedArg("path", path),
        new NamedArg("paths", paths),
        new NamedArg("remove", remove),
        new NamedArg("reorder", reorder),
        new NamedArg("set_amount", setAmount),
        new NamedArg("set_slots", setSlots),
        new NamedArg("slots", JsonArg.Companion.of(slots)),
        new NamedArg("to", to)
    }, $completion);
  }

  public final Object menu(
      final Boolean list,
      final String path,
      final Completion $completion) {
    return lighthouse("menu", new NamedArg[]{
        new NamedArg("list", list),
        new NamedArg("path", path)
    }, $completion);
  }

  /**
   * wait is a Double here but a Boolean in thumbnail.
   */
  public final Object navigate(
      final String action,
      final String path,
      final Double wait,
      final Completion $completion) {
    return lighthouse("navigate", new NamedArg[]{
        new NamedArg("action", action),
        new NamedArg("path", path),
        new NamedArg("wait", wait)
    }, $completion);
  }

  /**
   * brightness is a Double, and enabled and positive are separate Booleans forwarded as given.
   */
  public final Object negative(
      final Double brightness,
      final Boolean enabled,
      final String path,
      final Boolean positive,
      final Completion $completion) {
    return lighthouse("negative", new NamedArg[]{
        new NamedArg("brightness", brightness),
        new NamedArg("enabled", enabled),
        new NamedArg("path", path),
        new NamedArg("positive", positive)
    }, $completion);
  }

  public final Object open_node(
      final String id,
      final String kind,
      final String library,
      final Completion $completion) {
    return lighthouse("open_node", new NamedArg[]{
        new NamedArg("id", id),
        new NamedArg("kind", kind),
        new NamedArg("library", library)
    }, $completion);
  }

  public final Object open_settings(
      final String pane,
      final Completion $completion) {
    return lighthouse("open_settings", new NamedArg[]{
        new NamedArg("pane", pane)
    }, $completion);
  }

  public final Object open_with(
      final String app,
      final List<String> paths,
      final Completion $completion) {
    return lighthouse("open_with", new NamedArg[]{
        new NamedArg("app", app),
        new NamedArg("paths", paths)
    }, $completion);
  }

  /**
   * families is a List of Strings forwarded as given, and path and paths may both be set.
   */
  public final Object paste_develop(
      final List<String> families,
      final String path,
      final List<String> paths,
      final Completion $completion) {
    return lighthouse("paste_develop", new NamedArg[]{
        new NamedArg("families", families),
        new NamedArg("path", path),
        new NamedArg("paths", paths)
    }, $completion);
  }

  public final Object photo_info(
      final String detail,
      final String path,
      final Completion $completion) {
    return lighthouse("photo_info", new NamedArg[]{
        new NamedArg("detail", detail),
        new NamedArg("path", path)
    }, $completion);
  }

  /**
   * confirm is a Boolean here and may be null, unlike in trash and reset_sidecar. Nothing checks
   * that only one of apply, delete or save is set.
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
      final Completion $completion) {
    return lighthouse("presets", new NamedArg[]{
        new NamedArg("amount", amount),
        new NamedArg("apply", apply),
        new NamedArg("confirm", confirm),
        new NamedArg("delete", delete),
        new NamedArg("from", from),
        new NamedArg("list", list),
        new NamedArg("path", path),
        new NamedArg("paths", paths),
        new NamedArg("replace", replace),
        new NamedArg("save", save)
    }, $completion);
  }

  /**
   * delay is a Double and keys a single String; no key syntax is checked here.
   */
  public final Object press_keys(
      final Double delay,
      final String keys,
      final Completion $completion) {
    return lighthouse("press_keys", new NamedArg[]{
        new NamedArg("delay", delay),
        new NamedArg("keys", keys)
    }, $completion);
  }

  /**
   * Shares color_space, format, keep_metadata, long_edge, paths and quality with convert, with the
   * same types, so long_edge stays a String.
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
      final Completion $completion) {
    return lighthouse("quick_export", new NamedArg[]{
        new NamedArg("action", action),
        new NamedArg("color_space", colorSpace),
        new NamedArg("folder", folder),
        new NamedArg("format", format),
        new NamedArg("keep_metadata", keepMetadata),
        new NamedArg("long_edge", longEdge),
        new NamedArg("overwrite", overwrite),
        new NamedArg("paths", paths),
        new NamedArg("quality", quality),
        new NamedArg("save_to", saveTo),
        new NamedArg("subfolder", subfolder),
        new NamedArg("suffix", suffix)
    }, $completion);
  }

  public final Object redo(
      final Completion $completion) {
    return lighthouse("redo", new NamedArg[]{

    }, $completion);
  }

  /**
   * confirm is a Boolean here, so it may be null, unlike the primitive confirm of trash.
   */
  public final Object remove_favorite(
      final Boolean confirm,
      final String path,
      final Completion $completion) {
    return lighthouse("remove_favorite", new NamedArg[]{
        new NamedArg("confirm", confirm),
        new NamedArg("path", path)
    }, $completion);
  }

  public final Object rename(
      final String name,
      final String path,
      final Completion $completion) {
    return lighthouse("rename", new NamedArg[]{
        new NamedArg("name", name),
        new NamedArg("path", path)
    }, $completion);
  }

  /**
   * develop_override is JSON-wrapped as in histogram. long_edge is an Integer here, unlike in
   * convert and quick_export.
   */
  public final Object render(
      final String developOverride,
      final String format,
      final Integer longEdge,
      final String output,
      final String path,
      final Integer width,
      final Completion $completion) {
    return lighthouse("render", new NamedArg[]{
        new NamedArg("develop_override", JsonArg.Companion.of(developOverride)),
        new NamedArg("format", format),
        new NamedArg("long_edge", longEdge),
        new NamedArg("output", output),
        new NamedArg("path", path),
        new NamedArg("width", width)
    }, $completion);
  }

  /**
   * path, paths and section are all optional to this method and forwarded together.
   */
  public final Object reset_develop(
      final String path,
      final List<String> paths,
      final String section,
      final Completion $completion) {
    return lighthouse("reset_develop", new NamedArg[]{
        new NamedArg("path", path),
        new NamedArg("paths", paths),
        new NamedArg("section", section)
    }, $completion);
  }

  /**
   * confirm is a primitive boolean, so the call always carries an explicit true or false.
   */
  public final Object reset_sidecar(
      final boolean confirm,
      final List<String> paths,
      final Completion $completion) {
    return lighthouse("reset_sidecar", new NamedArg[]{
        new NamedArg("confirm", confirm),
        new NamedArg("paths", paths)
    }, $completion);
  }

  public final Object reveal(
      final List<String> paths,
      final Completion $completion) {
    return lighthouse("reveal", new NamedArg[]{
        new NamedArg("paths", paths)
    }, $completion);
  }

  /**
   * direction, turns and reset are all forwarded; nothing here checks them against each other.
   */
  public final Object rotate(
      final String direction,
      final List<String> paths,
      final Boolean reset,
      final Integer turns,
      final Completion $completion) {
    return lighthouse("rotate", new NamedArg[]{
        new NamedArg("direction", direction),
        new NamedArg("paths", paths),
        new NamedArg("reset", reset),
        new NamedArg("turns", turns)
    }, $completion);
  }

  /**
   * clear and text are forwarded together; nothing here rejects both being set.
   */
  public final Object search(
      final Boolean clear,
      final String scope,
      final String text,
      final Completion $completion) {
    return lighthouse("search", new NamedArg[]{
        new NamedArg("clear", clear),
        new NamedArg("scope", scope),
        new NamedArg("text", text)
    }, $completion);
  }

  public final Object search_index(
      final String action,
      final String folder,
      final String path,
      final Completion $completion) {
    return lighthouse("search_index", new NamedArg[]{
        new NamedArg("action", action),
        new NamedArg("folder", folder),
        new NamedArg("path", path)
    }, $completion);
  }

  public final Object select_all(
      final Completion $completion) {
    return lighthouse("select_all", new NamedArg[]{

    }, $completion);
  }

  /**
   * bypass, color_wheels, crop, curves, hsl_curves, lens, lut, ofx and slots go through
   * JsonArg.Companion.of. The other keys are sent as plain Strings, Booleans, a Double or a List.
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
      final Completion $completion) {
    return lighthouse("set_develop", new NamedArg[]{
        new NamedArg("bypass", JsonArg.Companion.of(bypass)),
        new NamedArg("camera_look", cameraLook),
        new NamedArg("camera_profile", cameraProfile),
        new NamedArg("color_space", colorSpace),
        new NamedArg("color_wheels", JsonArg.Companion.of(colorWheels)),
        new NamedArg("crop", JsonArg.Companion.of(crop)),
        new NamedArg("curves", JsonArg.Companion.of(curves)),
        new NamedArg("denoise", denoise),
        new NamedArg("film_simulation", filmSimulation),
        new NamedArg("hsl_curves", JsonArg.Companion.of(hslCurves)),
        new NamedArg("icc_profile", iccProfile),
        new NamedArg("lab_link", labLink),
        new NamedArg("lens", JsonArg.Companion.of(lens)),
        new NamedArg("look", look),
        new NamedArg("lut", JsonArg.Companion.of(lut)),
        new NamedArg("node_color_space", nodeColorSpace),
        new NamedArg("node_gamma", nodeGamma),
        new NamedArg("ofx", JsonArg.Companion.of(ofx)),
        new NamedArg("path", path),
        new NamedArg("paths", paths),
        new NamedArg("preserve_colors", preserveColors),
        new NamedArg("preserve_highlights", preserveHighlights),
        new NamedArg("print_simulation", printSimulation),
        new NamedArg("slots", JsonArg.Companion.of(slots)),
        new NamedArg("source", source),
        new NamedArg("straighten", straighten),
        new NamedArg("undo_name", undoName)
    }, $completion);
  }

  public final Object set_label(
      final String label,
      final List<String> paths,
      final Completion $completion) {
    return lighthouse("set_label", new NamedArg[]{
        new NamedArg("label", label),
        new NamedArg("paths", paths)
    }, $completion);
  }

  /**
   * rating is a primitive int boxed with Integer.valueOf, so it is always sent. There is no range
   * check, so -1 passes through unchanged.
   */
  public final Object set_rating(
      final List<String> paths,
      final int rating,
      final Completion $completion) {
    return lighthouse("set_rating", new NamedArg[]{
        new NamedArg("paths", paths),
        new NamedArg("rating", Integer.valueOf(rating))
    }, $completion);
  }

  /**
   * primary is a single String alongside paths; nothing checks that it is one of them.
   */
  public final Object set_selection(
      final List<String> paths,
      final String primary,
      final Completion $completion) {
    return lighthouse("set_selection", new NamedArg[]{
        new NamedArg("paths", paths),
        new NamedArg("primary", primary)
    }, $completion);
  }

  /**
   * thumbnailSize is a Double, and the other view options are Booleans and Strings, all forwarded
   * as given.
   */
  public final Object set_view(
      final Boolean ascending,
      final Boolean foldersFirst,
      final String grouping,
      final String sortKey,
      final Boolean subfolders,
      final Double thumbnailSize,
      final Completion $completion) {
    return lighthouse("set_view", new NamedArg[]{
        new NamedArg("ascending", ascending),
        new NamedArg("folders_first", foldersFirst),
        new NamedArg("grouping", grouping),
        new NamedArg("sort_key", sortKey),
        new NamedArg("subfolders", subfolders),
        new NamedArg("thumbnail_size", thumbnailSize)
    }, $completion);
  }

  public final Object settings_get(
      final String key,
      final Completion $completion) {
    return lighthouse("settings_get", new NamedArg[]{
        new NamedArg("key", key)
    }, $completion);
  }

  /**
   * value is sent as a String whatever the setting's type.
   */
  public final Object settings_set(
      final String key,
      final String value,
      final Completion $completion) {
    return lighthouse("settings_set", new NamedArg[]{
        new NamedArg("key", key),
        new NamedArg("value", value)
    }, $completion);
  }

  public final Object sidebar(
      final Boolean refresh,
      final Completion $completion) {
    return lighthouse("sidebar", new NamedArg[]{
        new NamedArg("refresh", refresh)
    }, $completion);
  }

  /**
   * page, size and width are Integers. wait is a Boolean here but a Double in navigate.
   */
  public final Object thumbnail(
      final String format,
      final Integer page,
      final String path,
      final Integer size,
      final Boolean wait,
      final Integer width,
      final Completion $completion) {
    return lighthouse("thumbnail", new NamedArg[]{
        new NamedArg("format", format),
        new NamedArg("page", page),
        new NamedArg("path", path),
        new NamedArg("size", size),
        new NamedArg("wait", wait),
        new NamedArg("width", width)
    }, $completion);
  }

  /**
   * confirm is a primitive boolean, unlike the Boolean in remove_favorite, so it is always sent as
   * true or false.
   */
  public final Object trash(
      final boolean confirm,
      final List<String> paths,
      final Completion $completion) {
    return lighthouse("trash", new NamedArg[]{
        new NamedArg("confirm", confirm),
        new NamedArg("paths", paths)
    }, $completion);
  }

  public final Object undo(
      final Completion $completion) {
    return lighthouse("undo", new NamedArg[]{

    }, $completion);
  }

  public final Object viewer(
      final String action,
      final Integer page,
      final String path,
      final Completion $completion) {
    return lighthouse("viewer", new NamedArg[]{
        new NamedArg("action", action),
        new NamedArg("page", page),
        new NamedArg("path", path)
    }, $completion);
  }

  public final Object welcome(
      final String action,
      final Completion $completion) {
    return lighthouse("welcome", new NamedArg[]{
        new NamedArg("action", action)
    }, $completion);
  }

  @Override
  public Inventory resolveInventory() {
    return null;
  }
}
