/*
 * Builds, for the app-function service, one fixed catalogue of callable tools and does nothing
 * else: no tool is run here. The constructor calls the inherited add once per tool, passing a
 * FUNCTION_ID constant statically imported from LighthouseAppFunctionService, a description text
 * and zero or more Parameter objects built positionally as name, value class, required flag and
 * description. Every text comes from one of six holders, Texts, TextsBrowser, TextsCore,
 * TextsDevelop, TextsEditor or TextsPhoto. A tool's parameter texts always come from the same
 * holder as the tool's own text.
 */
package com.rf.lighthouse.appfunctions;

import static com.rf.lighthouse.appfunctions.LighthouseAppFunctionService.*;

import java.util.List;

import unnamed.Inventory;

/**
 * The app-function inventory of LighthouseAppFunctions, in the form the app-functions compiler generates: for
 * each tool its id, its description, and each parameter's name, type, whether it is required and description.
 * A parameter is required exactly where LighthouseAppFunctionService casts it to a non-null type.
 */
public final class $LighthouseAppFunctions_AppFunctionInventory extends Inventory {

    /**
     * All registration happens in this constructor, so each new instance rebuilds the whole list
     * from scratch. Entries follow the alphabetical order of their lowercase description field
     * names, for example set_view before settings_get. Inside each entry the parameters are
     * alphabetical as well. Parameter texts are named tool_parameter, such as
     * TextsBrowser.add_favorite_at for the at argument of add_favorite. Keeping both orders and
     * that naming lets an added tool or parameter be placed and checked by eye.
     */
    public $LighthouseAppFunctions_AppFunctionInventory() {
        // Here path is required and at is an optional Integer. remove_favorite below mirrors this:
        // path is again the one required argument, and confirm stays optional.
        add(FUNCTION_ID_ADD_FAVORITE, TextsBrowser.add_favorite,
                new Parameter("at", Integer.class, false, TextsBrowser.add_favorite_at),
                new Parameter("path", String.class, true, TextsBrowser.add_favorite_path));
        // Accepts both a single path String and a paths List, neither required, so an empty
        // argument object is a valid call as far as these flags go. The same path and paths
        // pairing recurs in masks, paste_develop, presets, reset_develop and set_develop.
        add(FUNCTION_ID_AUTO_WHITE_BALANCE, TextsDevelop.auto_white_balance,
                new Parameter("path", String.class, false, TextsDevelop.auto_white_balance_path),
                new Parameter("paths", List.class, false, TextsDevelop.auto_white_balance_paths));
        // cache is one of three tools that require the confirm Boolean, together with
        // reset_sidecar and trash, whereas presets and remove_favorite keep confirm optional.
        // action is required too, and it is a free String, so the accepted action words are not
        // listed in this inventory.
        add(FUNCTION_ID_CACHE, TextsPhoto.cache,
                new Parameter("action", String.class, true, TextsPhoto.cache_action),
                new Parameter("confirm", Boolean.class, true, TextsPhoto.cache_confirm));
        // Every argument is optional. size is a Boolean switch, not a number; limit is the Integer
        // count.
        add(FUNCTION_ID_CACHE_STATUS, Texts.cache_status,
                new Parameter("limit", Integer.class, false, Texts.cache_status_limit),
                new Parameter("path", String.class, false, Texts.cache_status_path),
                new Parameter("size", Boolean.class, false, Texts.cache_status_size));
        // Made of four optional Boolean switches (clear, list, on, rebuild) plus a type String.
        // filters below has the same clear, list and on switches, with group and value Strings in
        // place of rebuild and type.
        add(FUNCTION_ID_CATALOG, TextsBrowser.catalog,
                new Parameter("clear", Boolean.class, false, TextsBrowser.catalog_clear),
                new Parameter("list", Boolean.class, false, TextsBrowser.catalog_list),
                new Parameter("on", Boolean.class, false, TextsBrowser.catalog_on),
                new Parameter("rebuild", Boolean.class, false, TextsBrowser.catalog_rebuild),
                new Parameter("type", String.class, false, TextsBrowser.catalog_type));
        add(FUNCTION_ID_CATALOG_ENTRIES, TextsPhoto.catalog_entries,
                new Parameter("limit", Integer.class, false, TextsPhoto.catalog_entries_limit),
                new Parameter("root", String.class, false, TextsPhoto.catalog_entries_root));
        // Eight optional parameters: Integer cell, columns, limit and width, a folder String
        // alongside a paths List, a format String and a labels Boolean.
        add(FUNCTION_ID_CONTACT_SHEET, TextsEditor.contact_sheet,
                new Parameter("cell", Integer.class, false, TextsEditor.contact_sheet_cell),
                new Parameter("columns", Integer.class, false, TextsEditor.contact_sheet_columns),
                new Parameter("folder", String.class, false, TextsEditor.contact_sheet_folder),
                new Parameter("format", String.class, false, TextsEditor.contact_sheet_format),
                new Parameter("labels", Boolean.class, false, TextsEditor.contact_sheet_labels),
                new Parameter("limit", Integer.class, false, TextsEditor.contact_sheet_limit),
                new Parameter("paths", List.class, false, TextsEditor.contact_sheet_paths),
                new Parameter("width", Integer.class, false, TextsEditor.contact_sheet_width));
        // Here long_edge is a String, but render below declares long_edge as an Integer, so a
        // parameter name fixes no type across tools and each entry must be read on its own.
        // quick_export repeats convert's color_space, format, keep_metadata, long_edge, paths and
        // quality with exactly the same classes.
        add(FUNCTION_ID_CONVERT, TextsPhoto.convert,
                new Parameter("color_space", String.class, false, TextsPhoto.convert_color_space),
                new Parameter("destination", String.class, false, TextsPhoto.convert_destination),
                new Parameter("format", String.class, false, TextsPhoto.convert_format),
                new Parameter("keep_metadata", Boolean.class, false, TextsPhoto.convert_keep_metadata),
                new Parameter("long_edge", String.class, false, TextsPhoto.convert_long_edge),
                new Parameter("paths", List.class, false, TextsPhoto.convert_paths),
                new Parameter("quality", Double.class, false, TextsPhoto.convert_quality));
        add(FUNCTION_ID_COPY_DEVELOP, TextsDevelop.copy_develop,
                new Parameter("path", String.class, false, TextsDevelop.copy_develop_path));
        // describe_app and describe_develop both take an optional section String; describe_develop
        // adds an optional path.
        add(FUNCTION_ID_DESCRIBE_APP, TextsCore.describe_app,
                new Parameter("section", String.class, false, TextsCore.describe_app_section));
        add(FUNCTION_ID_DESCRIBE_DEVELOP, TextsDevelop.describe_develop,
                new Parameter("path", String.class, false, TextsDevelop.describe_develop_path),
                new Parameter("section", String.class, false, TextsDevelop.describe_develop_section));
        add(FUNCTION_ID_DEVELOP_HISTORY, TextsDevelop.develop_history,
                new Parameter("list", Boolean.class, false, TextsDevelop.develop_history_list),
                new Parameter("path", String.class, false, TextsDevelop.develop_history_path),
                new Parameter("snapshot", Boolean.class, false, TextsDevelop.develop_history_snapshot));
        // lines is an Integer here, as it is in get_log further down.
        add(FUNCTION_ID_DIAGNOSE, TextsCore.diagnose,
                new Parameter("lines", Integer.class, false, TextsCore.diagnose_lines));
        add(FUNCTION_ID_DUPLICATE_ALIAS, TextsPhoto.duplicate_alias,
                new Parameter("paths", List.class, false, TextsPhoto.duplicate_alias_paths));
        // action is required, as in viewer. The optional value is a String here, whereas
        // editor_set below requires its value as a Double.
        add(FUNCTION_ID_EDITOR, TextsEditor.editor,
                new Parameter("action", String.class, true, TextsEditor.editor_action),
                new Parameter("path", String.class, false, TextsEditor.editor_path),
                new Parameter("value", String.class, false, TextsEditor.editor_value));
        add(FUNCTION_ID_EDITOR_FRAME, TextsEditor.editor_frame,
                new Parameter("format", String.class, false, TextsEditor.editor_frame_format),
                new Parameter("path", String.class, false, TextsEditor.editor_frame_path),
                new Parameter("width", Integer.class, false, TextsEditor.editor_frame_width));
        add(FUNCTION_ID_EDITOR_IDS, TextsEditor.editor_ids,
                new Parameter("filter", String.class, false, TextsEditor.editor_ids_filter),
                new Parameter("path", String.class, false, TextsEditor.editor_ids_path));
        add(FUNCTION_ID_EDITOR_OPEN, Texts.editor_open,
                new Parameter("path", String.class, false, Texts.editor_open_path));
        // editor_press and editor_set both require an id String. editor_ids, registered just
        // above, takes only an optional filter and path.
        add(FUNCTION_ID_EDITOR_PRESS, TextsEditor.editor_press,
                new Parameter("id", String.class, true, TextsEditor.editor_press_id),
                new Parameter("path", String.class, false, TextsEditor.editor_press_path));
        // Two arguments are required, the id String and a Double value, while path is optional. A
        // caller that sends value as text instead of a number does not match the declared Double
        // class.
        add(FUNCTION_ID_EDITOR_SET, TextsEditor.editor_set,
                new Parameter("id", String.class, true, TextsEditor.editor_set_id),
                new Parameter("path", String.class, false, TextsEditor.editor_set_path),
                new Parameter("value", Double.class, true, TextsEditor.editor_set_value));
        add(FUNCTION_ID_EDITOR_STATE, TextsEditor.editor_state,
                new Parameter("path", String.class, false, TextsEditor.editor_state_path));
        add(FUNCTION_ID_FEEDBACK_CHAT, TextsBrowser.feedback_chat,
                new Parameter("action", String.class, false, TextsBrowser.feedback_chat_action));
        add(FUNCTION_ID_FILTERS, Texts.filters,
                new Parameter("clear", Boolean.class, false, Texts.filters_clear),
                new Parameter("group", String.class, false, Texts.filters_group),
                new Parameter("list", Boolean.class, false, Texts.filters_list),
                new Parameter("on", Boolean.class, false, Texts.filters_on),
                new Parameter("value", String.class, false, Texts.filters_value));
        add(FUNCTION_ID_FIND_SIMILAR, Texts.find_similar,
                new Parameter("path", String.class, false, Texts.find_similar_path));
        // get_browser is the first of seven tools registered with no Parameter at all; the others
        // are get_selection, get_status, list_favorites, redo, select_all and undo. For these, add
        // receives only the id and the description.
        add(FUNCTION_ID_GET_BROWSER, Texts.get_browser);
        add(FUNCTION_ID_GET_DEVELOP, TextsDevelop.get_develop,
                new Parameter("detail", String.class, false, TextsDevelop.get_develop_detail),
                new Parameter("path", String.class, false, TextsDevelop.get_develop_path));
        // All five arguments are optional. since is a String, not a number, while lines is an
        // Integer and errors a Boolean.
        add(FUNCTION_ID_GET_LOG, TextsCore.get_log,
                new Parameter("errors", Boolean.class, false, TextsCore.get_log_errors),
                new Parameter("lines", Integer.class, false, TextsCore.get_log_lines),
                new Parameter("pattern", String.class, false, TextsCore.get_log_pattern),
                new Parameter("since", String.class, false, TextsCore.get_log_since),
                new Parameter("tag", String.class, false, TextsCore.get_log_tag));
        add(FUNCTION_ID_GET_SELECTION, Texts.get_selection);
        add(FUNCTION_ID_GET_STATUS, TextsCore.get_status);
        add(FUNCTION_ID_HISTOGRAM, TextsEditor.histogram,
                new Parameter("develop_override", String.class, false, TextsEditor.histogram_develop_override),
                new Parameter("path", String.class, false, TextsEditor.histogram_path));
        add(FUNCTION_ID_HISTORY, TextsPhoto.history,
                new Parameter("branch", String.class, false, TextsPhoto.history_branch),
                new Parameter("list", Boolean.class, false, TextsPhoto.history_list),
                new Parameter("path", String.class, false, TextsPhoto.history_path),
                new Parameter("revert", String.class, false, TextsPhoto.history_revert));
        add(FUNCTION_ID_LIST_FAVORITES, Texts.list_favorites);
        add(FUNCTION_ID_LIST_ITEMS, Texts.list_items,
                new Parameter("detail", String.class, false, Texts.list_items_detail),
                new Parameter("folder", String.class, false, Texts.list_items_folder),
                new Parameter("kind", String.class, false, Texts.list_items_kind),
                new Parameter("limit", Integer.class, false, Texts.list_items_limit),
                new Parameter("offset", Integer.class, false, Texts.list_items_offset));
        // The entry declares sixteen optional parameters. enable, from, invert, remove,
        // set_amount, set_slots and to are Integers, while amount is a Double and slots a String.
        // set_amount and amount therefore differ in type as well as in name, and so do set_slots
        // and slots.
        add(FUNCTION_ID_MASKS, TextsDevelop.masks,
                new Parameter("add", String.class, false, TextsDevelop.masks_add),
                new Parameter("amount", Double.class, false, TextsDevelop.masks_amount),
                new Parameter("enable", Integer.class, false, TextsDevelop.masks_enable),
                new Parameter("from", Integer.class, false, TextsDevelop.masks_from),
                new Parameter("invert", Integer.class, false, TextsDevelop.masks_invert),
                new Parameter("list", Boolean.class, false, TextsDevelop.masks_list),
                new Parameter("name", String.class, false, TextsDevelop.masks_name),
                new Parameter("on", Boolean.class, false, TextsDevelop.masks_on),
                new Parameter("path", String.class, false, TextsDevelop.masks_path),
                new Parameter("paths", List.class, false, TextsDevelop.masks_paths),
                new Parameter("remove", Integer.class, false, TextsDevelop.masks_remove),
                new Parameter("reorder", Boolean.class, false, TextsDevelop.masks_reorder),
                new Parameter("set_amount", Integer.class, false, TextsDevelop.masks_set_amount),
                new Parameter("set_slots", Integer.class, false, TextsDevelop.masks_set_slots),
                new Parameter("slots", String.class, false, TextsDevelop.masks_slots),
                new Parameter("to", Integer.class, false, TextsDevelop.masks_to));
        add(FUNCTION_ID_MENU, TextsCore.menu,
                new Parameter("list", Boolean.class, false, TextsCore.menu_list),
                new Parameter("path", String.class, false, TextsCore.menu_path));
        // wait is a Double here, while thumbnail declares its wait as a Boolean.
        add(FUNCTION_ID_NAVIGATE, Texts.navigate,
                new Parameter("action", String.class, false, Texts.navigate_action),
                new Parameter("path", String.class, false, Texts.navigate_path),
                new Parameter("wait", Double.class, false, Texts.navigate_wait));
        add(FUNCTION_ID_NEGATIVE, TextsDevelop.negative,
                new Parameter("brightness", Double.class, false, TextsDevelop.negative_brightness),
                new Parameter("enabled", Boolean.class, false, TextsDevelop.negative_enabled),
                new Parameter("path", String.class, false, TextsDevelop.negative_path),
                new Parameter("positive", Boolean.class, false, TextsDevelop.negative_positive));
        // One of five tools with two required parameters, alongside cache, editor_set, rename and
        // settings_set. Here id and kind must both be sent, and library may be left out.
        add(FUNCTION_ID_OPEN_NODE, TextsBrowser.open_node,
                new Parameter("id", String.class, true, TextsBrowser.open_node_id),
                new Parameter("kind", String.class, true, TextsBrowser.open_node_kind),
                new Parameter("library", String.class, false, TextsBrowser.open_node_library));
        add(FUNCTION_ID_OPEN_SETTINGS, TextsBrowser.open_settings,
                new Parameter("pane", String.class, false, TextsBrowser.open_settings_pane));
        add(FUNCTION_ID_OPEN_WITH, TextsPhoto.open_with,
                new Parameter("app", String.class, false, TextsPhoto.open_with_app),
                new Parameter("paths", List.class, false, TextsPhoto.open_with_paths));
        // Every argument is optional. families is a List like paths, and a single path String is
        // accepted as well.
        add(FUNCTION_ID_PASTE_DEVELOP, TextsDevelop.paste_develop,
                new Parameter("families", List.class, false, TextsDevelop.paste_develop_families),
                new Parameter("path", String.class, false, TextsDevelop.paste_develop_path),
                new Parameter("paths", List.class, false, TextsDevelop.paste_develop_paths));
        add(FUNCTION_ID_PHOTO_INFO, Texts.photo_info,
                new Parameter("detail", String.class, false, Texts.photo_info_detail),
                new Parameter("path", String.class, false, Texts.photo_info_path));
        // Ten optional parameters. from is a String here, unlike the Integer from of masks.
        // confirm is optional here, unlike in cache, reset_sidecar and trash.
        add(FUNCTION_ID_PRESETS, TextsDevelop.presets,
                new Parameter("amount", Double.class, false, TextsDevelop.presets_amount),
                new Parameter("apply", String.class, false, TextsDevelop.presets_apply),
                new Parameter("confirm", Boolean.class, false, TextsDevelop.presets_confirm),
                new Parameter("delete", String.class, false, TextsDevelop.presets_delete),
                new Parameter("from", String.class, false, TextsDevelop.presets_from),
                new Parameter("list", Boolean.class, false, TextsDevelop.presets_list),
                new Parameter("path", String.class, false, TextsDevelop.presets_path),
                new Parameter("paths", List.class, false, TextsDevelop.presets_paths),
                new Parameter("replace", Boolean.class, false, TextsDevelop.presets_replace),
                new Parameter("save", String.class, false, TextsDevelop.presets_save));
        // keys is required as one String, and delay is an optional Double.
        add(FUNCTION_ID_PRESS_KEYS, TextsCore.press_keys,
                new Parameter("delay", Double.class, false, TextsCore.press_keys_delay),
                new Parameter("keys", String.class, true, TextsCore.press_keys_keys));
        // All twelve parameters are optional, action included. Besides the arguments shared with
        // convert, it adds folder, save_to, subfolder and suffix Strings and an overwrite Boolean.
        add(FUNCTION_ID_QUICK_EXPORT, Texts.quick_export,
                new Parameter("action", String.class, false, Texts.quick_export_action),
                new Parameter("color_space", String.class, false, Texts.quick_export_color_space),
                new Parameter("folder", String.class, false, Texts.quick_export_folder),
                new Parameter("format", String.class, false, Texts.quick_export_format),
                new Parameter("keep_metadata", Boolean.class, false, Texts.quick_export_keep_metadata),
                new Parameter("long_edge", String.class, false, Texts.quick_export_long_edge),
                new Parameter("overwrite", Boolean.class, false, Texts.quick_export_overwrite),
                new Parameter("paths", List.class, false, Texts.quick_export_paths),
                new Parameter("quality", Double.class, false, Texts.quick_export_quality),
                new Parameter("save_to", String.class, false, Texts.quick_export_save_to),
                new Parameter("subfolder", String.class, false, Texts.quick_export_subfolder),
                new Parameter("suffix", String.class, false, Texts.quick_export_suffix));
        add(FUNCTION_ID_REDO, Texts.redo);
        add(FUNCTION_ID_REMOVE_FAVORITE, TextsBrowser.remove_favorite,
                new Parameter("confirm", Boolean.class, false, TextsBrowser.remove_favorite_confirm),
                new Parameter("path", String.class, true, TextsBrowser.remove_favorite_path));
        add(FUNCTION_ID_RENAME, TextsPhoto.rename,
                new Parameter("name", String.class, true, TextsPhoto.rename_name),
                new Parameter("path", String.class, true, TextsPhoto.rename_path));
        // long_edge and width are both Integers here. develop_override is a String, as it is in
        // histogram.
        add(FUNCTION_ID_RENDER, TextsEditor.render,
                new Parameter("develop_override", String.class, false, TextsEditor.render_develop_override),
                new Parameter("format", String.class, false, TextsEditor.render_format),
                new Parameter("long_edge", Integer.class, false, TextsEditor.render_long_edge),
                new Parameter("output", String.class, false, TextsEditor.render_output),
                new Parameter("path", String.class, false, TextsEditor.render_path),
                new Parameter("width", Integer.class, false, TextsEditor.render_width));
        add(FUNCTION_ID_RESET_DEVELOP, TextsDevelop.reset_develop,
                new Parameter("path", String.class, false, TextsDevelop.reset_develop_path),
                new Parameter("paths", List.class, false, TextsDevelop.reset_develop_paths),
                new Parameter("section", String.class, false, TextsDevelop.reset_develop_section));
        // confirm is required while paths stays optional, the same split as trash.
        add(FUNCTION_ID_RESET_SIDECAR, Texts.reset_sidecar,
                new Parameter("confirm", Boolean.class, true, Texts.reset_sidecar_confirm),
                new Parameter("paths", List.class, false, Texts.reset_sidecar_paths));
        add(FUNCTION_ID_REVEAL, TextsPhoto.reveal,
                new Parameter("paths", List.class, false, TextsPhoto.reveal_paths));
        add(FUNCTION_ID_ROTATE, Texts.rotate,
                new Parameter("direction", String.class, false, Texts.rotate_direction),
                new Parameter("paths", List.class, false, Texts.rotate_paths),
                new Parameter("reset", Boolean.class, false, Texts.rotate_reset),
                new Parameter("turns", Integer.class, false, Texts.rotate_turns));
        add(FUNCTION_ID_SEARCH, Texts.search,
                new Parameter("clear", Boolean.class, false, Texts.search_clear),
                new Parameter("scope", String.class, false, Texts.search_scope),
                new Parameter("text", String.class, false, Texts.search_text));
        add(FUNCTION_ID_SEARCH_INDEX, Texts.search_index,
                new Parameter("action", String.class, false, Texts.search_index_action),
                new Parameter("folder", String.class, false, Texts.search_index_folder),
                new Parameter("path", String.class, false, Texts.search_index_path));
        add(FUNCTION_ID_SELECT_ALL, Texts.select_all);
        // This is the largest entry, twenty-seven parameters, none of them required. Most are
        // Strings, so structured settings such as crop, curves or color_wheels each travel as a
        // single String. denoise, film_simulation, lab_link, preserve_colors, preserve_highlights
        // and print_simulation are Booleans, and straighten is the only Double.
        add(FUNCTION_ID_SET_DEVELOP, TextsDevelop.set_develop,
                new Parameter("bypass", String.class, false, TextsDevelop.set_develop_bypass),
                new Parameter("camera_look", String.class, false, TextsDevelop.set_develop_camera_look),
                new Parameter("camera_profile", String.class, false, TextsDevelop.set_develop_camera_profile),
                new Parameter("color_space", String.class, false, TextsDevelop.set_develop_color_space),
                new Parameter("color_wheels", String.class, false, TextsDevelop.set_develop_color_wheels),
                new Parameter("crop", String.class, false, TextsDevelop.set_develop_crop),
                new Parameter("curves", String.class, false, TextsDevelop.set_develop_curves),
                new Parameter("denoise", Boolean.class, false, TextsDevelop.set_develop_denoise),
                new Parameter("film_simulation", Boolean.class, false, TextsDevelop.set_develop_film_simulation),
                new Parameter("hsl_curves", String.class, false, TextsDevelop.set_develop_hsl_curves),
                new Parameter("icc_profile", String.class, false, TextsDevelop.set_develop_icc_profile),
                new Parameter("lab_link", Boolean.class, false, TextsDevelop.set_develop_lab_link),
                new Parameter("lens", String.class, false, TextsDevelop.set_develop_lens),
                new Parameter("look", String.class, false, TextsDevelop.set_develop_look),
                new Parameter("lut", String.class, false, TextsDevelop.set_develop_lut),
                new Parameter("node_color_space", String.class, false, TextsDevelop.set_develop_node_color_space),
                new Parameter("node_gamma", String.class, false, TextsDevelop.set_develop_node_gamma),
                new Parameter("ofx", String.class, false, TextsDevelop.set_develop_ofx),
                new Parameter("path", String.class, false, TextsDevelop.set_develop_path),
                new Parameter("paths", List.class, false, TextsDevelop.set_develop_paths),
                new Parameter("preserve_colors", Boolean.class, false, TextsDevelop.set_develop_preserve_colors),
                new Parameter("preserve_highlights", Boolean.class, false, TextsDevelop.set_develop_preserve_highlights),
                new Parameter("print_simulation", Boolean.class, false, TextsDevelop.set_develop_print_simulation),
                new Parameter("slots", String.class, false, TextsDevelop.set_develop_slots),
                new Parameter("source", String.class, false, TextsDevelop.set_develop_source),
                new Parameter("straighten", Double.class, false, TextsDevelop.set_develop_straighten),
                new Parameter("undo_name", String.class, false, TextsDevelop.set_develop_undo_name));
        // label is required as a String, and paths is an optional List.
        add(FUNCTION_ID_SET_LABEL, Texts.set_label,
                new Parameter("label", String.class, true, Texts.set_label_label),
                new Parameter("paths", List.class, false, Texts.set_label_paths));
        // rating is required as an Integer. No range is declared in this inventory.
        add(FUNCTION_ID_SET_RATING, Texts.set_rating,
                new Parameter("paths", List.class, false, Texts.set_rating_paths),
                new Parameter("rating", Integer.class, true, Texts.set_rating_rating));
        // The only tool whose required parameter is a List: paths must be sent, and primary is an
        // optional String.
        add(FUNCTION_ID_SET_SELECTION, Texts.set_selection,
                new Parameter("paths", List.class, true, Texts.set_selection_paths),
                new Parameter("primary", String.class, false, Texts.set_selection_primary));
        add(FUNCTION_ID_SET_VIEW, Texts.set_view,
                new Parameter("ascending", Boolean.class, false, Texts.set_view_ascending),
                new Parameter("folders_first", Boolean.class, false, Texts.set_view_folders_first),
                new Parameter("grouping", String.class, false, Texts.set_view_grouping),
                new Parameter("sort_key", String.class, false, Texts.set_view_sort_key),
                new Parameter("subfolders", Boolean.class, false, Texts.set_view_subfolders),
                new Parameter("thumbnail_size", Double.class, false, Texts.set_view_thumbnail_size));
        add(FUNCTION_ID_SETTINGS_GET, TextsCore.settings_get,
                new Parameter("key", String.class, false, TextsCore.settings_get_key));
        // Both key and value are required Strings, whereas settings_get, just above, leaves key
        // optional.
        add(FUNCTION_ID_SETTINGS_SET, TextsCore.settings_set,
                new Parameter("key", String.class, true, TextsCore.settings_set_key),
                new Parameter("value", String.class, true, TextsCore.settings_set_value));
        add(FUNCTION_ID_SIDEBAR, TextsBrowser.sidebar,
                new Parameter("refresh", Boolean.class, false, TextsBrowser.sidebar_refresh));
        add(FUNCTION_ID_THUMBNAIL, TextsEditor.thumbnail,
                new Parameter("format", String.class, false, TextsEditor.thumbnail_format),
                new Parameter("page", Integer.class, false, TextsEditor.thumbnail_page),
                new Parameter("path", String.class, false, TextsEditor.thumbnail_path),
                new Parameter("size", Integer.class, false, TextsEditor.thumbnail_size),
                new Parameter("wait", Boolean.class, false, TextsEditor.thumbnail_wait),
                new Parameter("width", Integer.class, false, TextsEditor.thumbnail_width));
        // confirm is required and paths optional, like reset_sidecar.
        add(FUNCTION_ID_TRASH, TextsPhoto.trash,
                new Parameter("confirm", Boolean.class, true, TextsPhoto.trash_confirm),
                new Parameter("paths", List.class, false, TextsPhoto.trash_paths));
        add(FUNCTION_ID_UNDO, Texts.undo);
        // action is required. page is an optional Integer, as it is in thumbnail.
        add(FUNCTION_ID_VIEWER, TextsPhoto.viewer,
                new Parameter("action", String.class, true, TextsPhoto.viewer_action),
                new Parameter("page", Integer.class, false, TextsPhoto.viewer_page),
                new Parameter("path", String.class, false, TextsPhoto.viewer_path));
        // welcome is registered last because its name sorts last. Its single parameter, action, is
        // an optional String.
        add(FUNCTION_ID_WELCOME, TextsBrowser.welcome,
                new Parameter("action", String.class, false, TextsBrowser.welcome_action));
    }
}
