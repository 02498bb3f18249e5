/*
 * Draws an upward-pointing triangle spanning the view's full width and height, with an optional
 * stroked border. The paths are rebuilt only in onSizeChanged, so nothing shows before the first
 * size change. onDraw fills first and strokes the border only when its width is above zero.
 */
package com.belrorix.camerakit.support.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class TriangleView : View {

    private val fillPaint: Paint = Paint()
    private val borderPaint: Paint = Paint()
    private val fillPath: Path = Path()
    private val borderPath: Path = Path()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    var color: Int
        get() = fillPaint.color
        set(color) {
            fillPaint.color = color
            // Only the fill color triggers a redraw; the border width and border color setters
            // don't, so their changes appear on the next redraw.
            invalidate()
        }

    var borderWidth: Float
        get() = borderPaint.strokeWidth
        set(borderWidth) {
            borderPaint.strokeWidth = borderWidth
        }

    var borderColor: Int
        get() = borderPaint.color
        set(borderColor) {
            borderPaint.color = borderColor
        }

    init {
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL
        borderPaint.isAntiAlias = true
        borderPaint.style = Paint.Style.STROKE
        color = Color.WHITE
        borderColor = Color.TRANSPARENT
        borderWidth = 0f
    }

    public override fun onDraw(canvas: Canvas) {
        canvas.drawPath(fillPath, fillPaint)
        if (borderWidth > 0) {
            canvas.drawPath(borderPath, borderPaint)
        }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        borderPath.reset()
        borderPath.moveTo(0f, h.toFloat())
        borderPath.lineTo((w.toFloat() / 2), 0f)
        borderPath.lineTo(w.toFloat(), h.toFloat())
        // The fill copies the open border outline and closes it, while the border stays open, so
        // no stroke runs along the base; w=100, h=50 gives (0,50)→(50,0)→(100,50).
        fillPath.set(borderPath)
        fillPath.close()
    }
}
