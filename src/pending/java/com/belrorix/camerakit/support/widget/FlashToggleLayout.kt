/*
 * Extends a camera control toggle whose look is chosen by update() from isControlChecked,
 * isRingFlashEnabled and isFacingFront, which picks one of three updateButtons argument sets.
 * Setting either flag triggers update(). shouldShowMenu is a one-shot flag that the isFacingFront
 * setter clears around its own update. Both flags are written after the superclass state by
 * SavedState.
 */
package com.belrorix.camerakit.support.widget

import state.CameraKitHolder
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import content.ContextCompat

open class FlashToggleLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CameraControlToggleLayout(context, attrs, defStyleAttr) {

    private var shouldShowMenu = true

    var isRingFlashEnabled: Boolean = false
        set(value) {
            field = value
            update()
        }

    var isFacingFront: Boolean = true
        set(value) {
            field = value
            // Cleared before update and set back after, so only this update passes false as the
            // menu argument; the ring flash setter leaves it true.
            this.shouldShowMenu = false
            update()
            this.shouldShowMenu = true
        }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val ss = state as? SavedState
        if (ss != null) {
            super.onRestoreInstanceState(ss.superState)
            // Order matters: the ring flash setter updates with the menu flag true, then the
            // facing setter updates again with it false, so the last update of a restore passes
            // false.
            isRingFlashEnabled = ss.isRingFlashEnabled
            isFacingFront = ss.isFacingFront
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // If the superclass returns null, no SavedState is built and the flags are not saved.
        return super.onSaveInstanceState()?.let { superState ->
            SavedState(superState).apply {
                isRingFlashEnabled = this@FlashToggleLayout.isRingFlashEnabled
                isFacingFront = this@FlashToggleLayout.isFacingFront
            }
        }
    }

    /**
     * Checked with ring flash on and front camera gives VISIBLE plus the toggle background;
     * checked with either flag off gives GONE and no menu; unchecked also drops the control
     * background.
     */
    override fun update() = when {
        isControlChecked -> when {
            isRingFlashEnabled && isFacingFront -> {
                updateButtons(
                        tintControlDrawable(R.color.camera_kit_camera_control_toggle_secondary),
                        controlBackgroundDrawable,
                        View.VISIBLE,
                        shouldShowMenu,
                        ContextCompat.getDrawable(context, R.drawable.camera_kit_camera_control_toggle_background)
                )
            }
            else -> {
                updateButtons(tintControlDrawable(R.color.camera_kit_camera_control_toggle_secondary), controlBackgroundDrawable, View.GONE, false, null)
            }
        }
        else -> {
            updateButtons(tintControlDrawable(null), null, View.GONE, false, null)
        }
    }

    /**
     * Keeps the ring flash enabled and facing front information across instance state saving and restoring.
     */
    class SavedState : CameraKitHolder {
        var isRingFlashEnabled = false
        var isFacingFront = true

        constructor(superState: Parcelable) : super(superState)

        private constructor(source: Parcel, classLoader: ClassLoader?) : super(source, classLoader) {
            // Reads follow writeToParcel's order, ring flash then facing; any nonzero int reads as
            // true.
            isRingFlashEnabled = source.readInt() != 0
            isFacingFront = source.readInt() != 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(if (isRingFlashEnabled) 1 else 0)
            out.writeInt(if (isFacingFront) 1 else 0)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.ClassLoaderCreator<SavedState> =
                    object : Parcelable.ClassLoaderCreator<SavedState> {
                        override fun createFromParcel(source: Parcel, classLoader: ClassLoader?): SavedState {
                            return SavedState(source, classLoader)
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
}
