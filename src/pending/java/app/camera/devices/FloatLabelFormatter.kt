package app.camera.devices

import com.landenia.camo.R

/**
 * Formatter for float values used in slider labels.
 *
 * @property context Gives access to the context used for string resources.
 * @property stringResourceId 0 selects the first label string, any other value the second.
 */
class FloatLabelFormatter(
    val context: CameraDetailsProvider,
    val stringResourceId: Int,
) : (Any?) -> Any? {

    override fun invoke(v: Any?): Any? {
        // v must be a Float. It is formatted with one decimal in the default locale, so 2.0f gives
        // "2.0", or "2,0" where a comma is the separator.
        val floatValue = v as Float
        when (stringResourceId) {
            0 -> return context.context.getString(R.string.slider_value_bit, String.format("%.1f", floatValue))
            else -> return context.context.getString(R.string.slider_value_ev, String.format("%.1f", floatValue))
        }
    }
}
