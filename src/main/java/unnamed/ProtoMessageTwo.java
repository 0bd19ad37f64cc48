/*
 * Message with two ints, a float and a ValueBlock that starts at ValueBlock.DEFAULT. dynamicMethod
 * uses the same op-minus-one dispatch as the other messages. It always reports initialized (1),
 * returns null for op 2 and unknown codes, and builds with a PerformanceHintSession over the
 * default instance.
 */
package unnamed;

public final class ProtoMessageTwo extends LiteMessage {
    private static final ProtoMessageTwo DEFAULT_INSTANCE;
    // These fields are looked up by name through the message layout.
    private int zbd;
    private int zbe;
    private float zbg;
    private ValueBlock zbf = ValueBlock.DEFAULT;

    static {
        ProtoMessageTwo protoMessageTwo = new ProtoMessageTwo();
        DEFAULT_INSTANCE = protoMessageTwo;
        LiteMessage.registerDefaultInstance(ProtoMessageTwo.class, protoMessageTwo);
    }

    @Override // unnamed.LiteMessage
    public final Object dynamicMethod(int op, LiteMessage arg0) {
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new MessageLayout(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
            case 3:
                return new ProtoMessageTwo();
            case 4:
                return new PerformanceHintSession(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
