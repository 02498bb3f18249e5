/*
 * Client metadata lite protocol message with nineteen field-number constants, numeric and flag
 * fields, and string fields that start empty. It registers one default instance at class load.
 * Builder, parser, schema and initialization requests are answered through invokeMethod, as in the
 * other LiteMessage subclasses. Static setters are given here only for kit variant (stored as its
 * enum number), locale, kit variant version and client timestamp.
 */
package com.belrorix.camerakit.internal;

public final class ClientMetadataMessage extends LiteMessage {
    public static final int CLIENT_SEQUENCE_ID_FIELD_NUMBER = 9;
    public static final int IP_ADDRESS_FIELD_NUMBER = 4;
    public static final int IS_APP_PRERELEASE_FIELD_NUMBER = 15;
    public static final int IS_FROM_REACT_NATIVE_PLUGIN_FIELD_NUMBER = 19;
    public static final int KIT_APP_ID_FIELD_NUMBER = 16;
    public static final int KIT_CLIENT_TIMESTAMP_MILLIS_FIELD_NUMBER = 8;
    public static final int KIT_PLUGIN_TYPE_FIELD_NUMBER = 18;
    public static final int KIT_SESSION_ID_FIELD_NUMBER = 17;
    public static final int KIT_USER_AGENT_FIELD_NUMBER = 3;
    public static final int KIT_VARIANT_FIELD_NUMBER = 6;
    public static final int KIT_VARIANT_VERSION_FIELD_NUMBER = 7;
    public static final int LOCALE_FIELD_NUMBER = 2;
    public static final int MAX_CLIENT_SEQUENCE_ID_ON_INSTANCE_FIELD_NUMBER = 10;
    public static final int OAUTH_CLIENT_ID_FIELD_NUMBER = 1;
    public static final int OS_MINOR_VERSION_FIELD_NUMBER = 5;
    public static final int RUNNING_IN_SIMULATOR_FIELD_NUMBER = 14;
    public static final int RUNNING_IN_TESTS_FIELD_NUMBER = 13;
    public static final int RUNNING_WITH_DEBUGGER_ATTACHED_FIELD_NUMBER = 12;
    public static final int TARGET_ARCHITECTURE_FIELD_NUMBER = 11;
    private static final ClientMetadataMessage DEFAULT_INSTANCE;
    /**
     * Created lazily in GET_PARSER; volatile so the double-checked lock publishes a fully built
     * parser.
     */
    private static volatile MessageParser PARSER;
    /**
     * Numeric fields default to 0 and booleans to false.
     */
    private long clientSequenceId_;
    private boolean isAppPrerelease_;
    private boolean isFromReactNativePlugin_;
    private long kitClientTimestampMillis_;
    private int kitPluginType_;
    private int kitVariant_;
    private long maxClientSequenceIdOnInstance_;
    private boolean runningInSimulator_;
    private boolean runningInTests_;
    private boolean runningWithDebuggerAttached_;
    /**
     * String fields start as empty strings, not null.
     */
    private String oauthClientId_ = "";
    private String locale_ = "";
    private String kitUserAgent_ = "";
    private String ipAddress_ = "";
    private String osMinorVersion_ = "";
    private String kitVariantVersion_ = "";
    private String targetArchitecture_ = "";
    private String kitAppId_ = "";
    private String kitSessionId_ = "";

    static {
        ClientMetadataMessage clientMetadataMessage = new ClientMetadataMessage();
        DEFAULT_INSTANCE = clientMetadataMessage;
        LiteMessage.registerDefaultInstance(ClientMetadataMessage.class, clientMetadataMessage);
    }

    public static void setKitVariant(ClientMetadataMessage message, KitVariant variant) {
        // getClass null-checks the message. A null variant throws NullPointerException from
        // number().
        message.getClass();
        // Stores the enum's wire number, not the enum itself.
        message.kitVariant_ = variant.number();
    }

    public static void setLocale(ClientMetadataMessage message, String value) {
        message.getClass();
        // A null message or value throws NullPointerException before the field changes.
        value.getClass();
        message.locale_ = value;
    }

    public static ClientMetadataMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ClientMetadataMessage getSharedInstance() {
        // Returns the same object as getDefaultInstance.
        return DEFAULT_INSTANCE;
    }

    public static ClientMetadataMessageBuilder newBuilder() {
        return (ClientMetadataMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public final long getKitClientTimestampMillis() {
        // Returns 0 until a timestamp is set.
        return this.kitClientTimestampMillis_;
    }

    public static void setKitVariantVersion(ClientMetadataMessage message, String value) {
        message.getClass();
        message.kitVariantVersion_ = value;
    }

    public static void setKitClientTimestampMillis(ClientMetadataMessage message, long value) {
        // Primitive long, so there is no null check; the message is dereferenced directly.
        message.kitClientTimestampMillis_ = value;
    }

    @Override // com.belrorix.camerakit.internal.LiteMessage
    public final Object invokeMethod(MessageMethod method) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ClientMetadataMessage();
            case NEW_BUILDER:
                return new ClientMetadataMessageBuilder();
            case BUILD_MESSAGE_INFO:
                // Entries 1 to 15, 18 and 19 name the fields whose numbers match their positions
                // in this array.
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"oauthClientId_", "locale_", "kitUserAgent_", "ipAddress_", "osMinorVersion_", "kitVariant_", "kitVariantVersion_", "kitClientTimestampMillis_", "clientSequenceId_", "maxClientSequenceIdOnInstance_", "targetArchitecture_", "runningWithDebuggerAttached_", "runningInTests_", "runningInSimulator_", "isAppPrerelease_", "", "", "kitPluginType_", "isFromReactNativePlugin_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: lock only while the volatile is still null and re-check
                // inside, so at most one parser is stored.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (ClientMetadataMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultMessageParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Always reports the message as initialized (1), so the set request returns null.
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
