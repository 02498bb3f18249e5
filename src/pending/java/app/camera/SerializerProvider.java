/*
 * Factory whose invoke() returns a provider object or a serializer, picked by the int kind given
 * at construction. Kinds 0 to 2 build new provider objects. Kinds 3 to 6 hand back shared
 * $serializer singletons. Kinds 7 and up wrap an element serializer in a new WrappedSerializer.
 * Branches from kind 3 on also read the owning type's Kotlin Companion, but the returned object
 * comes only from the serializer lines. Any kind outside 0 to 28 takes the default branch.
 */
package app.camera;

import com.landenia.camo.connection.network.requests.ConnectionType;
import com.landenia.camo.connection.network.requests.EventType;
import com.landenia.camo.connection.network.requests.GeneralError;
import com.landenia.camo.connection.network.requests.Status;
import com.landenia.camo.connection.usecase.AndroidIPPORTCombo;
import com.landenia.camo.connection.usecase.UDSStudioPairingData;
import com.landenia.camo.connection.usecase.UDSStudioParingStudioDataList;
import com.landenia.camo.protocol.entity.AppSettings;
import com.landenia.camo.protocol.entity.CustomModeSection;
import com.landenia.camo.protocol.entity.HardwareSettings;
import com.landenia.camo.protocol.entity.HelloPacket;
import com.landenia.camo.protocol.entity.HelloPacket2;
import com.landenia.camo.protocol.entity.Mode;
import com.landenia.camo.protocol.entity.ProtocolCamera;
import com.landenia.camo.protocol.entity.ProtocolCameraInfo;
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo;
import com.landenia.camo.protocol.entity.ProtocolMicrophone;
import com.landenia.camo.protocol.entity.ProtocolMicrophoneInfo;
import com.landenia.camo.protocol.entity.ProtocolPostProcessingSettings;
import com.landenia.camo.protocol.entity.ProtocolSettings;
import com.landenia.camo.protocol.entity.ProtocolTransform;

import app.serialization.BooleanSerializer;
import app.serialization.DoubleSerializer;
import app.serialization.LongSerializer;
import app.serialization.StringSerializer;
import app.serialization.WrappedSerializer;
import app.serialization.primitives.IntSerializer;

import common.SchedulerConfigProvider;
import app.functions.Factory;

import java.util.LinkedList;

public final class SerializerProvider implements Factory {
    /**
     * Fixed branch selector; being final, repeated invoke() calls on one instance return objects
     * of the same shape.
     */
    public final int kind;

    public SerializerProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // The return type is Object, so callers must cast to what their kind produces, and a wrong
        // cast fails at the caller with ClassCastException. Example: new
        // SerializerProvider(19).invoke() returns a WrappedSerializer around
        // ProtocolCamera.$serializer.INSTANCE. Kind 30 or -1 instead returns one around
        // DoubleSerializer.INSTANCE, under ProtocolTransform.
        switch (this.kind) {
            case 0: {
                // Kinds 0 and 2 take separate branches, yet both allocate a new CameraKitProvider
                // on every call, so two calls never return the same instance.
                return new CameraKitProvider();
            }
            case 1: {
                // Returns a new SchedulerConfigProvider on every call.
                SchedulerConfigProvider p = new SchedulerConfigProvider();
                LinkedList<Long> list = new LinkedList<Long>();
                list.add(Long.valueOf(System.nanoTime()));
                return p;
            }
            case 2: {
                return new CameraKitProvider();
            }
            case 3: {
                // Kinds 3 to 6 return the static INSTANCE of each type's $serializer. Every call
                // for the same kind therefore yields the same reference, and nothing is allocated.
                ConnectionType.Companion companion = ConnectionType.Companion;
                ConnectionType.$serializer serializer = ConnectionType.$serializer.INSTANCE;
                return serializer;
            }
            case 4: {
                EventType.Companion companion = EventType.Companion;
                EventType.$serializer serializer = EventType.$serializer.INSTANCE;
                return serializer;
            }
            case 5: {
                GeneralError.Companion companion = GeneralError.Companion;
                GeneralError.$serializer serializer = GeneralError.$serializer.INSTANCE;
                return serializer;
            }
            case 6: {
                Status.Companion companion = Status.Companion;
                Status.$serializer serializer = Status.$serializer.INSTANCE;
                return serializer;
            }
            case 7: {
                // From here on each branch builds a new WrappedSerializer, with second argument 0,
                // around an element serializer's INSTANCE. The element serializer is shared, but
                // the wrapper is fresh, so two calls yield two distinct wrapper objects.
                AndroidIPPORTCombo.Companion companion = AndroidIPPORTCombo.Companion;
                StringSerializer sv = StringSerializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(sv, 0);
                return ws;
            }
            case 8: {
                // Kinds 8, 10, 19, 23 and 25 wrap another type's generated $serializer instead of
                // a primitive one: UDSStudioPairingData, Mode, ProtocolCamera, CustomModeSection
                // and ProtocolMicrophone respectively.
                UDSStudioParingStudioDataList.Companion companion = UDSStudioParingStudioDataList.Companion;
                UDSStudioPairingData.$serializer subSer = UDSStudioPairingData.$serializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(subSer, 0);
                return ws;
            }
            case 9: {
                AppSettings.Companion companion = AppSettings.Companion;
                StringSerializer sv = StringSerializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(sv, 0);
                return ws;
            }
            case 10: {
                CustomModeSection.Companion companion = CustomModeSection.Companion;
                Mode.$serializer subSer = Mode.$serializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(subSer, 0);
                return ws;
            }
            case 11: {
                // HardwareSettings has two kinds that differ only in element serializer: 11 wraps
                // DoubleSerializer and 12 wraps StringSerializer.
                HardwareSettings.Companion companion = HardwareSettings.Companion;
                DoubleSerializer dv = DoubleSerializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(dv, 0);
                return ws;
            }
            case 12: {
                HardwareSettings.Companion companion = HardwareSettings.Companion;
                StringSerializer sv = StringSerializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(sv, 0);
                return ws;
            }
            case 13: {
                // Kinds 13 and 15 wrap BooleanSerializer for HelloPacket and HelloPacket2; kind 14
                // wraps LongSerializer for HelloPacket.
                HelloPacket.Companion companion = HelloPacket.Companion;
                BooleanSerializer bv = BooleanSerializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(bv, 0);
                return ws;
            }
            case 14: {
                HelloPacket.Companion companion = HelloPacket.Companion;
                LongSerializer lv = LongSerializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(lv, 0);
                return ws;
            }
            case 15: {
                HelloPacket2.Companion companion = HelloPacket2.Companion;
                BooleanSerializer bv = BooleanSerializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(bv, 0);
                return ws;
            }
            case 16: {
                // Kinds 16 and 17 build identically shaped results, IntSerializer wrapped under
                // ProtocolCamera, while 18 wraps StringSerializer for the same type.
                ProtocolCamera.Companion companion = ProtocolCamera.Companion;
                IntSerializer iv = IntSerializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(iv, 0);
                return ws;
            }
            case 17: {
                ProtocolCamera.Companion companion = ProtocolCamera.Companion;
                IntSerializer iv = IntSerializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(iv, 0);
                return ws;
            }
            case 18: {
                ProtocolCamera.Companion companion = ProtocolCamera.Companion;
                StringSerializer sv = StringSerializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(sv, 0);
                return ws;
            }
            case 19: {
                ProtocolCameraInfo.Companion companion = ProtocolCameraInfo.Companion;
                ProtocolCamera.$serializer subSer = ProtocolCamera.$serializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(subSer, 0);
                return ws;
            }
            case 20: {
                // ProtocolDeviceInfo has five kinds: 20, 21 and 24 wrap StringSerializer, 22 wraps
                // LongSerializer, and 23 wraps CustomModeSection's serializer.
                ProtocolDeviceInfo.Companion companion = ProtocolDeviceInfo.Companion;
                StringSerializer sv = StringSerializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(sv, 0);
                return ws;
            }
            case 21: {
                ProtocolDeviceInfo.Companion companion = ProtocolDeviceInfo.Companion;
                StringSerializer sv = StringSerializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(sv, 0);
                return ws;
            }
            case 22: {
                ProtocolDeviceInfo.Companion companion = ProtocolDeviceInfo.Companion;
                LongSerializer lv = LongSerializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(lv, 0);
                return ws;
            }
            case 23: {
                ProtocolDeviceInfo.Companion companion = ProtocolDeviceInfo.Companion;
                CustomModeSection.$serializer subSer = CustomModeSection.$serializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(subSer, 0);
                return ws;
            }
            case 24: {
                ProtocolDeviceInfo.Companion companion = ProtocolDeviceInfo.Companion;
                StringSerializer sv = StringSerializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(sv, 0);
                return ws;
            }
            case 25: {
                // Kinds 25 and 26 both belong to ProtocolMicrophoneInfo: one wraps the nested
                // ProtocolMicrophone serializer, the other StringSerializer.
                ProtocolMicrophoneInfo.Companion companion = ProtocolMicrophoneInfo.Companion;
                ProtocolMicrophone.$serializer subSer = ProtocolMicrophone.$serializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(subSer, 0);
                return ws;
            }
            case 26: {
                ProtocolMicrophoneInfo.Companion companion = ProtocolMicrophoneInfo.Companion;
                StringSerializer sv = StringSerializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(sv, 0);
                return ws;
            }
            case 27: {
                // Kinds 27 and 28 wrap StringSerializer under ProtocolPostProcessingSettings and
                // ProtocolSettings.
                ProtocolPostProcessingSettings.Companion companion = ProtocolPostProcessingSettings.Companion;
                StringSerializer sv = StringSerializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(sv, 0);
                return ws;
            }
            case 28: {
                ProtocolSettings.Companion companion = ProtocolSettings.Companion;
                StringSerializer sv = StringSerializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(sv, 0);
                return ws;
            }
            default: {
                // Catch-all for kind 29 and every value outside 0 to 28, negatives included, so an
                // unknown kind yields a Double wrapper rather than an error.
                ProtocolTransform.Companion companion = ProtocolTransform.Companion;
                DoubleSerializer dv = DoubleSerializer.INSTANCE;
                WrappedSerializer ws = new WrappedSerializer(dv, 0);
                return ws;
            }
        }
    }
}
