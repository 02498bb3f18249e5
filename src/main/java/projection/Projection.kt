package projection

import android.opengl.Matrix
import android.util.Size

/**
 * Sets [matrix] to an orthographic projection of a [size] pixel area: x from 0 (left) to width,
 * y from 0 (bottom) to height, so sprites are placed in pixels.
 */
fun setupProjectionMatrix(matrix: FloatArray, size: Size) {
    Matrix.orthoM(matrix, 0, 0f, size.width.toFloat(), 0f, size.height.toFloat(), -1f, 1f)
}
