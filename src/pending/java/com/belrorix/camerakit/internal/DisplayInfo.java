/*
 * A message with five fields: a tag, a size in inches, a resolution, a density in dpi and a
 * rotation in degrees, numbered 1 to 5 by the FIELD_NUMBER constants. Outside code reads the
 * fields through getters. The static setters, used with the message passed in, are the only
 * members here that change them. dispatch answers the message runtime's requests for new
 * instances, builders, field layout, the default instance and a parser. The default instance is
 * registered once when the class loads.
 */
package com.belrorix.camerakit.internal;

public final class DisplayInfo extends LiteMessage {
    public static final int DENSITY_DPI_FIELD_NUMBER = 4;
    /**
     * Created lazily by the GET_PARSER case. It is volatile so the unlocked first read in that
     * double-checked pattern sees a fully built parser.
     */
    private static volatile MessageParser PARSER;
    public static final int RESOLUTION_FIELD_NUMBER = 3;
    public static final int ROTATION_DEGREES_FIELD_NUMBER = 5;
    public static final int SIZE_INCHES_FIELD_NUMBER = 2;
    public static final int TAG_FIELD_NUMBER = 1;
    /**
     * Shared instance returned by both default-instance accessors and by GET_DEFAULT_INSTANCE. It
     * is also the base for newBuilder and for the parser.
     */
    private static final DisplayInfo DEFAULT_INSTANCE = new DisplayInfo();
    private int densityDpi_;
    private DisplayResolution resolution_;
    private int rotationDegrees_;
    private float sizeInches_;
    private String tag_ = "";

    public final int getDensityDpi() {
        return this.densityDpi_;
    }

    /**
     * Never returns null: while no resolution has been set, this reads as DisplayResolution's
     * default instance.
     */
    public final DisplayResolution getResolution() {
        DisplayResolution resolution = this.resolution_;
        if (resolution == null) {
            resolution = DisplayResolution.getDefaultInstance();
        }

        return resolution;
    }

    public final int getRotationDegrees() {
        return this.rotationDegrees_;
    }

    public final float getSizeInches() {
        return this.sizeInches_;
    }

    public final String getTag() {
        return this.tag_;
    }

    /**
     * These static setters write straight into the given message's fields and do no range checks,
     * so any int or float value is stored as given.
     */
    public static void setDensityDpi(DisplayInfo message, int value) {
        message.densityDpi_ = value;
    }

    public static void setResolution(DisplayInfo message, DisplayResolution value) {
        message.getClass();
        message.resolution_ = value;
    }

    public static void setRotationDegrees(DisplayInfo message, int value) {
        message.rotationDegrees_ = value;
    }

    public static void setSizeInches(DisplayInfo message, float value) {
        message.sizeInches_ = value;
    }

    public static void setTag(DisplayInfo message, String value) {
        message.getClass();
        message.tag_ = value;
    }

    public static DisplayInfo defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DisplayInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The cast relies on createBuilder yielding a DisplayInfoBuilder for this message type.
     */
    public static DisplayInfoBuilder newBuilder() {
        return (DisplayInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    public final Object dispatch(MethodType method) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new DisplayInfo();
            case NEW_BUILDER:
                return new DisplayInfoBuilder();
            case BUILD_MESSAGE_INFO:
                {
                    // Names are listed in field-number order: tag 1, sizeInches 2, resolution 3,
                    // densityDpi 4, rotationDegrees 5.
                    Object[] fieldNames = {"tag_", "sizeInches_", "resolution_", "densityDpi_", "rotationDegrees_"};
                    DisplayInfo defaultInstance = DEFAULT_INSTANCE;
                    return new MessageInfo(defaultInstance,
                            "",
                            fieldNames);
                }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                {
                    MessageParser parser = PARSER;
                    if (parser == null) {
                        MessageParser created;
                        // The second read inside the class lock stops two threads that both saw
                        // null from each installing their own parser.
                        synchronized (DisplayInfo.class) {
                            created = PARSER;
                            if (created == null) {
                                created = new DefaultParser(DEFAULT_INSTANCE);
                                PARSER = created;
                            }
                        }
                        return created;
                    }
                    return parser;
                }
            case GET_MEMOIZED_IS_INITIALIZED:
                // Always reports 1, so the message counts as initialized no matter which fields
                // are set. The SET case stores nothing.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        // Runs after DEFAULT_INSTANCE's initializer, which sits earlier in the class text, so a
        // non-null instance is registered.
        LiteMessage.registerDefaultInstance(DisplayInfo.class, DEFAULT_INSTANCE);
    }
}
