/*
 * Opens AcknowledgementsActivity through Robolectric and reads its views by position. The content
 * root is a LinearLayout whose first child is the heading TextView. Its second child is the
 * component ListView, or on a detail page a ScrollView holding the licence text. Without a usable
 * index extra the activity shows the list with one intro header row. Tapping a component starts
 * the same activity with that component's index, and that activity then shows the licence. A title
 * extra replaces the heading and window title.
 */
package com.rf.lighthouse.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AcknowledgementsActivityTest {
    /**
     * The default intro, expected even when the intro extra is explicitly null.
     */
    private static final String INTRO =
            "Lighthouse for Android is built with these components. Choose one to read its licence.";

    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(AcknowledgementsActivity.class, intent).setup().get();
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), AcknowledgementsActivity.class);
    }

    private static LinearLayout root(Activity activity) {
        // The helpers depend on these child positions, so any change to the layout order breaks
        // every test here.
        return (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String heading(Activity activity) {
        return ((TextView) root(activity).getChildAt(0)).getText().toString();
    }

    private static ListView list(Activity activity) {
        return (ListView) root(activity).getChildAt(1);
    }

    private static String intro(ListView list) {
        // Adapter position 0 is the header row, because a ListView with headers wraps its adapter
        // so that headers come first.
        return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
    }

    @Test
    public void theVerbsExtrasOpenTheList() {
        // The intent openAcknowledgements makes for ["acknowledgements", "Licences", ""].
        Activity activity = open(intent().putExtra("title", "Licences").putExtra("intro", (String) null));
        assertEquals("Licences", heading(activity));
        assertEquals("Licences", activity.getTitle().toString());
        ListView list = list(activity);
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(INTRO, intro(list));
        // A count of 4 means one header plus three components.
        assertEquals(4, list.getAdapter().getCount());
        // A component row is its name, a newline, then the licence and version joined by a middle
        // dot.
        assertEquals("Kotlin Standard Library\nApache License 2.0 \u00B7 2.2.10", list.getAdapter().getItem(1));
    }

    @Test
    public void aTappedComponentOpensItsLicence() {
        Activity activity = open(intent());
        // List position 1 is the first component, and its index extra is 0 because the header row
        // is not counted.
        list(activity).performItemClick(null, 1, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AcknowledgementsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("index", -1));

        Activity detail = open(started);
        assertEquals("Kotlin Standard Library", heading(detail));
        String body = ((TextView) ((ScrollView) root(detail).getChildAt(1)).getChildAt(0)).getText().toString();
        // The detail text opens with the licence line, then an "In:" line naming the artifact,
        // then each licence file under a title set between em dashes.
        assertTrue(body, body.startsWith(
                "Apache License 2.0 \u00B7 2.2.10\nIn: org.jetbrains.kotlin:kotlin-stdlib\n"));
        assertTrue(body.contains("\u2014 Apache-2.0.txt \u2014"));
        assertTrue(body.contains("Version 2.0, January 2004"));
        assertTrue(body.endsWith("\n"));
    }

    @Test
    public void defaultsHeaderTapsAndIndexesPastTheEnd() {
        Activity plain = open(intent());
        assertEquals("Acknowledgements", heading(plain));
        assertEquals(INTRO, intro(list(plain)));

        // Tapping the header starts nothing.
        list(plain).performItemClick(null, 0, 0);
        assertNull(shadowOf(plain).getNextStartedActivity());

        // Index 3 lies past the last component (0 to 2), so the activity falls back to the list
        // with its default heading.
        Activity pastTheEnd = open(intent().putExtra("index", 3));
        assertEquals("Acknowledgements", heading(pastTheEnd));
        assertEquals(4, list(pastTheEnd).getAdapter().getCount());
    }
}
