package gl

import app.gl.MeshShape
import java.nio.FloatBuffer

/**
 * Vertex and texture coordinates of one [MeshShape], drawn as a triangle strip: two floats per
 * vertex (8 bytes of stride) for both.
 */
class QuadGeometry(val shape: MeshShape) {
    val vertexBuffer: FloatBuffer
    val texCoordBuffer: FloatBuffer
    val vertexCount: Int
    val coordsPerVertex = 2
    val vertexStride = coordsPerVertex * 4
    val texCoordStride = 2 * 4

    init {
        val (coords, texCoords) = when (shape) {
            MeshShape.TRIANGLE -> TRIANGLE_COORDS to TRIANGLE_TEX_COORDS
            MeshShape.RECTANGLE -> RECTANGLE_COORDS to RECTANGLE_TEX_COORDS
            MeshShape.FULL_RECTANGLE -> FULL_RECTANGLE_COORDS to FULL_RECTANGLE_TEX_COORDS
        }
        vertexBuffer = GlUtil.createFloatBuffer(coords)
        texCoordBuffer = GlUtil.createFloatBuffer(texCoords)
        vertexCount = coords.size / coordsPerVertex
    }

    private companion object {
        // An equilateral-ish triangle centred on the origin.
        val TRIANGLE_COORDS = floatArrayOf(0.0f, 0.577350269f, -0.5f, -0.288675135f, 0.5f, -0.288675135f)
        val TRIANGLE_TEX_COORDS = floatArrayOf(0.5f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f)

        // A unit square centred on the origin, for sprites scaled and moved by their model matrix.
        // Bottom-left gets t = 1, so a bitmap uploaded top row first shows upright.
        val RECTANGLE_COORDS = floatArrayOf(-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f)
        val RECTANGLE_TEX_COORDS = floatArrayOf(0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f)

        // The whole clip space, for full-frame draws of camera textures (their transform matrix
        // already flips them).
        val FULL_RECTANGLE_COORDS = floatArrayOf(-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f)
        val FULL_RECTANGLE_TEX_COORDS = floatArrayOf(0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f)
    }
}
