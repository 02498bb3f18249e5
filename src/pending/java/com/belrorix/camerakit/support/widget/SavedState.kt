/*
 * Carries CameraLayout's instance state through a Parcel on top of a superclass state. The parcel
 * constructor must read fields in exactly the order writeToParcel writes them: lens id, carousel
 * flag, facing, aspect ratio name, three camera flags, observed group ids, then behavior bundles.
 * Changing one side without the other misaligns every later read.
 */
package com.belrorix.camerakit.support.widget

import C0.c_2
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.belrorix.camerakit.support.camera.AspectRatio

/**
 * Saved state implementation tracking [CameraLayout] specific state.
 */
internal class SavedState : c_2 {
    var appliedLensId: String? = null
    var lensesCarouselActivated = true
    var lensesCarouselObservedGroupIds: Array<String> = emptyArray()
    var behaviorBundles: MutableList<Bundle> = mutableListOf()
    // Camera
    var cameraFacingFront = true
    var cameraAspectRatio = AspectRatio.RATIO_16_9
    var cameraImageCapturePhoto = false
    var cameraMirrorHorizontally = false
    var cameraCropToRootViewRatio = false

    /**
     * Default constructor.
     *
     * @param superState Superclass saved state to retain
     */
    constructor(superState: Parcelable) : super(superState)

    /**
     * Constructor from [Parcel].
     *
     * @param parcel Raw [Parcel] to create from
     * @param loader [ClassLoader] to use for saved state
     */
    private constructor(parcel: Parcel, loader: ClassLoader?) : super(parcel, loader) {
        appliedLensId = parcel.readString()
        // Booleans are stored as ints, 1 for true and 0 for false, and any nonzero value reads
        // back as true.
        lensesCarouselActivated = parcel.readInt() != 0
        cameraFacingFront = parcel.readInt() != 0
        // The aspect ratio travels as its enum name. A null string keeps the RATIO_16_9 default,
        // while an unknown name makes enumValueOf throw.
        cameraAspectRatio = parcel.readString()?.let { enumValueOf(it) } ?: cameraAspectRatio
        cameraImageCapturePhoto = parcel.readInt() != 0
        cameraMirrorHorizontally = parcel.readInt() != 0
        cameraCropToRootViewRatio = parcel.readInt() != 0
        lensesCarouselObservedGroupIds = parcel.createStringArray() ?: emptyArray()
        // Bundles are appended into the list that starts empty above, using Bundle's class loader
        // rather than the loader passed in.
        parcel.readList(behaviorBundles, Bundle::class.java.classLoader)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The superclass state is written first, matching the super(parcel, loader) call that
        // reads it first.
        super.writeToParcel(out, flags)
        out.writeString(appliedLensId)
        out.writeInt(if (lensesCarouselActivated) 1 else 0)
        out.writeInt(if (cameraFacingFront) 1 else 0)
        out.writeString(cameraAspectRatio.name)
        out.writeInt(if (cameraImageCapturePhoto) 1 else 0)
        out.writeInt(if (cameraMirrorHorizontally) 1 else 0)
        out.writeInt(if (cameraCropToRootViewRatio) 1 else 0)
        out.writeStringArray(lensesCarouselObservedGroupIds)
        out.writeList(behaviorBundles)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.ClassLoaderCreator<SavedState?> =
            object : Parcelable.ClassLoaderCreator<SavedState?> {
                override fun createFromParcel(source: Parcel, loader: ClassLoader?): SavedState? {
                    return SavedState(source, loader)
                }

                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source, null)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
