/*
 * Draws a frame of solid bars across the top and bottom in gradientStartColor, with a gradient
 * border between them that fades from that color at each edge of the middle area to clear inward.
 * The border depth is recomputed on each onDraw from the view width and sideBarScaleFactor. The
 * same corner and edge shaders are reused on all four sides by translating and rotating the
 * canvas. useParameters is the only place color or scale change after construction, and it
 * invalidates so the next draw picks them up.
 */
package com.belrorix.camerakit.support.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat.getColor
import com.belrorix.camerakit.support.widget.flash.R

class RingFlashView : View {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Bar heights fall back to the library's default padding dimensions when the attributes are
     * not set.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        @SuppressLint("CustomViewStyleable")
        val a =
            context.obtainStyledAttributes(attrs, R.styleable.RingFlashView, defStyleAttr, 0)
        try {
            topBarHeight = a.getDimensionPixelSize(
                R.styleable.RingFlashView_topBarHeight,
                resources.getDimensionPixelSize(R.dimen.camera_kit_default_top_padding)
            )
            bottomBarHeight = a.getDimensionPixelSize(
                R.styleable.RingFlashView_bottomBarHeight,
                resources.getDimensionPixelSize(R.dimen.camera_kit_default_bottom_padding)
            )
            paint.apply {
                style = Paint.Style.FILL
                isAntiAlias = true
            }
        } finally {
            a.recycle()
        }
        cornerShadowPaint.style = Paint.Style.FILL
        edgeShadowPaint.style = Paint.Style.FILL
        edgeShadowPaint.isAntiAlias = false
    }

    private val bounds = Rect()
    private val paint = Paint(Paint.DITHER_FLAG or Paint.ANTI_ALIAS_FLAG)
    private val cornerShadowPaint = Paint(Paint.DITHER_FLAG or Paint.ANTI_ALIAS_FLAG)
    private val edgeShadowPaint = Paint(Paint.DITHER_FLAG or Paint.ANTI_ALIAS_FLAG)
    private val topRectanglePath = Path()
    private val bottomRectanglePath = Path()

    private val topBarHeight: Int
    private val bottomBarHeight: Int
    private var shadowSize = 0

    @ColorInt
    private var gradientStartColor = getColor(context, R.color.camera_kit_color_neutral)
    /**
     * Set only by useParameters as scale/100; at 0 the border depth stays at gradientWidth.
     */
    private var sideBarScaleFactor = 0f
    private val gradientWidth =
        resources.getDimensionPixelSize(R.dimen.camera_kit_gradient_width)

    override fun onDraw(canvas: Canvas) {

        // Depth grows from gradientWidth toward width/3 as the factor rises, then is scaled by
        // 1.5. Example: width 1080, gradientWidth 30, factor 0.5 gives 30 + (360 - 30) * 0.5 =
        // 195, then 292. The floor of 1 keeps the RadialGradient radius positive, which that class
        // requires.
        shadowSize =
            ((gradientWidth + (width / 1.5f / 2 - gradientWidth) * sideBarScaleFactor)
                .coerceAtMost(width / 1.5f / 2) * 1.5f)
                .toInt()
                .coerceAtLeast(1)

        topRectanglePath.reset()
        topRectanglePath.addRect(0f, 0f, width.toFloat(), topBarHeight.toFloat(), Path.Direction.CW)
        topRectanglePath.close()
        bottomRectanglePath.reset()
        bottomRectanglePath.addRect(
            0f,
            (height - bottomBarHeight).toFloat(),
            width.toFloat(),
            height.toFloat(),
            Path.Direction.CW
        )
        bottomRectanglePath.close()

        paint.color = gradientStartColor

        //alpha of 10 out of 255, about .04
        val transparentColor = Color.argb(
            10,
            Color.red(gradientStartColor),
            Color.green(gradientStartColor),
            Color.blue(gradientStartColor)
        )

        cornerShadowPaint.let {

            // The center sits at the inner point of the corner square, so distance d from it
            // matches depth shadowSize - d along an edge. transparentColor lands at 0.2347 * 1.42
            // * shadowSize, which is shadowSize/3, matching the edge stop at 2/3 depth. The stop
            // 0.7042 is 1/1.42, placing full color from distance shadowSize outward.
            val stopOffset: Float = 1 / 1.5f
            val startingColorStop = (1 - stopOffset) / 1.42f
            it.shader =
                RadialGradient(
                    shadowSize.toFloat(),
                    shadowSize.toFloat(),
                    shadowSize * 1.42f,
                    intArrayOf(
                        Color.TRANSPARENT,
                        transparentColor,
                        gradientStartColor,
                        gradientStartColor,
                    ),
                    floatArrayOf(0.0f, startingColorStop, .704225352f, 1.0f),
                    Shader.TileMode.CLAMP
                )
        }
        // This runs along local y over 0..shadowSize: full color at the outer edge, the faint
        // color at two thirds depth, clear at full depth.
        edgeShadowPaint.shader =
            LinearGradient(
                0f,
                0.0f,
                0f,
                shadowSize.toFloat(),
                intArrayOf(
                    gradientStartColor, transparentColor, Color.TRANSPARENT
                ),
                floatArrayOf(0.0f, 1 / 1.5f, 1.0f),
                Shader.TileMode.CLAMP
            )
        edgeShadowPaint.isAntiAlias = false

        // The bars use the plain solid paint; only the border between them uses the shaders.
        canvas.drawPath(topRectanglePath, paint)
        canvas.drawPath(bottomRectanglePath, paint)

        // All four border passes are positioned relative to this area between the bars.
        bounds.set(0, topBarHeight, canvas.width, canvas.height - bottomBarHeight)


        val shadowSizeFloat = shadowSize.toFloat()

        // Each pass moves the origin to one corner of bounds and rotates so that local x runs
        // along that side and local y points inward. The corner square and edge strip are then
        // drawn at the same local coordinates.
        var restoreToCount = canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        canvas.drawRect(0f, 0f, shadowSizeFloat, shadowSizeFloat, cornerShadowPaint)
        // The strip stops shadowSize short of each end, leaving room for the corner squares drawn
        // by the other passes.
        canvas.drawRect(
            shadowSizeFloat,
            0f,
            bounds.width() - shadowSizeFloat,
            shadowSizeFloat,
            edgeShadowPaint
        )
        canvas.restoreToCount(restoreToCount)

        restoreToCount = canvas.save()
        canvas.translate(bounds.right.toFloat(), bounds.bottom.toFloat())
        canvas.rotate(180f)

        //Canvas coordinates should be relative to rotation
        canvas.drawRect(0f,0f, shadowSize.toFloat(), shadowSize.toFloat(), cornerShadowPaint)
        canvas.drawRect(
            shadowSize.toFloat(),
            shadowSize.toFloat(),
            bounds.width() - shadowSize.toFloat(),
            0f,
            edgeShadowPaint
        )
        canvas.restoreToCount(restoreToCount)

        restoreToCount = canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.bottom.toFloat())
        // Rotating 270 turns local x upward along the left side and local y rightward, so the
        // strip length uses bounds.height().
        canvas.rotate(270f)
        canvas.drawRect(0f, 0f, shadowSizeFloat, shadowSizeFloat, cornerShadowPaint)
        canvas.drawRect(
            shadowSizeFloat,
            0f,
            bounds.height() - shadowSizeFloat,
            shadowSizeFloat,
            edgeShadowPaint
        )
        canvas.restoreToCount(restoreToCount)

        restoreToCount = canvas.save()
        canvas.translate(bounds.right.toFloat(), bounds.top.toFloat())
        // Rotating 90 turns local x downward along the right side and local y leftward into the
        // view.
        canvas.rotate(90f)
        canvas.drawRect(0f, 0f, shadowSizeFloat, shadowSizeFloat, cornerShadowPaint)
        canvas.drawRect(
            shadowSizeFloat,
            0f,
            bounds.height() - shadowSizeFloat,
            shadowSizeFloat,
            edgeShadowPaint
        )
        canvas.restoreToCount(restoreToCount)
    }

    /**
     * A null argument keeps the current value, and scale is a percentage, so 50 becomes 0.5.
     * invalidate schedules onDraw, which rebuilds paths and shaders from the new values.
     */
    internal fun useParameters(@ColorInt color: Int? = null, scale: Int? = null) {
        if (color != null) {
            gradientStartColor = color
        }
        if (scale != null) {
            sideBarScaleFactor = scale.toFloat() / 100
        }
        invalidate()
    }
}
