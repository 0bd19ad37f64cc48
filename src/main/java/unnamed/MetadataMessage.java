/*
 * Message type with five int fields. Its shared default instance is built and registered when the
 * class loads, and dynamicMethod returns schema data, a new instance or that default depending on
 * the code.
 */
package unnamed;

public final class MetadataMessage extends LiteMessage {
    private static final MetadataMessage DEFAULT_INSTANCE;
    // Field names are kept as-is: the message schema resolves them reflectively.
    private int zbd;
    private int zbe;
    private int zbf;
    /**
     * These two fields start at 1 rather than 0, in new instances and in the default alike.
     */
    private int zbg = 1;
    private int zbh = 1;

    static {
        MetadataMessage metadataMessage = new MetadataMessage();
        DEFAULT_INSTANCE = metadataMessage;
        LiteMessage.register(MetadataMessage.class, metadataMessage);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, LiteMessage arg1) {
        // Codes are shifted down by one: 1 returns byte 1, 4 a fresh instance, 6 the default, and
        // 2 or any unknown code returns null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                return new MessageInfo(
                        DEFAULT_INSTANCE,
                        "",
                        new Object[]{
                                "",
                                "",
                                "",
                                "",
                                "",
                        });
            case 3:
                return new MetadataMessage();
            case 4:
                return new MessageWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
