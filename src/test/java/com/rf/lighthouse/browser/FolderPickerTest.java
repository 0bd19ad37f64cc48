/*
 * Tests FolderPicker, a singleton that answers string-array verbs about folder access. install
 * reports the activity's files and cache directories and then follows its pause and resume. "pick"
 * starts the system tree picker and reports the outcome through nativePicked. Other verbs revoke
 * grants, start view and edit intents for granted documents, or ask whether an app takes a file.
 * Answers are strings: empty on success, "yes" for a positive "takes", or an error message.
 * FakeDocuments supplies tree URIs, and its install points it at a temporary folder holding a.jpg.
 */
package com.rf.lighthouse.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import com.rf.lighthouse.CoreLog;
import com.rf.lighthouse.FakeDocuments;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FolderPickerTest {
    /**
     * The read and write grant flags the tests use when they take a persistable permission
     * themselves.
     */
    private static final int RW = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CoreLog core;
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        core = new CoreLog();
        // setup() drives the activity to resumed, so a later pause and resume each produce one
        // nativeActivated call.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    /**
     * Asks for the folder "primary:Pics" under the given request id. Idling the main looper runs
     * the posted work before the test inspects what the activity started.
     */
    private String pick(String id) {
        String answer = FolderPicker.INSTANCE.apply(new String[] {"pick", id, "primary:Pics"});
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void installTellsTheCoreAndTheActivityState() {
        FolderPicker.INSTANCE.install(activity);
        assertEquals(Collections.singletonList("FolderPicker.nativeInstall(com.rf.lighthouse.browser.FolderPicker, \""
                + activity.getFilesDir().getAbsolutePath() + "\", \"" + activity.getCacheDir().getAbsolutePath() + "\")"),
                core.take());
        controller.pause();
        controller.resume();
        // The pause reports false and the resume reports true, in that order.
        assertEquals(Arrays.asList("FolderPicker.nativeActivated(false)", "FolderPicker.nativeActivated(true)"), core.take());
    }

    @Test
    public void pickGrantsTheTreeAndReportsIt() {
        FolderPicker.INSTANCE.install(activity);
        core.take();
        assertEquals("", pick("7"));
        ShadowActivity.IntentForResult asked = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.intent.getAction());
        // The picker is started for a result with request code 4313 and asks for a persistable
        // grant.
        assertEquals(4313, asked.requestCode);
        assertTrue((asked.intent.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0);
        // The initial URI is the external-storage document for primary:Pics, with the colon
        // encoded as %3A.
        assertEquals("content://com.android.externalstorage.documents/document/primary%3APics",
                String.valueOf(asked.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI)));

        Uri tree = FakeDocuments.tree("primary:Pics");
        // RESULT_OK with the tree as data makes nativePicked report the id, the authority, the
        // document id and an empty error. After that the grant is persisted, the fragment tagged
        // browser-pick-7 is gone, and ACCESS_MEDIA_LOCATION has been requested.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(tree));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("FolderPicker.nativePicked(7, \"" + FakeDocuments.AUTHORITY
                + "\", \"primary:Pics\", \"\")"), core.take());
        assertEquals(tree, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertNull(activity.getFragmentManager().findFragmentByTag("browser-pick-7"));
        assertEquals("android.permission.ACCESS_MEDIA_LOCATION", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        pick("8");
        asked = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick still reports once for its id, with the authority, document and error
        // fields all empty.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("FolderPicker.nativePicked(8, \"\", \"\", \"\")"), core.take());

        // checkActivities(true) makes starting an unresolvable intent throw. Pick 9 then reports
        // "the system folder picker is missing" followed by the exception text.
        shadowOf(activity.getApplication()).checkActivities(true);
        pick("9");
        assertTrue(core.take().get(0).startsWith("FolderPicker.nativePicked(9, \"\", \"\", \"the system folder picker is missing: "));
        // The id must parse as a number; "x" throws NumberFormatException out to the caller.
        try {
            pick("x");
            throw new AssertionError("an id that is not a number throws");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void verbsActOnGrantedFiles() throws Exception {
        File pics = tmp.newFolder("Pics");
        new File(pics, "a.jpg").createNewFile();
        FakeDocuments.install(tmp.getRoot());
        FolderPicker.INSTANCE.install(activity);
        Uri tree = FakeDocuments.tree("primary:Pics");
        Uri file = DocumentsContract.buildDocumentUriUsingTree(tree, "primary:Pics/a.jpg");
        activity.getContentResolver().takePersistableUriPermission(tree, RW);

        // revoke releases the persisted grant on the tree, leaving none.
        assertEquals("", FolderPicker.INSTANCE.apply(new String[] {"revoke", "primary:Pics"}));
        assertEquals(Collections.emptyList(), activity.getContentResolver().getPersistedUriPermissions());

        // show starts a directory-typed view of the folder with read access only. open starts a
        // view of the file's document URI typed image/jpeg.
        assertEquals("", FolderPicker.INSTANCE.apply(new String[] {"show", "primary:Pics", "primary:Pics"}));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentsContract.Document.MIME_TYPE_DIR, shown.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, shown.getFlags());
        assertEquals("", FolderPicker.INSTANCE.apply(new String[] {"open", "primary:Pics", "primary:Pics/a.jpg"}));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(file, opened.getData());
        assertEquals("image/jpeg", opened.getType());

        // Registers an app whose filter accepts ACTION_EDIT for image/jpeg. "takes" answers "yes"
        // for that package and "" for a package without such a filter.
        ComponentName editor = new ComponentName("org.example.editor", "org.example.editor.Edit");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(editor);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(editor,
                new IntentFilter(Intent.ACTION_EDIT, "image/jpeg"));
        String[] takes = {"takes", "primary:Pics", "primary:Pics/a.jpg", "org.example.editor"};
        assertEquals("yes", FolderPicker.INSTANCE.apply(takes));
        takes[3] = "org.example.other";
        assertEquals("", FolderPicker.INSTANCE.apply(takes));
        // openin with a package sends ACTION_EDIT straight to it with read and write grants. With
        // an empty package it opens a chooser that excludes MainActivity.
        assertEquals("", FolderPicker.INSTANCE.apply(new String[] {"openin", "primary:Pics", "primary:Pics/a.jpg", "org.example.editor"}));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("org.example.editor", edit.getPackage());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, edit.getFlags());
        assertEquals("", FolderPicker.INSTANCE.apply(new String[] {"openin", "primary:Pics", "primary:Pics/a.jpg", ""}));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        ComponentName[] excluded = (ComponentName[]) chooser.getParcelableArrayExtra(Intent.EXTRA_EXCLUDE_COMPONENTS);
        assertEquals("com.rf.lighthouse.MainActivity", excluded[0].getClassName());
        // none.jpg was never created in the folder, and openin answers "no type for the file".
        assertEquals("no type for the file",
                FolderPicker.INSTANCE.apply(new String[] {"openin", "primary:Pics", "primary:Pics/none.jpg", "org.example.editor"}));
        // An unknown verb is named in the answer. An empty array names it "null".
        assertEquals("unknown verb frob", FolderPicker.INSTANCE.apply(new String[] {"frob"}));
        assertEquals("unknown verb null", FolderPicker.INSTANCE.apply(new String[0]));
    }

    @Test
    public void browserProbeRevokesOnlyOnRequest() {
        FolderPicker.INSTANCE.install(activity);
        Uri tree = FakeDocuments.tree("primary:Pics");
        activity.getContentResolver().takePersistableUriPermission(tree, RW);
        // handleProbe leaves a "browser" extra such as "keep" untouched. A "revoke:" extra is
        // removed from the intent and the grant on its tree is released.
        Intent keep = new Intent().putExtra("browser", "keep");
        FolderPicker.INSTANCE.handleProbe(activity, keep);
        assertEquals("keep", keep.getStringExtra("browser"));
        Intent revoke = new Intent().putExtra("browser", "revoke:primary:Pics");
        FolderPicker.INSTANCE.handleProbe(activity, revoke);
        assertNull(revoke.getStringExtra("browser"));
        assertEquals(Collections.emptyList(), activity.getContentResolver().getPersistedUriPermissions());
    }
}
