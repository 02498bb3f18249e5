package gl

import android.graphics.PointF
import android.opengl.Matrix
import android.util.Size
import app.gl.MeshShape
import resolution.isLandscape
import util.SizeUtils

/**
 * Draws the camera texture over the whole viewport with [program], zoomed, panned and mirrored
 * as the studio asks. [program] is null once the controller has released it.
 */
class FullFrameRenderer(var program: TextureProgram?) {
    private val quad = QuadGeometry(MeshShape.FULL_RECTANGLE)

    /**
     * Draws [textureId] with the texture transform [texMatrix]. [zoom] scales both axes (1 shows
     * the whole frame) and [offset] shifts the frame in clip-space units (scaled down so a zoomed
     * frame cannot leave the viewport). When [videoResolution] and [viewSize] differ in
     * orientation the frame is stretched to the other aspect first. [isMirrored] flips the
     * horizontal axis.
     */
    fun drawFrame(
        textureId: Int,
        texMatrix: FloatArray,
        zoom: Float,
        offset: PointF,
        videoResolution: Size,
        viewSize: Size,
        isMirrored: Boolean
    ) {
        val drawProgram = program ?: return
        val normalizedSize = Size(
            SizeUtils.largerSide(videoResolution),
            SizeUtils.smallerSide(videoResolution)
        )
        val transform = GlUtil.IDENTITY_MATRIX.clone()
        val aspect = normalizedSize.width.toFloat() / normalizedSize.height
        val inverseAspect = normalizedSize.height.toFloat() / normalizedSize.width
        val inverseZoom = 1.0f / zoom
        // For example a 1000x500 frame gives aspect 2 and inverseAspect 0.5; with zoom 2 the
        // offset scale is ((1 - 0.5) / 2 + 1) * ((1 - 0.25) / 2) = 0.46875.
        val offsetScale = ((1.0f - inverseZoom) / 2.0f + 1.0f) * ((1.0f - inverseAspect / aspect) / 2.0f)
        val offsetX = offset.x / offsetScale
        val offsetY = offset.y / offsetScale
        val direction = if (isMirrored) -1.0f else 1.0f
        if (isLandscape(viewSize) && videoResolution.height > videoResolution.width) {
            // Portrait video in a landscape view: stretch horizontally by the aspect squared.
            Matrix.scaleM(transform, 0, direction * aspect / inverseAspect * zoom, zoom, 1.0f)
            Matrix.translateM(
                transform,
                0,
                (1.0f - inverseAspect / (zoom * aspect)) * -direction * offsetX,
                -((1.0f - inverseZoom / 2.0f + 1.0f) * offset.y),
                0.0f
            )
        } else if (viewSize.height > viewSize.width && isLandscape(videoResolution)) {
            // Landscape video in a portrait view: stretch vertically instead.
            Matrix.scaleM(transform, 0, direction * zoom, aspect / inverseAspect * zoom, 1.0f)
            Matrix.translateM(
                transform,
                0,
                (1.0f - inverseZoom / 2.0f + 1.0f) * offset.x * -direction,
                -(1.0f - inverseAspect / (zoom * aspect)) * offsetY,
                0.0f
            )
        } else {
            // Same orientation: only the zoom and the shift apply.
            Matrix.scaleM(transform, 0, direction * zoom, zoom, 1.0f)
            Matrix.translateM(transform, 0, -direction * offset.x, -offset.y, 0.0f)
        }
        drawProgram.draw(
            transform,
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
