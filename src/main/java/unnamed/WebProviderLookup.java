package unnamed;

public abstract class WebProviderLookup {

    /** The provider whose id is given, or null. */
    public static final WebProvider fromId(String id) {
        for (WebProvider provider : WebProvider.values()) {
            if (provider.id.equals(id)) {
                return provider;
            }
        }
        return null;
    }
}
