/*
 * Plays the app-function host against LighthouseAppFunctionService under Robolectric. Each request
 * goes through onExecuteFunction, and the test reads both the response and the
 * LighthouseNative.nativeInvoke calls that CoreLog recorded. run drives the main looper until the
 * callback fires, invokes parses the recorded calls back into tool, JSON and timeout, and
 * assertJson compares JSON by structure. One test walks the whole inventory: it checks each
 * function's descriptions against the Texts classes and calls every tool with sample values of its
 * declared types. Setup creates MainActivity first so the core counts as started before the
 * service is built.
 */
package com.rf.lighthouse.appfunctions;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.CancellationSignal;

import com.rf.lighthouse.CoreLog;
import com.rf.lighthouse.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import unnamed.AppFunctionData;
import unnamed.AppFunctionFunctionNotFoundException;
import unnamed.ExecuteAppFunctionRequest;
import unnamed.ExecuteAppFunctionResponse;
import unnamed.Inventory;

/** The tests play the app-function host: they send requests to the service as a host would. */
@RunWith(RobolectricTestRunner.class)
public class LighthouseAppFunctionServiceTest {
    /**
     * A full function id is this prefix followed by the tool name. Inventory keys, requests and
     * not-found messages all use this full form.
     */
    private static final String ID = "com.rf.lighthouse.appfunctions.LighthouseAppFunctions#";
    /**
     * Matches a recorded call such as LighthouseNative.nativeInvoke("navigate",
     * "{\"action\":\"back\"}", 25000). Group 2 is the JSON still escaped as a Java string. The
     * greedy .* backs off only as far as the fixed tail, so quotes inside the JSON do not end it
     * early.
     */
    private static final Pattern INVOKE =
            Pattern.compile("LighthouseNative\\.nativeInvoke\\(\"(\\w+)\", \"(.*)\", (\\d+)\\)");
    /**
     * These classes hold the expected descriptions as static String fields, named after a tool or
     * after tool_parameter.
     */
    private static final List<Class<?>> TEXTS = Arrays.asList(Texts.class, TextsBrowser.class, TextsCore.class,
            TextsDevelop.class, TextsEditor.class, TextsPhoto.class);

    private CoreLog core;
    private LighthouseAppFunctionService service;

    @Before
    public void setUp() {
        // MainActivity's nativeInit marks the core started, whichever test runs first.
        core = new CoreLog();
        Robolectric.buildActivity(MainActivity.class).create();
        // Drains what creating MainActivity recorded, so each test starts with an empty record.
        core.take();
        service = Robolectric.buildService(LighthouseAppFunctionService.class).create().get();
    }

    @Test
    public void runsAToolInTheCoreAndAnswersWithItsResult() throws Exception {
        // The params carry a string, a path and a double. They should reach the core as one JSON
        // object, and the same JSON should come back in the result.
        ExecuteAppFunctionResponse response = run(service, "navigate", params("action", "back", "path", "/saf/primary/DCIM", "wait", 1.5));
        String sent = "{\"action\":\"back\",\"path\":\"/saf/primary/DCIM\",\"wait\":1.5}";

        List<String[]> invokes = invokes(core.take());
        assertEquals(1, invokes.size());
        assertEquals("navigate", invokes.get(0)[0]);
        assertJson(sent, invokes.get(0)[1]);
        // The third argument recorded for this navigate call, the timeout, is 25000.
        assertEquals("25000", invokes.get(0)[2]);

        assertNull(response.error);
        AppFunctionData data = response.result;
        assertEquals("navigate", data.getString("tool"));
        assertEquals(Boolean.TRUE, data.getBoolean("ok"));
        assertEquals("", data.getString("error"));
        assertEquals("", data.getString("refused"));
        // text is the tool name, one space, then the JSON that was sent. reply is a JSON object
        // whose text array holds that same line.
        assertTrue(data.getString("text"), data.getString("text").startsWith("navigate "));
        assertJson(sent, data.getString("text").substring("navigate ".length()));
        JSONObject reply = new JSONObject(data.getString("reply"));
        assertEquals("navigate", reply.getString("tool"));
        assertTrue(reply.getBoolean("ok"));
        assertEquals(1, reply.getJSONArray("text").length());
        assertJson(sent, reply.getJSONArray("text").getString(0).substring("navigate ".length()));
        // A tool that returns no images still yields an empty list, not a missing value.
        assertEquals(Collections.emptyList(), data.getAppFunctionDataList("images"));
    }

    @Test
    public void theCoreGetsListsNumbersJsonArgumentsAndOnlyDeclaredKeys() throws Exception {
        // A Java list and an Integer should reach the core as a JSON array and a JSON number.
        run(service, "set_rating", params("paths", Arrays.asList("a", "b"), "rating", 4));
        // crop holds valid JSON and must arrive as an object. lut is not valid JSON and stays a
        // string, and bypass stays a plain string. "Path" is not passed on at all.
        run(service, "set_develop", params("crop", "{\"angle\":2}", "lut", "{broken", "bypass", "12 warm, b",
                "Path", "/saf/x"));

        List<String[]> invokes = invokes(core.take());
        assertEquals(2, invokes.size());
        assertJson("{\"paths\":[\"a\",\"b\"],\"rating\":4}", invokes.get(0)[1]);
        assertJson("{\"crop\":{\"angle\":2},\"lut\":\"{broken\",\"bypass\":\"12 warm, b\"}", invokes.get(1)[1]);
    }

    @Test
    public void badRequestsFailBeforeTheCore() throws Exception {
        // An unknown tool fails with AppFunctionFunctionNotFoundException, whose message names the
        // full id.
        Throwable unknown = run(service, "nope", params()).error;
        assertTrue(unknown instanceof AppFunctionFunctionNotFoundException);
        assertEquals(ID + "nope is not available", unknown.getMessage());

        // press_keys given only delay fails with NullPointerException. editor_set given an Integer
        // value fails with ClassCastException. Neither request reaches the core, as the last check
        // confirms.
        assertTrue(run(service, "press_keys", params("delay", 0.5)).error instanceof NullPointerException);
        assertTrue(run(service, "editor_set", params("id", "x", "value", 1)).error instanceof ClassCastException);

        assertEquals(Collections.emptyList(), invokes(core.take()));
    }

    @Test
    public void theInventoryDescribesEveryToolAsTheServiceReadsIt() throws Exception {
        Inventory inventory = service.resolveInventory();
        TreeSet<String> ids = new TreeSet<>();
        // Collects the value of every public FUNCTION_ID_ constant. All 69 must match the
        // inventory keys exactly, with none extra on either side.
        for (Field field : LighthouseAppFunctionService.class.getFields()) {
            if (field.getName().startsWith("FUNCTION_ID_")) ids.add((String) field.get(null));
        }
        assertEquals(69, ids.size());
        assertEquals(ids, new TreeSet<>(inventory.functions.keySet()));

        Map<String, String> texts = new HashMap<>();
        // Gathers every static String in the Texts classes into one map by field name. A duplicate
        // name across classes would keep only the last one read.
        for (Class<?> type : TEXTS) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == String.class && Modifier.isStatic(field.getModifiers())) {
                    texts.put(field.getName(), (String) field.get(null));
                }
            }
        }
        // One sample value per parameter type. assertNotNull fails for any declared type that is
        // missing from this map.
        Map<Class<?>, Object> samples = new HashMap<>();
        samples.put(String.class, "x");
        samples.put(Integer.class, 1);
        samples.put(Double.class, 1.5);
        samples.put(Boolean.class, true);
        samples.put(List.class, Collections.singletonList("x"));

        for (Map.Entry<String, Inventory.Function> entry : inventory.functions.entrySet()) {
            String tool = entry.getKey().substring(ID.length());
            Inventory.Function function = entry.getValue();
            assertEquals(tool, texts.get(tool), function.description);
            Map<String, Object> all = new LinkedHashMap<>();
            Map<String, Object> required = new LinkedHashMap<>();
            for (Inventory.Parameter parameter : function.parameters) {
                assertEquals(tool + "_" + parameter.name, texts.get(tool + "_" + parameter.name),
                        parameter.description);
                Object value = samples.get(parameter.type);
                assertNotNull(tool + " " + parameter.name, value);
                all.put(parameter.name, value);
                if (parameter.required) required.put(parameter.name, value);
            }
            // Every declared name and type is read by dispatch; no parameter left optional is required there.
            for (Map<String, Object> params : Arrays.asList(all, required)) {
                // Each tool runs twice: once with every parameter and once with only the required
                // ones. Both runs must succeed, and the JSON echoed in text must carry exactly the
                // keys sent, with nothing added or dropped.
                ExecuteAppFunctionResponse response = run(service, tool, params);
                assertNull(tool + " " + params.keySet() + ": " + response.error, response.error);
                assertEquals(tool, Boolean.TRUE, response.result.getBoolean("ok"));
                String text = response.result.getString("text");
                assertTrue(text, text.startsWith(tool + " "));
                JSONObject sent = new JSONObject(text.substring(tool.length() + 1));
                assertEquals(tool, new TreeSet<>(params.keySet()), keys(sent));
            }
        }
        core.take();
    }

    @Test
    public void theToolTableIsReadOncePerProcess() throws Exception {
        // The check reads CoreLog.all() rather than take(), because an earlier test in the same
        // process may already have read the table.
        run(service, "undo", params());
        List<String> record = CoreLog.all();
        assertTrue(record.contains("LighthouseNative.nativeTools()"));
        core.take();

        run(service, "redo", params());
        List<String> second = core.take();
        // The second request records its one invoke and no new nativeTools call.
        assertEquals(1, invokes(second).size());
        assertTrue(second.toString(), !second.contains("LighthouseNative.nativeTools()"));
    }

    @Test
    public void aDestroyedServiceAnswersNothing() throws Exception {
        ServiceController<LighthouseAppFunctionService> controller =
                Robolectric.buildService(LighthouseAppFunctionService.class).create();
        controller.destroy();
        AtomicReference<ExecuteAppFunctionResponse> box = new AtomicReference<>();
        // The request is sent after destroy. The loop then gives the looper 20 rounds of 10 ms to
        // post any answer.
        controller.get().onExecuteFunction(new ExecuteAppFunctionRequest(ID + "undo", new AppFunctionData(params())), new CancellationSignal(), box::set);
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A destroyed service neither answers the callback nor calls the core.
        assertNull(box.get());
        assertEquals(Collections.emptyList(), invokes(core.take()));
    }

    @Test
    public void mainActivityTellsTheCoreItsSdkLevel() {
        Robolectric.buildActivity(MainActivity.class).create();
        int lines = 0;
        for (String line : core.take()) {
            // Counts nativeSetApi lines carrying 35. Exactly one must appear for this single
            // activity creation.
            if (line.equals("LighthouseNative.nativeSetApi(35)")) lines++;
        }
        assertEquals(1, lines);
    }

    /** Sends one request as the host does, and waits at most 5 s for its response. */
    private static ExecuteAppFunctionResponse run(LighthouseAppFunctionService service, String tool, Map<String, ?> params)
            throws InterruptedException {
        // The callback may fire on another thread, so the response is held in an AtomicReference.
        // Idling the main looper every 5 ms lets work posted there run.
        AtomicReference<ExecuteAppFunctionResponse> box = new AtomicReference<>();
        service.onExecuteFunction(new ExecuteAppFunctionRequest(ID + tool, new AppFunctionData(params)), new CancellationSignal(), box::set);
        long deadline = System.currentTimeMillis() + 5000;
        while (box.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull(tool + " gave no response", box.get());
        return box.get();
    }

    private static Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        // The arguments are read as alternating key and value. A LinkedHashMap keeps the order
        // given.
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** The nativeInvoke calls in the record: tool, request JSON (unquoted), timeout. */
    private static List<String[]> invokes(List<String> lines) throws Exception {
        List<String[]> calls = new ArrayList<>();
        for (String line : lines) {
            Matcher m = INVOKE.matcher(line);
            // Appending a closing quote lets nextString read group 2 as one quoted string, which
            // undoes its escapes. For example, {\"a\":1} becomes {"a":1}.
            if (m.matches()) calls.add(new String[] {m.group(1), new JSONTokener(m.group(2) + "\"").nextString('"'), m.group(3)});
        }
        return calls;
    }

    private static TreeSet<String> keys(JSONObject json) {
        TreeSet<String> keys = new TreeSet<>();
        json.keys().forEachRemaining(keys::add);
        return keys;
    }

    /** Compares JSON as JSON: key order, escaped slashes and number forms do not count. */
    private static void assertJson(String expected, String actual) throws Exception {
        // Both sides are parsed and reduced by plain, so {"wait":1.5,"action":"back"} equals
        // {"action":"back","wait":1.5}, and "\/saf" equals "/saf".
        assertEquals(plain(new JSONTokener(expected).nextValue()), plain(new JSONTokener(actual).nextValue()));
    }

    private static Object plain(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new TreeMap<>();
            // A TreeMap sorts the keys, so key order in the source JSON does not affect equality.
            for (String key : keys(object)) map.put(key, plain(object.get(key)));
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(plain(array.get(i)));
            return list;
        }
        // All numbers become doubles, so an Integer 4 and a Double 4.0 compare equal.
        return json instanceof Number ? (Object) ((Number) json).doubleValue() : json;
    }
}
