/*
 * Holds five application-description fields as a lite protocol message: four strings and one
 * boolean flag. Each field is assigned by a static setter that writes straight into the given
 * instance. A single default instance is created and registered with LiteMessage when the class
 * loads. Builders, the parser and the schema info are all derived from that instance through
 * invokeMethod, which dispatches on MessageMethod.
 */
package com.belrorix.camerakit.internal;

public final class AppInfoMessage extends LiteMessage {
    /**
     * Wire field numbers. The schema list in invokeMethod names the fields in this numeric order:
     * apiToken 1, userAgent 2, applicationId 3, processName 4, isRooted 5.
     */
    public static final int API_TOKEN_FIELD_NUMBER = 1;
    public static final int APPLICATION_ID_FIELD_NUMBER = 3;
    public static final int IS_ROOTED_FIELD_NUMBER = 5;
    public static final int PROCESS_NAME_FIELD_NUMBER = 4;
    public static final int USER_AGENT_FIELD_NUMBER = 2;
    private static final AppInfoMessage DEFAULT_INSTANCE;
    /**
     * Created lazily in the GET_PARSER branch; volatile so the double-checked lock there publishes
     * a fully built parser to other threads.
     */
    private static volatile MessageParser PARSER;
    private String apiToken_ = "";
    private String userAgent_ = "";
    private String applicationId_ = "";
    private String processName_ = "";
    private boolean isRooted_;

    static {
        AppInfoMessage appInfoMessage = new AppInfoMessage();
        DEFAULT_INSTANCE = appInfoMessage;
        LiteMessage.registerDefaultInstance(AppInfoMessage.class, appInfoMessage);
    }

    public static void setApiToken(AppInfoMessage message, String value) {
        // The getClass calls act as null checks: a null message or value throws
        // NullPointerException before the field changes.
        message.getClass();
        value.getClass();
        message.apiToken_ = value;
    }

    public static void setProcessName(AppInfoMessage message, String value) {
        message.getClass();
        value.getClass();
        message.processName_ = value;
    }

    public static void setUserAgent(AppInfoMessage message, String value) {
        message.getClass();
        value.getClass();
        message.userAgent_ = value;
    }

    public static void setApplicationId(AppInfoMessage message, String value) {
        message.getClass();
        value.getClass();
        message.applicationId_ = value;
    }

    public static AppInfoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AppInfoMessageBuilder newBuilder() {
        return (AppInfoMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setIsRooted(AppInfoMessage message, boolean value) {
        // A primitive boolean needs no null check on the value.
        message.isRooted_ = value;
    }

    @Override // com.belrorix.camerakit.internal.LiteMessage
    public final Object invokeMethod(MessageMethod method) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new AppInfoMessage();
            case NEW_BUILDER:
                return new AppInfoMessageBuilder();
            case BUILD_MESSAGE_INFO:
                // Field names are given in ascending field-number order, so the nth name belongs
                // to field n.
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"apiToken_", "userAgent_", "applicationId_", "processName_", "isRooted_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: read the volatile once, and only lock and re-check when
                // it is still null, so at most one parser is stored.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (AppInfoMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultMessageParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Always reports the message as initialized (1), so the matching set request has
                // nothing to record and returns null.
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
