package unnamed;

/** The release the update server describes; url is absolute, sha256 the APK's hash in hex. */
public final class UpdateRelease {
    public final long versionCode;
    public final String versionName;
    public final int minSdk;
    public final String notes;
    public final String url;
    public final long size;
    public final String sha256;

    public UpdateRelease(long versionCode, String versionName, int minSdk, String notes, String url, long size,
            String sha256) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.minSdk = minSdk;
        this.notes = notes;
        this.url = url;
        this.size = size;
        this.sha256 = sha256;
    }
}
