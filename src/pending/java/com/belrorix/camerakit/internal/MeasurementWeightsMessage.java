/*
 * Protobuf-lite message with two repeated int fields, measurement weights as field 1 and recursive
 * weights as field 2, both starting as the shared empty list. The message runtime reaches
 * construction, builders, schema info, the default instance and the parser through dynamicMethod;
 * the static block registers the default instance by class so lookups by type find it.
 */
package com.belrorix.camerakit.internal;

public final class MeasurementWeightsMessage extends ProtoMessage {
    public static final int MEASUREMENTWEIGHTS_FIELD_NUMBER = 1;
    private static final MeasurementWeightsMessage DEFAULT_INSTANCE;
    private static volatile ProtoParser PARSER;
    public static final int RECURSIVEWEIGHTS_FIELD_NUMBER = 2;
    private IntList measurementWeights_;
    /**
     * The memoized sizes are set to -1 in the constructor, the usual not-yet-computed marker.
     */
    private int measurementWeightsMemoizedSerializedSize;
    private IntList recursiveWeights_;
    private int recursiveWeightsMemoizedSerializedSize;

    static {
        MeasurementWeightsMessage measurementWeightsMessage = new MeasurementWeightsMessage();
        DEFAULT_INSTANCE = measurementWeightsMessage;
        ProtoMessage.registerDefaultInstance(MeasurementWeightsMessage.class, measurementWeightsMessage);
    }

    public MeasurementWeightsMessage() {
        this.measurementWeightsMemoizedSerializedSize = -1;
        IntList emptyList = IntArrayList.EMPTY;
        this.measurementWeights_ = emptyList;
        this.recursiveWeightsMemoizedSerializedSize = -1;
        this.recursiveWeights_ = emptyList;
    }

    public static MeasurementWeightsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(ProtoMethod method) {
        ProtoParser parser;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new MeasurementWeightsMessage();
            case NEW_BUILDER:
                return new MeasurementWeightsBuilder();
            case BUILD_MESSAGE_INFO:
                // Lists the backing field names in field-number order for the runtime's schema.
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"measurementWeights_", "recursiveWeights_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Lazy creation with double checking: the volatile PARSER lets the unlocked read
                // see a fully built parser, and the class lock ensures only one parser is created.
                ProtoParser currentParser = PARSER;
                if (currentParser == null) {
                    synchronized (MeasurementWeightsMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultProtoParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                    return parser;
                }
                return currentParser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Reports initialized every time, since both fields are repeated and none is
                // required.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
