/*
 * Builds the device description sent over the protocol from live system state on each call.
 * getDeviceInfo lists the cameras from the camera service and, on newer systems, splits logical
 * cameras into physical lenses. For each lens it derives a name, description, resolution list,
 * frame-rate bounds and feature flags, and drops repeats. It then adds battery state, the
 * preferred camera's ISO and exposure limits, built-in microphones, fixed command lists and
 * identifiers from the injected providers. The companion helpers decide which output sizes are
 * offered, and hasElement tests capability arrays.
 */
package app.camera.devices

import app.battery.batteryStatusOf
import app.camo.DeviceLists
import device.DeviceUidProvider
import app.microphones.GetMicrophones
import app.wireless.GetWirelessID
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import android.util.Size

import com.landenia.camo.R
import com.landenia.camo.protocol.entity.ProtocolCamera
import com.landenia.camo.protocol.entity.ProtocolCameraInfo
import com.landenia.camo.protocol.entity.ProtocolCameraSettings
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import com.landenia.camo.protocol.entity.ProtocolMicrophone
import com.landenia.camo.protocol.entity.ProtocolMicrophoneInfo

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

import kotlin.math.atan
import kotlin.math.sqrt

import timber.log.Timber

/**
 * Only a few members of each dependency are read: the battery holder's context, the preferred
 * camera id, the settings camera manager, the device name, the microphone counter and audio
 * manager, the wireless id and the device uid.
 */
class CameraDeviceInfoProvider(
    val context: Context,
    private val getBatteryStatus: ContextHolder,
    private val getPreferredCameraId: PreferredCameraIdProvider,
    private val getCameraSettings: CameraServices,
    private val getDeviceName: DeviceNameProvider,
    private val getMicrophones: GetMicrophones,
    private val getWirelessID: GetWirelessID,
    private val getDeviceUID: DeviceUidProvider,
) {

    companion object {
        /**
         * Returns an AVC (H.264) format at the given size: 3,000,000 bit/s, 30 fps, surface input,
         * High profile, level 4, key frames one second apart. getDeviceInfo passes it to
         * findEncoderForFormat, so a size counts as encodable only if some encoder accepts this
         * exact setup.
         */
        fun createVideoFormat(w: Int, h: Int): MediaFormat {
            val bitRate = 3000000
            val frameRate = 30

            return MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_AVC,
                w,
                h
            ).apply {
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0)
                setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
                setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
                setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh)
                setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel4)
                // Only API level 24 gets the interval as an integer; every other level, older ones
                // included, gets the float form of the same one-second value.
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                    setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
                } else {
                    setFloat(MediaFormat.KEY_I_FRAME_INTERVAL, 1f)
                }
            }
        }

        /**
         * && binds tighter than ||, so this reads as a portrait 1080x1920 match or a landscape
         * 1920x1080 match; 1920x1088 gives false.
         */
        fun isFullHdSize(it:Size): Boolean {

            return it.width == 1080 && it.height == 1920 || it.height == 1080 && it.width == 1920
        }
    }

    /**
     * Looked up from context on first access and reused on later calls; camera enumeration uses
     * this manager, while the settings lookup uses the one from getCameraSettings.
     */
    val cameraManager by lazy {
        context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }

    /**
     * isCam goes into the result unchanged, and isMic chooses between the real microphone list and
     * a placeholder. At least one camera must survive filtering, because cameras[0] is read before
     * returning.
     */
    fun getDeviceInfo(
        isCam: Boolean,
        isMic: Boolean
    ): ProtocolDeviceInfo {

        val cameraMngr = cameraManager
        // Whole megapixels by integer division: 4032x3024 = 12,192,768 pixels gives 12, and any
        // sensor under one million pixels gives 0.
        fun hSize(size: Size): Int {
            return size.width * size.height / 1_000_000
        }

        // Collects the kept cameras across all logical ids; the repeat check at the end compares
        // against it, so enumeration order decides which of two equal lenses survives.
        val cameras:MutableList<CameraInfo> = mutableListOf()

        cameraMngr.cameraIdList.forEachIndexed { _, logicalId ->

            val cameraChars = cameraMngr.getCameraCharacteristics(logicalId)
            val physicalIds = mutableListOf<String>()
            Timber.i("CameraEnumeration: logicalId = $logicalId")
            // A logical camera is split into its physical lenses only on API 28 or later, only
            // when it reports physical ids, and only when both the device-name check and the
            // Build.BRAND check pass. Otherwise the logical id alone is used. The same test is
            // repeated where the id is built, so both must change together or the ids would not
            // match what was enumerated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                cameraChars.physicalCameraIds.isNotEmpty() &&
                getDeviceName.getDeviceName() != "Pixel 4" &&
                !Build.BRAND.contains("OnePlus")
            ) {
                Timber.i("CameraEnumeration: adding physicalIds")
                cameraChars.physicalCameraIds.forEach {
                    Timber.i("CameraEnumeration: physicalId=$it")
                }
                physicalIds.addAll(cameraChars.physicalCameraIds)
            } else {
                Timber.i("CameraEnumeration: only logical Id added.")
                physicalIds.add(logicalId)
            }

            Timber.i("CameraEnumeration: ===================================")
            Timber.i("CameraEnumeration: ===================================")
            Timber.i("CameraEnumeration: ===================================")
            // Each physical id, or the lone logical id, is queried for its own characteristics.
            physicalIds.forEach{ physicalId ->

                Timber.i("CameraEnumeration: ===================================Characterestics for physicalId = $physicalId")
                val characteristic = cameraMngr.getCameraCharacteristics(physicalId)

                // The !! makes a missing facing value throw, which aborts the whole getDeviceInfo
                // call; the same holds for the other !! lookups below.
                val lensFacing = characteristic.get(CameraCharacteristics.LENS_FACING)!!
                // A lens without the flash key counts as having no torch.
                val hasFlash = characteristic.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false
                val focalDescriptionList = characteristic.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
                val physicalSize = characteristic.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)
                // Two decimals per focal length, joined by a comma with no space: [4.38, 6.0]
                // gives "4.38 mm,6.00 mm". format uses the default locale, so the decimal mark
                // follows the device language. An absent key gives an empty string.
                val focalDescription = focalDescriptionList?.joinToString(",", transform = {
                    val stringListOfFloats = "%.2f mm".format(it)
                    stringListOfFloats
                }) ?: ""
                // Apertures use one decimal joined by ", ": [1.8, 2.4] gives "1.8, 2.4"; an absent
                // key gives "".
                val apertures = characteristic.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES)?.joinToString(", ", transform = {
                    val stringListOfFloats = "%.1f".format(it)
                    stringListOfFloats
                }) ?: ""

                val sensorSize = characteristic.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE)

                // Continuous-picture autofocus support
                val hC = characteristic.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)?.let {
                    // Stays false unless CONTROL_AF_MODE_CONTINUOUS_PICTURE is among the listed
                    // modes; an absent key also gives false.
                    var hasContinuousPictures = false
                    it.forEach {
                        if (it == CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE) {
                            hasContinuousPictures = true
                        }
                    }
                    hasContinuousPictures
                } ?: false

                val supportsCapabilities =
                    characteristic.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)!!
                val map =
                    characteristic.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
                val focalDistance =
                    characteristic.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)

                // These two flags together become exposureSupported, which decides whether
                // "exposure" is added to the lens's control list.
                val hasReadSensorSettings = supportsCapabilities.hasElement(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_READ_SENSOR_SETTINGS)
                val hasManualControl = supportsCapabilities.hasElement(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR)

                // Manual focus needs the manual-sensor capability and a minimum focus distance
                // above 0; in camera2 a value of 0 marks a fixed-focus lens.
                val hasManualFocus = (hasManualControl &&
                    focalDistance != null &&
                    focalDistance > 0.0f)
                val hasBackward = supportsCapabilities.hasElement(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE)

                // Lenses without the backward-compatible capability produce no CameraInfo at all
                // and are skipped silently.
                if (hasBackward) {
                    val supportedFPS = mutableListOf<JsonObject>()
                    val fpsList = mutableListOf<JsonObject>()
                    // Holds only the upper bound of each AE target range, so repeats collapse:
                    // [15,30], [30,30], [7,60] give {30, 60}. This set becomes the camera's
                    // frame-rate list.
                    val supportedFPSList = mutableSetOf<Int>()

                    var minFps = 1000
                    // Starts below any real bound, so the first range replaces it; for the ranges
                    // above it ends at 60 and becomes the "uf" value.
                    var maxFps = -1
                    characteristic
                        .get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)!!.forEach {
                            if (it.lower < minFps) {
                                minFps = it.lower
                            }
                            if (it.upper > maxFps) {
                                maxFps = it.upper
                            }
                            Timber.i("FPS range = $it")
                            supportedFPSList.add(it.upper)
                        }

                    supportedFPSList.forEach {
                        fpsList.add (
                            fpsList.size,
                            JsonObject(
                                mapOf(
                                    "i" to JsonObject(
                                        mapOf(
                                            "d" to JsonPrimitive(it),
                                            "n" to JsonPrimitive(1)
                                        )
                                    ),
                                    "l" to JsonPrimitive(2),
                                )
                            )
                        )
                    }

                    // Holds accepted sizes in insertion order. It is the repeat check for both
                    // passes and becomes the resolution list.
                    val sizes = mutableListOf<Size>()
                    // Lists the sizes the camera can stream into a MediaCodec surface.
                    map.getOutputSizes(MediaCodec::class.java).forEach {
                        if (!sizes.contains(Size(it.width, it.height))) {
                            // Only offer sizes that an encoder can handle or that are known to work
                            val format = createVideoFormat(it.width, it.height)
                            // A new codec list is built for every candidate in both passes; a null
                            // result means no encoder accepts the probe format.
                            val result = MediaCodecList(MediaCodecList.ALL_CODECS).findEncoderForFormat(format)
                            // A size on the exception list, or 1920x1080 in either orientation, is
                            // offered even when the encoder probe returns null.
                            val not4kExcluded = DeviceLists.isExceptedResolution(it) || isFullHdSize(it)

                            // Square sizes are never offered. Other sizes need an AVC encoder that
                            // accepts the format, or must be listed by
                            // DeviceLists.isExceptedResolution, or must be 1920x1080 in either
                            // orientation.
                            if (it.width != it.height &&
                                (result != null || not4kExcluded)) {
                                // Each entry holds "s" as [width, height], "l" 2 only when height
                                // exceeds 720, "lf" 1/1 and "uf" as the computed frame rate over
                                // 1. For example, 1920x1080 with maxFps 60 gives s [1920,1080], l
                                // 2, lf 1/1, uf 60/1.
                                supportedFPS.add (
                                    supportedFPS.size,
                                    JsonObject(
                                        buildMap<String, JsonElement> {
                                            put("s", JsonArray(listOf(JsonPrimitive(it.width), JsonPrimitive(it.height))))
                                            if (it.height > 720) {
                                                put("l", JsonPrimitive(2))
                                            }
                                            put(
                                                "lf", JsonObject(
                                                    mapOf(
                                                        "d" to JsonPrimitive(1),
                                                        "n" to JsonPrimitive(1)
                                                    )
                                                )
                                            )
                                            // The upper frame rate is maxFps for landscape sizes
                                            // up to 1920x1080, and for every size when
                                            // DeviceLists.isCurrentDeviceBlackListed() is false.
                                            // Otherwise it is capped at 30.
                                            put(
                                                "uf", JsonObject(
                                                    mapOf(
                                                        "d" to JsonPrimitive(
                                                            when {
                                                                (it.width >= it.height &&
                                                                    it.width <= 1920 &&
                                                                    it.height <= 1080) ||
                                                                    !DeviceLists.isCurrentDeviceBlackListed() -> {
                                                                    maxFps
                                                                }
                                                                else -> {
                                                                    30
                                                                }
                                                            }
                                                        ),
                                                        "n" to JsonPrimitive(1)
                                                    )
                                                )
                                            )
                                        }
                                    )
                                )
                                // Recording the size here lets later repeats, and the second
                                // pass's rotated check, see it.
                                sizes.add(Size(it.width, it.height))
                            }
                        }
                    }
                    // Second pass adds the rotated variant of each size
                    map.getOutputSizes(MediaCodec::class.java).forEach {
                        // A size is skipped when its swapped form is already stored. With output
                        // sizes [1920x1080, 1280x720], the first pass stores both and this pass
                        // adds 1080x1920 and 720x1280. The probe and exception checks still use
                        // the unswapped width and height.
                        if (!sizes.contains(Size(it.height, it.width))) {
                            val format = createVideoFormat(it.width, it.height)
                            val result = MediaCodecList(MediaCodecList.ALL_CODECS).findEncoderForFormat(format)
                            val not4kExcluded = DeviceLists.isExceptedResolution(it) || isFullHdSize(it)

                            if (it.width != it.height &&
                                (result != null || not4kExcluded)) {
                                supportedFPS.add (
                                    supportedFPS.size,
                                    JsonObject(
                                        buildMap<String, JsonElement> {
                                            // Only "s" is swapped. The "l" test and the "uf"
                                            // condition below read the unswapped height and width,
                                            // so the entry [1080,1920] gets "l" 2 and the full
                                            // maxFps just as 1920x1080 does.
                                            put("s", JsonArray(listOf(JsonPrimitive(it.height), JsonPrimitive(it.width))))
                                            if (it.height > 720) {
                                                put("l", JsonPrimitive(2))
                                            }
                                            put(
                                                "lf", JsonObject(
                                                    mapOf(
                                                        "d" to JsonPrimitive(1),
                                                        "n" to JsonPrimitive(1)
                                                    )
                                                )
                                            )
                                            put(
                                                "uf", JsonObject(
                                                    mapOf(
                                                        "d" to JsonPrimitive(
                                                            when {
                                                                (it.width >= it.height &&
                                                                    it.width <= 1920 &&
                                                                    it.height <= 1080) ||
                                                                    !DeviceLists.isCurrentDeviceBlackListed() -> {
                                                                    maxFps
                                                                }
                                                                else -> {
                                                                    30
                                                                }
                                                            }
                                                        ),
                                                        "n" to JsonPrimitive(1)
                                                    )
                                                )
                                            )
                                        }
                                    )
                                )
                                // Stores the swapped size, so the resolution list ends with these
                                // rotated variants after all first-pass sizes.
                                sizes.add(Size(it.height, it.width))
                            }
                        }
                    }
                    // Uses the first focal length f and the sensor width W in degrees: with W 6.4
                    // mm and f 4.0 mm, 2*atan(0.8) is about 77.3, formatted with no decimals into
                    // the field_of_view string. It is empty when either value is missing.
                    val hFovDesc = focalDescriptionList?.first()?.let { lenscorrection ->
                        physicalSize?.let {
                            //2*atan(W/2f)
                            Math.toDegrees((2 * atan(physicalSize.width / (2 * lenscorrection))).toDouble())
                        }
                    }?.let {
                        context.getString(R.string.field_of_view, String.format("%.0f", it))
                    } ?: ""
                    // The order is apertures, focal lengths, then field of view; blank parts are
                    // dropped later and the rest joined with single spaces into the description.
                    val cameraFilters = listOf<String>(apertures, focalDescription, hFovDesc)
                    // Megapixel text from hSize through the sensor_resolution string, or "" when
                    // the pixel array size is missing.
                    val sensorSizeDesc = sensorSize?.let {
                        context.getString(R.string.sensor_resolution, hSize(sensorSize))
                    } ?: ""

                    // Focal length scaled to a 43.4 mm sensor diagonal
                    val mm = (physicalSize!!.height * physicalSize.height + physicalSize.width * physicalSize.width).toDouble()
                    // With a 6.4 x 4.8 mm sensor the diagonal is sqrt(40.96 + 23.04) = 8 mm, and a
                    // 4.0 mm focal length gives 43.4 * 4 / 8 = 21.7. Physical size and focal
                    // lengths are asserted non-null here.
                    val sensorSizeF = sqrt(mm).toFloat()
                    val fMm = 43.4f * focalDescriptionList!![0] / sensorSizeF
                    // The ranges are tested in order and the first match wins: 21.7 misses 0..19
                    // and lands in "Wide", and 55 falls through to "Telephoto".
                    val pos = when (fMm.toDouble()) {
                        in 0.0..19.0 -> "Ultra Wide"
                        in 0.2..29.0 -> "Wide"
                        in 0.3..49.0 -> "Normal"
                        else -> "Telephoto"
                    }
                    // The lens name is the band plus the megapixel text, such as "Wide " followed
                    // by the sensor_resolution output.
                    val lensPosition = "$pos $sensorSizeDesc"
                    // A split lens gets "logical-physical", for example "0-2"; otherwise the plain
                    // logical id. The settings lookup later takes the part after the first "-".
                    val id = when {
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                            cameraChars.physicalCameraIds.isNotEmpty() &&
                            getDeviceName.getDeviceName() != "Pixel 4" &&
                            !Build.BRAND.contains("OnePlus") -> {
                            "$logicalId-$physicalId"
                        }
                        else -> {
                            logicalId
                        }
                    }
                    // Any facing other than back, external included, is reported as front.
                    val detectedLensFacing = when(lensFacing) {
                        CameraCharacteristics.LENS_FACING_FRONT -> Facing.FRONT
                        CameraCharacteristics.LENS_FACING_BACK -> Facing.BACK
                        else -> Facing.FRONT
                    }
                    val description = cameraFilters.filter {
                        it.isNotBlank()
                    }.joinToString(" ")
                    val supported = hasManualControl && hasReadSensorSettings
                    // extras copies the frame-rate upper bounds, which are cast back to Int when
                    // the protocol camera is built.
                    CameraInfo(
                        name = lensPosition,
                        model = id,
                        facing = detectedLensFacing,
                        resolutionMp = sensorSizeDesc,
                        resolutions = ArrayList(sizes),
                        hasTorch = hasFlash,
                        additionalInfoText = description,
                        autoFocusSupported = hC,
                        exposureSupported = supported,
                        manualFocusSupported = hasManualFocus,
                        extras = ArrayList(supportedFPSList),
                    ).also {
                        Timber.i(
                            """CameraEnumeration:
                            lensPosition=${detectedLensFacing.value}
                            lensPosition=$sensorSizeDesc
                            lensPosition=${description}
                            lensPosition=${id}
                        """.trimIndent()
                        )
                    }.also {
                        // Send only the first instance of the camera.
                        var filter = true
                        // Two lenses count as the same when facing, megapixel text and description
                        // all match; the later one is dropped, while sizes, flags and frame rates
                        // are not compared.
                        cameras.forEach {added ->
                            val hasSameLensPosition =  it.facing.value == added.facing.value
                            if (hasSameLensPosition &&
                                sensorSizeDesc == added.resolutionMp &&
                                description == added.additionalInfoText
                            ) {
                                filter = false
                            }
                        }
                        // A lens is also dropped when its megapixel text equals "0MP".
                        if (filter && it.resolutionMp!="0MP") {
                            cameras.add(
                                it
                            )
                        }
                    }
                }
            }
        }

        // Registering a null receiver returns the last sticky battery broadcast without
        // subscribing; batteryStatusOf turns it into charge state and percentage.
        val batteryStat = batteryStatusOf(
            getBatteryStatus.context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        )
        val preferredCameraId = getPreferredCameraId.getPreferredCameraId()

        // Fixed list, independent of the device; the list below repeats it and adds four entries,
        // and it is passed to the result after that longer list.
        val availableCommands = mutableListOf<String>().apply {
            addAll(listOf("mirrorVideo", "transform"))
            add("brightness")
            add("hue")
            add("sharpness")
            add("contrast")
            add("saturation")
            add("gamma")
            add("scale")
            add("customWatermark")
        }
        val commands = mutableListOf<String>().apply {
            addAll(listOf("mirrorVideo", "transform"))
            add("brightness")
            add("hue")
            add("sharpness")
            add("contrast")
            add("saturation")
            add("gamma")
            add("scale")
            add("customWatermark")
            add("screenCurtain")
            add("disableRotation")
            add("desiredFPS")
            add("offloadProcessing")
        }

        // A combined "logical-physical" id refers to the physical camera
        val settingsCameraId = if (preferredCameraId.contains("-")) {
            // Everything after the first "-" is kept, so "0-2" becomes "2"; an id without "-" is
            // used as is. An unknown id makes getCameraCharacteristics throw.
            preferredCameraId.substring(preferredCameraId.indexOf("-") + 1)
        } else {
            preferredCameraId
        }
        val settingsCharacteristics = getCameraSettings.cameraManager.value.getCameraCharacteristics(settingsCameraId)
        val isoRange = settingsCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)
        val exposureRange = settingsCharacteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE)
        // Camera2 reports exposure in nanoseconds, so 100,000 becomes 0.0001 s. Missing keys
        // default to 0 and 1 s, and missing ISO bounds default to 0.
        val minExposure = exposureRange?.lower?.let { it.toFloat() / 1_000_000_000 } ?: 0.0f
        val maxExposure = exposureRange?.upper?.let { it.toFloat() / 1_000_000_000 } ?: 1.0f
        val minIso = isoRange?.lower ?: 0
        val maxIso = isoRange?.upper ?: 0
        // Arguments are positional. The minimum exposure is raised to at least 0.001 s and the
        // maximum capped at 1.0 s, so a range of 0.0001 to 32 s is sent as 0.001 and 1.0.
        val settings = ProtocolCameraSettings(
            maxIso,
            if (minExposure > 0.001) minExposure else 0.001f,
            minIso,
            0.06f,
            1600.0f,
            5000.0f,
            8.0f,
            if (maxExposure < 1.0) maxExposure else 1.0f,
        )

        // Reset on each call so fallback labels restart at "Microphone 1". Built-in microphones
        // are listed even when isMic is false.
        getMicrophones.counter = 1
        // Only built-in input devices are kept; the audio manager is cast to AudioManager.
        val microphones = (getMicrophones.audioDevices.audioManager as AudioManager)
            .getDevices(AudioManager.GET_DEVICES_INPUTS)
            .toList()
            .filter { it.type == AudioDeviceInfo.TYPE_BUILTIN_MIC }
            .map { info ->
                var address = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // The address property exists from API 28; older systems get a numbered label
                    // from the shared counter, which advances for every microphone.
                    info.address
                } else {
                    "Microphone ${getMicrophones.counter}"
                }
                getMicrophones.counter++
                val productName = info.productName.toString()
                // A product name that differs from Build.MODEL wins. Otherwise the address is
                // used, and an empty address falls back to the numeric device id, so address ""
                // with id 5 gives "5".
                if (productName != Build.MODEL) {
                    address = productName
                } else if (address.length <= 0) {
                    address = info.id.toString()
                }
                // Only the first character is upper-cased, so "bottom" becomes "Bottom"; the
                // device id is the second argument.
                ProtocolMicrophone("${Character.toUpperCase(address[0])}${address.substring(1)}", info.id)
            }
        // With isMic, the first microphone's uniqueID is the default, every display name is listed
        // with "opus", and no microphones gives null. Without isMic, a placeholder with empty
        // lists and 1 is sent.
        val microphoneInfo = if (isMic) {
            if (microphones.isNotEmpty()) {
                ProtocolMicrophoneInfo(microphones.first().uniqueID, microphones.map { it.displayName }, listOf("opus"), null)
            } else {
                null
            }
        } else {
            ProtocolMicrophoneInfo(null, emptyList(), emptyList(), 1)
        }

        Timber.i("Microphone info: ${cameras[0].model}")

        // Arguments are positional: the full command list comes before the shorter one, and the
        // device name is fetched again here.
        return ProtocolDeviceInfo(
            getWirelessID.wifiRepository.getWirelessId(),
            commands,
            availableCommands,
            isCam,
            batteryStat.isCharging,
            getDeviceUID.getUid(),
            listOf("0"),
            ProtocolCameraInfo(
                preferredCameraId,
                ArrayList(cameras.map {
                    // Resolutions become "WxH" strings in stored order, such as "1920x1080" then
                    // "1080x1920". "whiteBalance" is always listed, with "exposure" before it only
                    // when manual sensor control and sensor-setting readback are both present.
                    ProtocolCamera(
                        it.name,
                        ArrayList(it.extras.map { fps -> fps as Int }),
                        it.facing.value,
                        ArrayList(it.resolutions.map { size -> "${size.width}x${size.height}" }),
                        it.model,
                        it.manualFocusSupported,
                        it.autoFocusSupported,
                        it.hasTorch,
                        it.additionalInfoText,
                        if (it.exposureSupported) {
                            arrayListOf(
                                "exposure",
                                "whiteBalance"
                            )
                        } else {
                            arrayListOf(
                                "whiteBalance"
                            )
                        }
                    )
                })
            ),
            microphoneInfo,
            settings,
            batteryStat.batteryPct,
            getDeviceName.getDeviceName(),
            customModeSections = emptyList(),
            supportedBackgroundModes = listOf("off", "portrait", "privacy"),
            orientation = "landscapeLeft"
        )
    }
}

/**
 * Linear scan that is true when any element equals n; an empty array gives false.
 */
fun IntArray.hasElement(n: Int): Boolean {
    return any { it == n }
}
