package gl

import android.opengl.Matrix
import app.gl.MeshShape

/**
 * Draws a texture as a rectangle placed in pixels: [setPosition] moves its centre and [setScale]
 * sets its size; it starts at [size], centred on the origin.
 */
class SpriteRenderer(size: TextureSize) {
    private val quad = QuadGeometry(MeshShape.RECTANGLE)
    private val modelViewMatrix = FloatArray(16)
    private val scratchMatrix = FloatArray(16)

    var textureId = -1
    var positionX = 0f
        private set
    var positionY = 0f
        private set
    var scaleX = size.width.toFloat()
        private set
    var scaleY = size.height.toFloat()
        private set

    fun setPosition(x: Float, y: Float) {
        positionX = x
        positionY = y
    }

    fun setScale(width: Float, height: Float) {
        scaleX = width
        scaleY = height
    }

    /**
     * Draws the sprite with [program]: [projectionMatrix] maps pixels to clip space, [texMatrix]
     * transforms the texture coordinates.
     */
    fun draw(program: TextureProgram, projectionMatrix: FloatArray, texMatrix: FloatArray) {
        Matrix.setIdentityM(modelViewMatrix, 0)
        Matrix.translateM(modelViewMatrix, 0, positionX, positionY, 0f)
        Matrix.scaleM(modelViewMatrix, 0, scaleX, scaleY, 1f)
        Matrix.multiplyMM(scratchMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0)
        program.draw(
            scratchMatrix,
            quad.vertexBuffer,
            quad.vertexCount,
            quad.coordsPerVertex,
            quad.vertexStride,
            texMatrix,
            quad.texCoordBuffer,
            textureId,
            quad.texCoordStride
        )
    }
}
