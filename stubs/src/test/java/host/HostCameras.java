/*
 * Stands in for the phone's cameras as the camera service describes them: a back camera "0" and a
 * front camera "1" in the host's CameraManager (Robolectric's ShadowCameraManager), with the
 * characteristics the app reads (facing, capabilities, stream sizes for JPEG, YUV and preview
 * surfaces, frame-rate ranges, AF/AE/AWB and scene modes, flash, lens and sensor data). The host
 * has no camera until a run adds them (a fresh host stays camera-less, as the onboarding's
 * no-camera path expects): the start command's session and the tests that need a camera call
 * addBackCamera or addCameras. Once a session streams, CameraSessionShadow delivers its frames.
 * What the cameras see: a picture the run gives (showPicture, or the setting host.camera.picture
 * naming a PNG or JPEG file), which every frame carries upright at the picture's own size; without
 * one the frames are black.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;

import bufferqueue.BufferQueueStandIn;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

public final class HostCameras {

    public static final String BACK = "0";
    public static final String FRONT = "1";

    private static final Size[] OUTPUT_SIZES = {
        new Size(1920, 1080), new Size(1280, 720), new Size(960, 540), new Size(640, 480)
    };
    private static final Size SENSOR_SIZE = new Size(4032, 3024);
    // The camera service's (HAL) formats, which the stream map holds: JPEG is a BLOB stream,
    // a SurfaceTexture or encoder target an implementation-defined one.
    private static final int HAL_BLOB = 0x21;
    private static final int HAL_IMPLEMENTATION_DEFINED = 0x22;
    private static final int HAL_YCBCR_420_888 = 0x23;

    private static volatile BufferQueueStandIn.Pixels picture;
    private static BufferQueueStandIn.Pixels settingPicture;

    private HostCameras() {
    }

    /** From now on the cameras see the picture in the file (PNG or JPEG); null: black again. */
    public static void showPicture(File file) {
        picture = file == null ? null : read(file);
    }

    /** What a frame carries: the picture given, else the one the setting names, else null (black). */
    static synchronized BufferQueueStandIn.Pixels picture() {
        BufferQueueStandIn.Pixels shown = picture;
        if (shown != null) {
            return shown;
        }
        String setting = System.getProperty("host.camera.picture");
        if (settingPicture == null && setting != null && !setting.isEmpty()) {
            settingPicture = read(new File(setting));
        }
        return settingPicture;
    }

    private static BufferQueueStandIn.Pixels read(File file) {
        try {
            BufferedImage image = ImageIO.read(file);
            if (image == null) {
                throw new IOException("not a picture ImageIO reads: " + file);
            }
            int width = image.getWidth();
            int height = image.getHeight();
            return new BufferQueueStandIn.Pixels(width, height, image.getRGB(0, 0, width, height, null, 0, width));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Camera "0", facing back. */
    public static CameraCharacteristics addBackCamera(Context context) {
        return add(context, BACK, CameraCharacteristics.LENS_FACING_BACK);
    }

    /** Camera "0" facing back and camera "1" facing front. */
    public static void addCameras(Context context) {
        addBackCamera(context);
        add(context, FRONT, CameraCharacteristics.LENS_FACING_FRONT);
    }

    /** A camera with the given id and facing, described as a typical phone camera. */
    public static CameraCharacteristics add(Context context, String id, int facing) {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics chars = shadowOf(camera);
        boolean back = facing == CameraCharacteristics.LENS_FACING_BACK;
        chars.set(CameraCharacteristics.LENS_FACING, facing);
        chars.set(CameraCharacteristics.SENSOR_ORIENTATION, back ? 90 : 270);
        chars.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[] {
            CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE,
            CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR
        });
        chars.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        StreamConfigurationMapBuilder streams = StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(HAL_BLOB, SENSOR_SIZE);
        for (Size size : OUTPUT_SIZES) {
            streams.addOutputSize(HAL_BLOB, size)
                    .addOutputSize(HAL_YCBCR_420_888, size)
                    .addOutputSize(HAL_IMPLEMENTATION_DEFINED, size);
        }
        chars.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams.build());
        chars.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[] {
            new Range<>(15, 30), new Range<>(30, 30), new Range<>(24, 24), new Range<>(60, 60)
        });
        chars.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, new int[] {
            CameraCharacteristics.CONTROL_AE_MODE_OFF, CameraCharacteristics.CONTROL_AE_MODE_ON
        });
        chars.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, back
                ? new int[] {
                    CameraCharacteristics.CONTROL_AF_MODE_OFF, CameraCharacteristics.CONTROL_AF_MODE_AUTO,
                    CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO,
                    CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                }
                : new int[] {CameraCharacteristics.CONTROL_AF_MODE_OFF});
        chars.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, new int[] {
            CameraCharacteristics.CONTROL_AWB_MODE_OFF, CameraCharacteristics.CONTROL_AWB_MODE_AUTO,
            CameraCharacteristics.CONTROL_AWB_MODE_INCANDESCENT, CameraCharacteristics.CONTROL_AWB_MODE_FLUORESCENT,
            CameraCharacteristics.CONTROL_AWB_MODE_DAYLIGHT, CameraCharacteristics.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT
        });
        chars.set(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES, new int[] {
            CameraCharacteristics.CONTROL_SCENE_MODE_DISABLED, CameraCharacteristics.CONTROL_SCENE_MODE_FACE_PRIORITY
        });
        chars.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, back ? 1 : 0);
        chars.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        chars.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, back);
        chars.set(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES, new float[] {back ? 1.8f : 2.2f});
        chars.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[] {back ? 4.3f : 2.7f});
        chars.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, back ? 10f : 0f);
        chars.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, back ? new SizeF(6.17f, 4.55f) : new SizeF(3.6f, 2.7f));
        chars.set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, SENSOR_SIZE);
        chars.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE,
                new Rect(0, 0, SENSOR_SIZE.getWidth(), SENSOR_SIZE.getHeight()));
        chars.set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, new Range<>(50, 3200));
        chars.set(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE, new Range<>(100_000L, 500_000_000L));
        chars.set(CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES, new int[] {
            CameraCharacteristics.NOISE_REDUCTION_MODE_OFF, CameraCharacteristics.NOISE_REDUCTION_MODE_FAST,
            CameraCharacteristics.NOISE_REDUCTION_MODE_HIGH_QUALITY
        });
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera(id, camera);
        return camera;
    }
}
