/*
 * Message holding one choice among FirstMessage, SecondMessage and ThirdMessage. zbd names the set
 * case as 1, 2 or 3, and its start value of 0 means none is set; zbe holds the value. Getters
 * return zbe only when the case matches and otherwise return the type's default instance.
 * dynamicMethod answers the runtime's operation codes.
 */
package unnamed;

public final class ProtoMessageOne extends LiteMessage {
    private static final ProtoMessageOne DEFAULT_INSTANCE;
    private byte memoizedIsInitialized = 2;
    // zbd and zbe are looked up by name through the message layout.
    private int zbd = 0;
    private Object zbe;

    static {
        ProtoMessageOne protoMessageOne = new ProtoMessageOne();
        DEFAULT_INSTANCE = protoMessageOne;
        LiteMessage.registerDefaultInstance(ProtoMessageOne.class, protoMessageOne);
    }

    @Override // unnamed.LiteMessage
    public final Object dynamicMethod(int op, LiteMessage arg0) {
        // Codes are shifted down by one. Op 1 reads the cached state, and ops 3 to 6 give the
        // layout, a new instance, a builder and the default instance. Op 2 and any other code
        // store the state.
        switch (op - 1) {
            case 0:
                return memoizedIsInitialized;
            case 2:
                return new MessageLayout(DEFAULT_INSTANCE, "", new Object[]{"", "", FirstMessage.class, SecondMessage.class, ThirdMessage.class});
            case 3:
                return new ProtoMessageOne();
            case 4:
                return new PerformanceHintSession(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }

    public static ProtoMessageOne getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final ThirdMessage getThird() {
        // Example: with zbd at 2, this returns ThirdMessage's default instance rather than casting
        // zbe.
        return this.zbd == 3 ? (ThirdMessage) this.zbe : ThirdMessage.getDefaultInstance();
    }

    public final SecondMessage getSecond() {
        return this.zbd == 2 ? (SecondMessage) this.zbe : SecondMessage.getDefaultInstance();
    }

    public final FirstMessage getFirst() {
        return this.zbd == 1 ? (FirstMessage) this.zbe : FirstMessage.getDefaultInstance();
    }

    public final boolean hasFirst() {
        return this.zbd == 1;
    }

    public final boolean hasThird() {
        return this.zbd == 3;
    }
}
