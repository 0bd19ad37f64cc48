/*
 * Lite message whose class initializer creates and registers the shared default instance and then
 * checks that the container message has a default. dynamicMethod answers numbered requests with
 * flags, schema info, new instances, a wrapper or the default.
 */
package unnamed;

public final class ProfileMessage extends LiteMessage {
    private static final ProfileMessage DEFAULT_INSTANCE;
    private int bitField0;
    private ProfileDetails details;
    private float ratio;
    private int count;
    private boolean firstFlag;
    private boolean secondFlag;
    private ProtoList fields;

    static {
        ProfileMessage profileMessage = new ProfileMessage();
        DEFAULT_INSTANCE = profileMessage;
        LiteMessage.registerDefault(ProfileMessage.class, profileMessage);
        ProfileContainerMessage container = ProfileContainerMessage.getDefaultInstance();
        FieldKind fieldKind = FieldKind.INT32;
        // Raises an argument error if the containing message has no default instance.
        if (container == null) {
            Errors.raiseArgumentError("Null containingTypeDefaultInstance");
        }
    }

    public ProfileMessage() {
        // The repeated field starts as the shared empty list rather than null.
        this.fields = ProtoArrayList.EMPTY;
    }

    /**
     * Codes are 1-based: 1 returns byte 1, 3 the schema info, 4 a fresh message, 5 a CodedWrapper
     * around the default, and 6 the default itself; 2 and anything else return null. Example: i =
     * 4 hits case 3.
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
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ProfileDetails.class, "", "", "", "", "", EnumChecks.verifier});
            case 3:
                return new ProfileMessage();
            case 4:
                return new CodedWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
