package gl

import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.Matrix
import android.util.Size
import app.gl.FrameKind
import java.nio.FloatBuffer
import timber.log.Timber

/**
 * A GLES 2 program that draws one texture. [FrameKind.WATERMARK] samples a 2D texture as it is;
 * [FrameKind.VIDEO_STREAM] samples the camera's external texture with the studio's picture
 * settings (hue, brightness, contrast, saturation, colour filter, vignette, fill);
 * [FrameKind.RAW_VIDEO] samples the external texture as it is.
 */
class TextureProgram(val programType: FrameKind) {

    /** GL_TEXTURE_2D for the watermark, GL_TEXTURE_EXTERNAL_OES for camera frames. */
    val textureTarget: Int =
        if (programType == FrameKind.WATERMARK) GLES20.GL_TEXTURE_2D else GLES11Ext.GL_TEXTURE_EXTERNAL_OES

    /** Hue rotation in radians; applied scaled by [hueIntensity] (0 turns it off). */
    var hue = 0f
    var hueIntensity = 0f
    /** Added to each channel; 0 leaves the picture as it is. */
    var brightness = 0f
    /** Scales each channel's distance from mid grey; 1 leaves the picture as it is. */
    var contrast = 1f
    /** 0 is grey, 1 leaves the picture as it is, above 1 strengthens colours. */
    var saturation = 1f
    /** Strength of the darkened corners from 0 to 1; a negative value turns the vignette off. */
    var vignette = -1f
    /**
     * Whether the free tier's watermark is drawn over the frame. The sprite draws the watermark;
     * this program keeps the flag with the other picture settings.
     */
    var isWatermarkEnabled = false

    private val colorMatrix = FloatArray(16).also { Matrix.setIdentityM(it, 0) }
    private var fillMode: String? = null
    private var outputSize: Size? = null
    private val fillScale = floatArrayOf(1f, 1f)

    private var programHandle: Int
    private val uMVPMatrixLoc: Int
    private val uTexMatrixLoc: Int
    private val aPositionLoc: Int
    private val aTextureCoordLoc: Int
    private val uFillScaleLoc: Int
    private val uColorMatrixLoc: Int
    private val uHueLoc: Int
    private val uBrightnessLoc: Int
    private val uContrastLoc: Int
    private val uSaturationLoc: Int
    private val uVignetteLoc: Int

    init {
        val fragmentShader = when (programType) {
            FrameKind.WATERMARK -> FRAGMENT_SHADER_2D
            FrameKind.VIDEO_STREAM -> FRAGMENT_SHADER_EXT_ADJUSTED
            FrameKind.RAW_VIDEO -> FRAGMENT_SHADER_EXT
        }
        programHandle = GlUtil.createProgram(VERTEX_SHADER, fragmentShader)
        if (programHandle == 0) {
            Timber.e("Unable to create the %s texture program", programType)
        }
        aPositionLoc = GLES20.glGetAttribLocation(programHandle, "aPosition")
        GlUtil.checkLocation(aPositionLoc, "aPosition")
        aTextureCoordLoc = GLES20.glGetAttribLocation(programHandle, "aTextureCoord")
        GlUtil.checkLocation(aTextureCoordLoc, "aTextureCoord")
        uMVPMatrixLoc = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix")
        GlUtil.checkLocation(uMVPMatrixLoc, "uMVPMatrix")
        uTexMatrixLoc = GLES20.glGetUniformLocation(programHandle, "uTexMatrix")
        GlUtil.checkLocation(uTexMatrixLoc, "uTexMatrix")
        uFillScaleLoc = GLES20.glGetUniformLocation(programHandle, "uFillScale")
        if (programType == FrameKind.VIDEO_STREAM) {
            uColorMatrixLoc = GLES20.glGetUniformLocation(programHandle, "uColorMatrix")
            uHueLoc = GLES20.glGetUniformLocation(programHandle, "uHue")
            uBrightnessLoc = GLES20.glGetUniformLocation(programHandle, "uBrightness")
            uContrastLoc = GLES20.glGetUniformLocation(programHandle, "uContrast")
            uSaturationLoc = GLES20.glGetUniformLocation(programHandle, "uSaturation")
            uVignetteLoc = GLES20.glGetUniformLocation(programHandle, "uVignette")
        } else {
            uColorMatrixLoc = -1
            uHueLoc = -1
            uBrightnessLoc = -1
            uContrastLoc = -1
            uSaturationLoc = -1
            uVignetteLoc = -1
        }
    }

    /**
     * Sets the colour filter by name: "mono" (grey), "sepia", "invert", "warm", "cool"; null,
     * "none" or an unknown name draws the colours unchanged.
     */
    fun setColorFilter(name: String?) {
        val matrix = when (name?.lowercase()) {
            "mono", "noir", "grayscale", "greyscale" -> floatArrayOf(
                0.299f, 0.299f, 0.299f, 0f,
                0.587f, 0.587f, 0.587f, 0f,
                0.114f, 0.114f, 0.114f, 0f,
                0f, 0f, 0f, 1f
            )
            "sepia" -> floatArrayOf(
                0.393f, 0.349f, 0.272f, 0f,
                0.769f, 0.686f, 0.534f, 0f,
                0.189f, 0.168f, 0.131f, 0f,
                0f, 0f, 0f, 1f
            )
            "invert" -> floatArrayOf(
                -1f, 0f, 0f, 0f,
                0f, -1f, 0f, 0f,
                0f, 0f, -1f, 0f,
                1f, 1f, 1f, 1f
            )
            "warm" -> floatArrayOf(
                1.1f, 0f, 0f, 0f,
                0f, 1.0f, 0f, 0f,
                0f, 0f, 0.9f, 0f,
                0f, 0f, 0f, 1f
            )
            "cool" -> floatArrayOf(
                0.9f, 0f, 0f, 0f,
                0f, 1.0f, 0f, 0f,
                0f, 0f, 1.1f, 0f,
                0f, 0f, 0f, 1f
            )
            else -> {
                if (name != null && name != "none") Timber.d("Unknown colour filter '%s', drawing unfiltered", name)
                null
            }
        }
        if (matrix == null) Matrix.setIdentityM(colorMatrix, 0) else matrix.copyInto(colorMatrix)
    }

    /**
     * "fill" crops the frame so that a picture of [outputSize]'s aspect ratio fills the viewport;
     * any other mode (or null) shows the whole frame.
     */
    fun setFillMode(mode: String?, outputSize: Size) {
        fillMode = mode
        this.outputSize = outputSize
    }

    /** Creates a texture for [textureTarget] with linear filtering and edge clamping. */
    fun createTexture(): Int {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        GlUtil.checkGlError("glGenTextures")
        val textureId = textures[0]
        GLES20.glBindTexture(textureTarget, textureId)
        GlUtil.checkGlError("glBindTexture $textureId")
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GlUtil.checkGlError("glTexParameter")
        return textureId
    }

    /**
     * Draws [vertexCount] vertices of [vertexBuffer] as a triangle strip with [textureId] bound.
     */
    fun draw(
        mvpMatrix: FloatArray,
        vertexBuffer: FloatBuffer,
        vertexCount: Int,
        coordsPerVertex: Int,
        vertexStride: Int,
        texMatrix: FloatArray,
        texBuffer: FloatBuffer,
        textureId: Int,
        texStride: Int
    ) {
        if (programHandle == 0) return
        GlUtil.checkGlError("draw start")
        GLES20.glUseProgram(programHandle)
        GlUtil.checkGlError("glUseProgram")

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(textureTarget, textureId)

        GLES20.glUniformMatrix4fv(uMVPMatrixLoc, 1, false, mvpMatrix, 0)
        GLES20.glUniformMatrix4fv(uTexMatrixLoc, 1, false, texMatrix, 0)
        updateFillScale()
        GLES20.glUniform2f(uFillScaleLoc, fillScale[0], fillScale[1])
        if (programType == FrameKind.VIDEO_STREAM) {
            GLES20.glUniformMatrix4fv(uColorMatrixLoc, 1, false, colorMatrix, 0)
            GLES20.glUniform1f(uHueLoc, hue * hueIntensity)
            GLES20.glUniform1f(uBrightnessLoc, brightness)
            GLES20.glUniform1f(uContrastLoc, contrast)
            GLES20.glUniform1f(uSaturationLoc, saturation)
            GLES20.glUniform1f(uVignetteLoc, vignette)
        }
        GlUtil.checkGlError("glUniform")

        GLES20.glEnableVertexAttribArray(aPositionLoc)
        GLES20.glVertexAttribPointer(aPositionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer)
        GLES20.glEnableVertexAttribArray(aTextureCoordLoc)
        GLES20.glVertexAttribPointer(aTextureCoordLoc, 2, GLES20.GL_FLOAT, false, texStride, texBuffer)
        GlUtil.checkGlError("glVertexAttribPointer")

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount)
        GlUtil.checkGlError("glDrawArrays")

        GLES20.glDisableVertexAttribArray(aPositionLoc)
        GLES20.glDisableVertexAttribArray(aTextureCoordLoc)
        GLES20.glBindTexture(textureTarget, 0)
        GLES20.glUseProgram(0)
    }

    /** Deletes the GL program; the program draws nothing afterwards. */
    fun release() {
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle)
        }
        programHandle = 0
    }

    // In fill mode, the texture coordinates are scaled about the centre so that the part shown
    // has the output's aspect ratio stretched over the current viewport.
    private fun updateFillScale() {
        fillScale[0] = 1f
        fillScale[1] = 1f
        val size = outputSize ?: return
        if (fillMode != "fill" || size.width <= 0 || size.height <= 0) return
        val viewport = IntArray(4)
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0)
        if (viewport[2] <= 0 || viewport[3] <= 0) return
        val viewAspect = viewport[2].toFloat() / viewport[3]
        val outputAspect = size.width.toFloat() / size.height
        if (viewAspect > outputAspect) {
            fillScale[1] = outputAspect / viewAspect
        } else {
            fillScale[0] = viewAspect / outputAspect
        }
    }

    private companion object {
        const val VERTEX_SHADER = """uniform mat4 uMVPMatrix;
uniform mat4 uTexMatrix;
uniform vec2 uFillScale;
attribute vec4 aPosition;
attribute vec4 aTextureCoord;
varying vec2 vTextureCoord;
varying vec2 vFramePosition;
void main() {
    gl_Position = uMVPMatrix * aPosition;
    vec4 fillCoord = vec4((aTextureCoord.xy - 0.5) * uFillScale + 0.5, 0.0, 1.0);
    vTextureCoord = (uTexMatrix * fillCoord).xy;
    vFramePosition = aTextureCoord.xy;
}
"""

        const val FRAGMENT_SHADER_2D = """precision mediump float;
varying vec2 vTextureCoord;
varying vec2 vFramePosition;
uniform sampler2D sTexture;
void main() {
    gl_FragColor = texture2D(sTexture, vTextureCoord);
}
"""

        const val FRAGMENT_SHADER_EXT = """#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 vTextureCoord;
varying vec2 vFramePosition;
uniform samplerExternalOES sTexture;
void main() {
    gl_FragColor = texture2D(sTexture, vTextureCoord);
}
"""

        // Hue turns the colour about the grey axis in YIQ space; then brightness, contrast,
        // saturation, the colour filter matrix and the vignette apply in that order.
        const val FRAGMENT_SHADER_EXT_ADJUSTED = """#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 vTextureCoord;
varying vec2 vFramePosition;
uniform samplerExternalOES sTexture;
uniform mat4 uColorMatrix;
uniform float uHue;
uniform float uBrightness;
uniform float uContrast;
uniform float uSaturation;
uniform float uVignette;
const mat3 toYiq = mat3(0.299, 0.596, 0.211, 0.587, -0.274, -0.523, 0.114, -0.322, 0.312);
const mat3 toRgb = mat3(1.0, 1.0, 1.0, 0.956, -0.272, -1.106, 0.621, -0.647, 1.703);
void main() {
    vec4 color = texture2D(sTexture, vTextureCoord);
    vec3 rgb = color.rgb;
    if (uHue != 0.0) {
        vec3 yiq = toYiq * rgb;
        float c = cos(uHue);
        float s = sin(uHue);
        yiq = vec3(yiq.x, yiq.y * c - yiq.z * s, yiq.y * s + yiq.z * c);
        rgb = toRgb * yiq;
    }
    rgb = rgb + uBrightness;
    rgb = (rgb - 0.5) * uContrast + 0.5;
    float luma = dot(rgb, vec3(0.299, 0.587, 0.114));
    rgb = mix(vec3(luma), rgb, uSaturation);
    rgb = (uColorMatrix * vec4(rgb, 1.0)).rgb;
    if (uVignette >= 0.0) {
        float distanceToCentre = distance(vFramePosition, vec2(0.5));
        rgb *= 1.0 - uVignette * smoothstep(0.3, 0.75, distanceToCentre);
    }
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);
}
"""
    }
}
