package com.belrorix.camerakit.internal

import android.graphics.SurfaceTexture
import com.belrorix.camerakit.ImageProcessor
import com.belrorix.camerakit.common.Consumer
import java.io.Closeable
import java.util.concurrent.Callable

/**
 * Stand-in for the lens SDK's input over a camera-filled [surfaceTexture]: it attaches the texture
 * to the processor's GL context, tells subscribers when a frame is available and reads frames
 * (timestamp, transform, fields of view).
 */
class SurfaceTextureInput(
    override val surfaceTexture: SurfaceTexture,
    override val width: Int,
    override val height: Int,
    override val rotationDegrees: Int,
    override val facingFront: Boolean,
    private val horizontalFieldOfView: Callable<Float>,
    private val verticalFieldOfView: Callable<Float>
) : ImageProcessor.Input.BackedBySurfaceTexture(surfaceTexture) {

    override fun attachToGlContext(textureId: Int) {
        surfaceTexture.attachToGLContext(textureId)
    }

    override fun detachFromGlContext() {
        surfaceTexture.detachFromGLContext()
    }

    /** Each frame the camera posts calls [consumer] with this input; close stops that. */
    override fun subscribeTo(consumer: Consumer<ImageProcessor.Input>): Closeable {
        surfaceTexture.setOnFrameAvailableListener { consumer.accept(this) }
        return Closeable { surfaceTexture.setOnFrameAvailableListener(null) }
    }

    /** Latches the newest camera frame into the attached texture and describes it. */
    override fun readFrame(): ImageProcessor.Input.Frame {
        surfaceTexture.updateTexImage()
        val matrix = FloatArray(16)
        surfaceTexture.getTransformMatrix(matrix)
        val timestamp = surfaceTexture.timestamp
        val horizontal = horizontalFieldOfView.call()
        val vertical = verticalFieldOfView.call()
        return object : ImageProcessor.Input.Frame {
            override val timestamp: Long = timestamp
            override val transformationMatrix: FloatArray = matrix
            override val horizontalFieldOfView: Float = horizontal
            override val verticalFieldOfView: Float = vertical
            override fun recycle() {}
        }
    }
}
