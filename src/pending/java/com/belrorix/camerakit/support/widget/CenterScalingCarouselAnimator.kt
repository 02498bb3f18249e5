/*
 * Scales and shifts a RecyclerView's children on each invoke call. Slots near the horizontal
 * center scale toward maxScale according to their distance from it, and are pushed sideways so an
 * enlarged center item clears its neighbours. Children farther out get minScale and a fixed
 * offset. Every child is translated, but only children accepted by scaleSelector are rescaled.
 */
package com.belrorix.camerakit.support.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

private class CenterScalingCarouselAnimator(
    private val itemSize: Int,
    private val itemSpacing: Int,
    private val itemSpacingScaled: Int,
    private val minScale: Float,
    private val maxScale: Float,
    private val scaleSelector: (View) -> Boolean
) : CarouselAnimator() {

    private val viewWidth =
        itemSize + itemSpacing
    private val viewWidthScaled =
        itemSize * maxScale + itemSpacingScaled
    /**
     * Half the extra width of a fully scaled slot; e.g. itemSize 100, itemSpacing 20,
     * itemSpacingScaled 20 and maxScale 1.5 give viewWidth 120, viewWidthScaled 170 and
     * translation 25.
     */
    private val translation =
        (viewWidthScaled - viewWidth) / 2

    override fun invoke(carousel: RecyclerView) {
        val left = carousel.width / 2f
        val right = left + viewWidthScaled / 2f
        val rightRight = left - viewWidthScaled / 2f
        for (i in 0 until carousel.childCount) {
            val child = carousel.getChildAt(i)
            val scalable = scaleSelector(child)
            val x = child.left - itemSpacing / 2f + viewWidth / 2f
            // Linear from -1 one viewWidth left of center to 1 one viewWidth right, and unbounded
            // beyond; with the numbers above, a slot centered 60px right gets 0.5, so translationX
            // 12.5.
            val xCenterFactor = when {
                x < left -> ((x - (left - viewWidth)) / viewWidth) - 1
                x > left -> 1 - (((left + viewWidth) - x) / viewWidth)
                else -> 0f
            }
            child.translationX = translation * xCenterFactor

            val childLeft = child.left - itemSpacing / 2f + child.translationX
            // True when the shifted slot overlaps an edge of, or lies inside, the viewWidthScaled
            // window centered on the carousel.
            if ((childLeft < right && right < childLeft + viewWidth) ||
                (childLeft < rightRight && rightRight < childLeft + viewWidth) ||
                (childLeft >= rightRight && childLeft + viewWidth <= right)
            ) {
                val scaleFactor = when {
                    x < left -> {
                        (x - (left - viewWidth)) / viewWidth
                    }
                    x > left -> {
                        ((left + viewWidth) - x) / viewWidth
                    }
                    else -> {
                        1f
                    }
                }
                if (scalable) {
                    child.scaleX = minScale + ((maxScale - minScale) * scaleFactor)
                    child.scaleY = minScale + ((maxScale - minScale) * scaleFactor)
                }
            } else {
                // Clamps far children to the full shift.
                when {
                    childLeft >= right -> {
                        child.translationX = translation
                    }
                    (childLeft + viewWidth) <= rightRight -> {
                        child.translationX = -translation
                    }
                }
                if (scalable) {
                    child.scaleX = minScale
                    child.scaleY = minScale
                }
            }
        }
    }
}
