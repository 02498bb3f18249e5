/*
 * Clips a RecyclerView's decoration drawing to the union of rounded rectangles around each
 * currently attached child. onDraw rebuilds one shared Path from every child's left, top, right
 * and bottom, then clips the canvas before the base decoration draws. Anything drawn in onDraw
 * outside the children's rounded bounds is dropped.
 */
package com.belrorix.camerakit.support.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Internal [RecyclerView.ItemDecoration] implementation clipping the drawing area
 * to the bounds of the child items with rounded corners.
 */
internal class RoundedCornersItemDecoration(private val cornerRadius: Float) :
    RecyclerView.ItemDecoration() {

    constructor(context: Context, @DimenRes cornerRadiusRes: Int) :
            this(context.resources.getDimension(cornerRadiusRes))

    private val path = Path()
    private val rectF = RectF()

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Path and rectF are reused across frames, so the path must be cleared first, or
        // rectangles from earlier layouts would stay in the clip.
        path.reset()
        (0 until parent.childCount).map { parent.getChildAt(it) }
            .forEach { addRoundedRectFor(path, it, cornerRadius) }
        c.clipPath(path)
        super.onDraw(c, parent, state)
    }

    private fun addRoundedRectFor(path: Path, view: View, cornerRadius: Float) {
        rectF.set(
            view.left.toFloat(),
            view.top.toFloat(), view.right.toFloat(),
            view.bottom.toFloat()
        )
        path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
    }
}
