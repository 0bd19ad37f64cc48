/*
 * Lite message with two repeated fields, items and cached items, a registered default instance and
 * the numbered dynamicMethod dispatch, whose builder type is UserSettingsBuilder.
 */
package unnamed;

public final class UserSettingsMessage extends LiteMessage {
    private static final UserSettingsMessage DEFAULT_INSTANCE;
    private ProtoList cachedItems;
    private ProtoList items;

    static {
        UserSettingsMessage defaultInstance = new UserSettingsMessage();
        DEFAULT_INSTANCE = defaultInstance;
        LiteMessage.registerDefault(UserSettingsMessage.class, defaultInstance);
    }

    public UserSettingsMessage() {
        // Both lists start as the same shared empty list, so a fresh message holds no items and no
        // nulls.
        ProtoArrayList empty = ProtoArrayList.EMPTY;
        this.items = empty;
        this.cachedItems = empty;
    }

    @Override
    public final Object dynamicMethod(int i, LiteMessage message) {
        // Codes are 1-based: 3 gives schema info naming ItemMessage and CachedItemMessage, 4 a new
        // message, 5 a builder over the default, and 6 the default; 2 and other codes return null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", ItemMessage.class, "", CachedItemMessage.class});
            case 3:
                return new UserSettingsMessage();
            case 4:
                return new UserSettingsBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
