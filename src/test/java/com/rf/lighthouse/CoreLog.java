package com.rf.lighthouse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/** The calls the core stand-in recorded in the file LIGHTHOUSE_CORE_LOG names, read from a mark on. */
public final class CoreLog {
    private static final Path FILE = Paths.get(System.getProperty("lighthouse.core.log", "target/core.log"));
    private int mark;

    /** Loads the core stand-in, as the app does before its first native call, and marks the log's end. */
    public CoreLog() {
        System.loadLibrary("lighthouse");
        mark = all().size();
    }

    /** The calls recorded since the mark, which then moves past them. */
    public List<String> take() {
        List<String> lines = all();
        List<String> taken = lines.subList(mark, lines.size());
        mark = lines.size();
        return taken;
    }

    /** Every call recorded in this process so far. */
    public static List<String> all() {
        try {
            return Files.exists(FILE) ? Files.readAllLines(FILE, StandardCharsets.UTF_8) : Collections.emptyList();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
