/*
 * A vertical two-button camera toggle whose state lives in two flags, isControlChecked and
 * isMenuChecked, which button clicks flip. Setup inflates the child buttons and reads styled
 * attributes for icons, the control background and content descriptions. Each assignment to
 * isControlChecked notifies the listener and runs update. Update re-tints the control icon, swaps
 * backgrounds, shows or hides the menu button and forces the menu flag through updateButtons. Only
 * the control flag survives save and restore, and the menu flag always comes back false.
 */
package com.belrorix.camerakit.support.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.customview.view.AbsSavedState

/**
 * A general toggle widget for used for camera controls
 */
open class CameraControlToggleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    LinearLayout(context, attrs, defStyle) {

    interface OnButtonCheckChangeListener {
        fun onControlCheckChanged(isChecked: Boolean)

        fun onMenuCheckChanged(isChecked: Boolean)
    }

    var onButtonCheckChangeListener: OnButtonCheckChangeListener? = null
        set(value) {
            field = value
            // A non-null listener at once receives both current flags, so one attached after setup
            // still learns the state; assigning null reports nothing.
            value?.let {
                it.onControlCheckChanged(isControlChecked)
                it.onMenuCheckChanged(isMenuChecked)
            }
        }

    val controlToggleButton: ImageButton
    val menuToggleButton: ImageButton
    /**
     * Resource ids read from attributes, where 0 means the attribute was absent; later code only
     * uses them when greater than 0.
     */
    var controlIconImageRes = 0
    val controlButtonBackground: Int
    var menuIconImageRes = 0
    /**
     * Resolved once during setup and only shown while the control is checked; null when no
     * background attribute was given.
     */
    val controlBackgroundDrawable: Drawable?

    var isControlChecked = false
        set(value) {
            // Unlike isMenuChecked, this notifies and calls update on every assignment, even when
            // the value is unchanged.
            field = value
            onButtonCheckChangeListener?.onControlCheckChanged(value)
            update()
        }

    var isMenuChecked = false
        set(value) {
            // The menu listener fires only on an actual change, so update forcing false while
            // already false sends nothing.
            if (field != value) {
                field = value
                onButtonCheckChangeListener?.onMenuCheckChanged(value)
            }
        }

    /**
     * Screen-space bounds, recomputed on each read: a view whose top-left is at (100, 200) and
     * whose size is 80x160 gives RectF(100, 200, 180, 360).
     */
    val viewBounds: RectF
        get() {
            with(IntArray(2)) {
                getLocationOnScreen(this)
                val x = get(0).toFloat()
                val y = get(1).toFloat()
                return RectF(x, y, x + width, y + height)
            }
        }

    init {
        orientation = VERTICAL

        // Inflating adds the layout's children to this view, so the findViewById calls below
        // depend on it running first.
        View.inflate(context, R.layout.camera_kit_camera_control_toggle_layout, this)

        controlToggleButton = findViewById(R.id.control_toggle_button)
        menuToggleButton = findViewById(R.id.menu_toggle_button)
        with(
            context.obtainStyledAttributes(
                attrs,
                R.styleable.CameraControlToggleLayout,
                defStyle,
                0
            )
        ) {

            // The finally block recycles the TypedArray even if a lookup or drawable load throws.
            try {
                controlIconImageRes =
                    getResourceId(R.styleable.CameraControlToggleLayout_controlButtonSrc, 0)

                controlButtonBackground = getResourceId(
                    R.styleable.CameraControlToggleLayout_controlButtonBackground,
                    0
                )

                menuIconImageRes =
                    getResourceId(R.styleable.CameraControlToggleLayout_menuButtonSrc, 0)

                getString(R.styleable.CameraControlToggleLayout_controlContentDescription)
                    ?.let {
                        controlToggleButton.contentDescription = it
                    }

                getString(R.styleable.CameraControlToggleLayout_menuContentDescription)
                    ?.let {
                        menuToggleButton.contentDescription = it
                    }

                if (controlIconImageRes > 0) {
                    controlToggleButton.setImageDrawable(
                        ContextCompat.getDrawable(context, controlIconImageRes)
                            ?.apply { tintList = null }
                    )
                }

                controlBackgroundDrawable =
                    if (controlButtonBackground > 0) ContextCompat.getDrawable(
                        context,
                        controlButtonBackground
                    ) else null

                if (menuIconImageRes > 0) {
                    menuToggleButton.setImageResource(menuIconImageRes)
                }
            } finally {
                recycle()
            }
        }

        controlToggleButton.setOnClickListener {
            // Toggling through the property setter is what triggers the listener and update.
            isControlChecked = !isControlChecked
        }

        menuToggleButton.setOnClickListener {
            isMenuChecked = !isMenuChecked
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any state that is not a SavedState is ignored, and super is not called for it.
        val savedState: SavedState? = state as? SavedState
        if (savedState != null) {
            super.onRestoreInstanceState(savedState.superState)
            // This assignment runs update, which already sets the menu flag; the next line then
            // forces the menu flag unchecked.
            isControlChecked = savedState.isControlChecked
            isMenuChecked = false
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // When super returns null, nothing is saved for this view.
        return super.onSaveInstanceState()?.let {
            SavedState(it).apply { isControlChecked = this@CameraControlToggleLayout.isControlChecked }
        }
    }

    /**
     * Each call loads a new drawable, so the returned one carries only this tint. A null colour
     * clears the tint, and SRC_IN paints the colour over the icon's opaque pixels. Returns null
     * when no icon resource was set.
     */
    fun tintControlDrawable(@ColorRes colorRes: Int?): Drawable? {
        return if (controlIconImageRes > 0) {
            ContextCompat.getDrawable(context, controlIconImageRes)?.apply {
                if (colorRes == null) {
                    tintList = null
                } else {
                    setTint(ContextCompat.getColor(context, colorRes))
                    setTintMode(PorterDuff.Mode.SRC_IN)
                }
            }
        } else {
            null
        }
    }

    /**
     * Checked means a secondary-tinted icon, the control background, the menu visible and checked,
     * and the toggle background on the container. Unchecked means an untinted icon, no
     * backgrounds, and the menu gone and unchecked.
     */
    open fun update() {
        if (isControlChecked) {
            updateButtons(
                tintControlDrawable(R.color.camera_kit_camera_control_toggle_secondary),
                controlBackgroundDrawable,
                VISIBLE,
                true,
                ContextCompat.getDrawable(context, R.drawable.camera_kit_camera_control_toggle_background)
            )
        } else {
            updateButtons(tintControlDrawable(null), null, GONE, false, null)
        }
    }

    fun updateButtons(controlDrawable: Drawable?,
                      controlButtonBackground: Drawable?,
                      menuVisibility: Int,
                      menuIsChecked: Boolean,
                      background: Drawable?) {
        controlToggleButton.setImageDrawable(controlDrawable)
        controlToggleButton.background = controlButtonBackground
        menuToggleButton.visibility = menuVisibility
        // Assigning through the setter means the menu listener hears this only when the flag
        // really changes.
        this.isMenuChecked = menuIsChecked
        this.background = background
    }

    /**
     * Persists just the control flag alongside the superclass state.
     */
    class SavedState : AbsSavedState {
        var isControlChecked = false

        /**
         * Constructor called from [CREATOR]
         */
        private constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            // Reads must mirror writeToParcel: superclass data first, then one int for the flag.
            isControlChecked = source.readInt() != 0
        }

        /**
         * Constructor called from [CameraControlToggleLayout.onSaveInstanceState]
         */
        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            // The boolean is stored as 1 or 0, and any non-zero value reads back as true.
            out.writeInt(if (isControlChecked) 1 else 0)
        }

        companion object {
            /**
             * Required field that makes Parcelables from a Parcel
             */
            @JvmField
            val CREATOR =
                object : Parcelable.ClassLoaderCreator<SavedState> {
                    override fun createFromParcel(source: Parcel): SavedState {
                        // Without a loader, this delegates with a null loader to the same private
                        // constructor.
                        return SavedState(source, null)
                    }

                    override fun createFromParcel(source: Parcel, loader: ClassLoader?): SavedState {
                        return SavedState(source, loader)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }
}
