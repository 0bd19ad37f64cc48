/*
 * Value holder for one component entry; each field is set once by the constructor.
 */
package unnamed;

import java.util.ArrayList;

/** One component of notices/index.json. */
public final class NoticeEntry {
    public final String name;
    public final String version;
    public final String licence;
    public final String inside;
    public final String note;
    public final ArrayList<String> files;

    public NoticeEntry(String name, String version, String licence, String inside, String note,
            ArrayList<String> files) {
        this.name = name;
        this.version = version;
        this.licence = licence;
        this.inside = inside;
        this.note = note;
        // The list is kept as passed, not copied, so later changes by the caller show here.
        this.files = files;
    }
}
