/*
 * Reads notices/index.json from the app's assets and parses it into a list of NoticeEntry values,
 * dropping those without a name. onCreate then builds one of two screens from that list: a detail
 * page for the entry the "index" extra picks, or a clickable list of every entry. Both screens are
 * wrapped by withTitle, and dpToPx turns the dp sizes used for padding into pixels. The "index"
 * extra counts positions in the filtered list, not in the raw JSON array.
 */
package com.rf.lighthouse.notices;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.ranges.IntRange;
import unnamed.AssetUtils;
import unnamed.CollectionUtils;
import unnamed.InsetsListener;
import unnamed.ItemClickListener;
import unnamed.NoticeEntry;
import unnamed.FlagUtils;
import kotlin.collections.EmptyList;
import kotlin.ranges.RangesKt;

/**
 * The third-party licences screen, built from plain Views.
 *
 * Two modes. With no "index" extra the screen is a list of the components listed in
 * notices/index.json, each row carrying its name, licence and version. With an "index" extra
 * it shows that component's licence, version, where it is used, its note and the full text of
 * each of its notice files, read from the app's assets.
 */
public final class AcknowledgementsActivity extends Activity {

    // A title row above [child]; also sets the window title.
    public final LinearLayout withTitle(String title, ViewGroup child) {
        setTitle(title);

        TextView heading = new TextView(this);
        heading.setText(title);
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        heading.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(8));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(heading);
        // A height of 0 with weight 1 gives the child all the height left under the heading, so
        // the list or scroll view scrolls inside the screen instead of growing past it.
        root.addView(child, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.setOnApplyWindowInsetsListener(new InsetsListener());
        return root;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // No system title bar; withTitle draws its own title row.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before any content is set, so it runs first, ahead of
        // super.onCreate and setContentView.
        super.onCreate(savedInstanceState);

        // A null result, meaning the asset could not be read, leaves notices as the empty list,
        // and the list screen then shows its missing-list message.
        String indexJson = AssetUtils.readAsset(this, "notices/index.json");
        List<NoticeEntry> notices = EmptyList.INSTANCE;
        if (indexJson != null) {
            try {
                // A missing "components" key or any malformed entry throws JSONException, caught
                // below, which discards every entry parsed so far and leaves notices empty.
                JSONArray componentArray = new JSONObject(indexJson).getJSONArray("components");
                int componentCount = componentArray.length();
                IntRange componentIndices = RangesKt.until(0, componentCount);
                ArrayList<NoticeEntry> parsedComponents =
                    new ArrayList<>(CollectionUtils.sizeOrDefault(componentIndices));
                Iterator<Integer> ci = componentIndices.iterator();
                while (ci.hasNext()) {
                    JSONObject componentJson = componentArray.getJSONObject(ci.next());
                    // optJSONArray gives null when "files" is absent, so fileCount becomes 0 and
                    // the entry simply has no notice files.
                    JSONArray fileArray = componentJson.optJSONArray("files");
                    int fileCount = fileArray == null ? 0 : fileArray.length();
                    IntRange fileIndices = RangesKt.until(0, fileCount);
                    ArrayList<String> filePaths = new ArrayList<>(
                        CollectionUtils.sizeOrDefault(fileIndices));
                    Iterator<Integer> fi = fileIndices.iterator();
                    while (fi.hasNext()) {
                        filePaths.add(fileArray.getString(fi.next()));
                    }
                    // optString returns an empty string for absent keys, so none of these fields
                    // is null; the length and isEmpty checks below depend on that.
                    parsedComponents.add(new NoticeEntry(
                        componentJson.optString("name"),
                        componentJson.optString("version"),
                        componentJson.optString("licence"),
                        componentJson.optString("inside"),
                        componentJson.optString("note"),
                        filePaths));
                }
                // Entries without a name are left out of the list.
                ArrayList<NoticeEntry> namedComponents =
                    new ArrayList<>();
                Iterator<NoticeEntry> ni = parsedComponents.iterator();
                while (ni.hasNext()) {
                    NoticeEntry componentEntry = ni.next();
                    if (componentEntry.name.length() > 0) {
                        namedComponents.add(componentEntry);
                    }
                }
                notices = namedComponents;
            } catch (JSONException e) {
                Log.w("lighthouse", "[notices] notices/index.json: " + e.getMessage());
            }
        }

        // The default of -1, or any index outside the filtered list, falls through to the list
        // screen.
        int idx = getIntent().getIntExtra("index", -1);
        if (idx >= 0 && idx < notices.size()) {
            // One component: its details, then every notice file it lists, in order.
            NoticeEntry notice = notices.get(idx);
            String name = notice.name;
            String licence = notice.licence;
            String version = notice.version;
            ArrayList<String> files = notice.files;
            String note = notice.note;
            String inside = notice.inside;

            String nl = "\n";
            StringBuilder body = new StringBuilder();
            body.append(licence);
            // The version follows the licence after a middle dot, as in "licence · version", and
            // is left out when empty.
            body.append(version.isEmpty() ? "" : " \u00B7 " + version);
            body.append(nl);
            if (inside.length() > 0) {
                body.append("In: ");
                body.append(inside);
                body.append(nl);
            }
            if (note.length() > 0) {
                body.append(note);
                body.append(nl);
            }
            Iterator<String> it = files.iterator();
            while (it.hasNext()) {
                String file = it.next();
                // Each file gets a heading line set between em dashes, built from its asset path;
                // the leading newline leaves a blank line after the previous file's text.
                String marker = "\n\u2014 ";
                body.append(marker);
                body.append(FlagUtils.substringAfterLast(file, '/', file));
                body.append(" \u2014\n\n");
                String text = AssetUtils.readAsset(this, file);
                // An unreadable file is shown as a placeholder sentence, so the other files still
                // appear.
                body.append(text != null ? text
                    : "This file is missing from this copy of Lighthouse.");
                if (body.length() == 0) {
                    throw new NoSuchElementException("Char sequence is empty.");
                }
                // Each file ends on a line break.
                if (body.charAt(body.length() - 1) != '\n') {
                    body.append(nl);
                }
            }

            TextView textView = new TextView(this);
            textView.setText(body);
            textView.setTextIsSelectable(true);
            textView.setTypeface(Typeface.MONOSPACE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setPadding(dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(24));

            ScrollView scroll = new ScrollView(this);
            // WRAP_CONTENT height lets the text grow beyond the screen so the ScrollView can
            // scroll it, and setFillViewport stretches short text to fill the view.
            scroll.addView(textView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            scroll.setFillViewport(true);
            scroll.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);

            setContentView(withTitle(name, scroll));
            Log.i("lighthouse", "[notices] " + name + ": " + files.size()
                + " file(s), " + body.length() + " chars");
            // Returning here skips building the list screen.
            return;
        }

        TextView intro = new TextView(this);
        String introText = getIntent().getStringExtra("intro");
        intro.setText(introText != null ? introText
            : "Lighthouse for Android is built with these components. Choose one to read its licence.");
        intro.setPadding(dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(12));

        // One row per component: its name, then its licence and version.
        int listCount = CollectionUtils.sizeOrDefault(notices);
        ArrayList<String> labels = new ArrayList<>(listCount);
        Iterator<NoticeEntry> mi = notices.iterator();
        while (mi.hasNext()) {
            NoticeEntry componentEntry = mi.next();
            String labelName = componentEntry.name;
            String labelVersion = componentEntry.version;
            String labelLicence = componentEntry.licence;
            String versionSuffix = labelVersion.length() == 0 ? "" : " \u00B7 " + labelVersion;
            labels.add(labelName + "\n" + labelLicence + versionSuffix);
        }

        ListView listView = new ListView(this);
        // Passing false makes the intro a header that cannot be selected; ListView still counts it
        // as position 0, so row positions reported to click listeners are one higher than their
        // index in notices.
        listView.addHeaderView(intro, null, false);
        listView.setAdapter(new ArrayAdapter<String>(listView.getContext(),
            android.R.layout.simple_list_item_1, labels));
        // The listener receives the same filtered notices list whose names make up labels, so rows
        // and entries line up in order.
        listView.setOnItemClickListener(new ItemClickListener(listView, notices, this));
        // When nothing was parsed, this message replaces the intro, including any text passed in
        // the "intro" extra.
        if (notices.isEmpty()) {
            intro.setText("The list of third-party licences is missing from this copy of Lighthouse.");
        }
        String screenTitle = getIntent().getStringExtra("title");
        // Without a "title" extra, the screen is titled "Acknowledgements".
        setContentView(withTitle(screenTitle != null ? screenTitle : "Acknowledgements", listView));
        Log.i("lighthouse", "[notices] acknowledgements: " + notices.size()
            + " component(s) from notices/index.json");
    }

    public final int dpToPx(int dp) {
        float d = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 12 dp at density 2.625 is
        // 31.5, plus 0.5 gives 32.
        return (int) (dp * d + 0.5f);
    }
}
