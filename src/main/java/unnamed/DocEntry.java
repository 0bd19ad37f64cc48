/*
 * One row of ContentStore.listChildren: document id, display name, MIME type ("" when the provider
 * gave none) and size.
 */
package unnamed;

/** One child row of a document listing. */
public final class DocEntry {
    public final String documentId;
    public final String displayName;
    public final String mimeType;
    public final long size;

    public DocEntry(String documentId, String displayName, String mimeType, long size) {
        this.documentId = documentId;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.size = size;
    }
}
