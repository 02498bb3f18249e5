/*
 * Describes, as a closed set of variants, how a property control is labelled and how it reports
 * changes, each variant fixing the value type passed to onValueUpdated. The optional
 * onAttributesAvailable callbacks hand the caller mutable handles through which description text,
 * description color or thumb color can be changed later.
 */
package com.belrorix.camerakit.support.widget

import androidx.annotation.ColorInt

sealed class PropertyBinding<T> {

    data class Description(val text: String, @ColorInt val color: Int? = null)

    abstract val descriptionHeader: Description?

    abstract val contentDescription: String

    abstract val onValueUpdated: (T) -> Unit

    /**
     * Each color option is an Int pair, and onValueUpdated is typed to receive such a pair.
     */
    class ColorPicker(
        override val descriptionHeader: Description?,
        override val contentDescription: String,
        override val onValueUpdated: (Pair<Int, Int>) -> Unit,
        val firstColor: Pair<Int, Int>,
        val secondColor: Pair<Int, Int>,
        val thirdColor: Pair<Int, Int>,
        // Receives handles through which the description text and color can be updated
        val onAttributesAvailable: (DescriptionText, DescriptionColor) -> Unit = { _, _ -> }
    ) : PropertyBinding<Pair<Int, Int>>() {

        interface DescriptionColor {
            var value: Int
        }

        interface DescriptionText {
            var value: String
        }
    }

    /**
     * startingSliderValue and the values given to onValueUpdated share the Float type.
     */
    class Slider(
        override val descriptionHeader: Description?,
        override val contentDescription: String,
        override val onValueUpdated: (Float) -> Unit,
        val startingSliderValue: Float,
        // Receives a handle through which the thumb color can be updated
        val onAttributesAvailable: (ThumbColor) -> Unit = {}
    ) : PropertyBinding<Float>() {

        interface ThumbColor {
            var value: Int
        }
    }
}
