/*
 * Lite message holding a float and a byte block, with a registered default instance and the same
 * numbered dynamicMethod dispatch as ProfileMessage.
 */
package unnamed;

public final class ScoreMessage extends LiteMessage {
    private static final ScoreMessage DEFAULT_INSTANCE;
    private int bitField0;
    private float score;
    private ByteBlock values;

    static {
        ScoreMessage scoreMessage = new ScoreMessage();
        DEFAULT_INSTANCE = scoreMessage;
        LiteMessage.registerDefault(ScoreMessage.class, scoreMessage);
    }

    public ScoreMessage() {
        // The byte field starts as ByteBlock.EMPTY, so it is not null on a fresh message.
        this.values = ByteBlock.EMPTY;
    }

    /**
     * Codes are 1-based: 3 gives schema info over the default, 4 a new message, 5 a wrapper, and 6
     * the default; 2 and unknown codes give null.
     */
    @Override
    public final Object dynamicMethod(int i, LiteMessage message) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new ScoreMessage();
            case 4:
                return new CodedWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
