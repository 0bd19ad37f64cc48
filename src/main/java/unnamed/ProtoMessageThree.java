/*
 * Message with a single list field of ListItemMessage entries, held in zbd and starting as the
 * shared empty list. dynamicMethod always reports initialized (1) and returns null for op 2 and
 * unknown codes. It otherwise supplies the layout, a new instance, a ListMessageBuilder or the
 * default instance.
 */
package unnamed;

public final class ProtoMessageThree extends LiteMessage {
    private static final ProtoMessageThree DEFAULT_INSTANCE;
    // Looked up by name through the message layout.
    private ListLike zbd = ListLikeDefaults.EMPTY;

    static {
        ProtoMessageThree protoMessageThree = new ProtoMessageThree();
        DEFAULT_INSTANCE = protoMessageThree;
        LiteMessage.registerDefaultInstance(ProtoMessageThree.class, protoMessageThree);
    }

    @Override // unnamed.LiteMessage
    public final Object dynamicMethod(int op, LiteMessage arg0) {
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new MessageLayout(DEFAULT_INSTANCE, "", new Object[]{"", ListItemMessage.class});
            case 3:
                return new ProtoMessageThree();
            case 4:
                return new ListMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
