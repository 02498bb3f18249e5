package gl

import android.opengl.GLES20
import android.opengl.Matrix
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import timber.log.Timber

/**
 * Small GLES 2 helpers: shader compiling and linking, error checks and float buffers.
 */
object GlUtil {
    /** The 4x4 identity, for draws that need no transform. Callers must not change it. */
    @JvmField
    val IDENTITY_MATRIX: FloatArray = FloatArray(16).also { Matrix.setIdentityM(it, 0) }

    private const val SIZEOF_FLOAT = 4

    /**
     * Compiles both shaders and links them. Returns 0 (and logs why) when a step fails.
     */
    fun createProgram(vertexSource: String, fragmentSource: String): Int {
        val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource)
        if (vertexShader == 0) return 0
        val fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader)
            return 0
        }
        var program = GLES20.glCreateProgram()
        checkGlError("glCreateProgram")
        if (program == 0) {
            Timber.e("Could not create program")
            return 0
        }
        GLES20.glAttachShader(program, vertexShader)
        checkGlError("glAttachShader")
        GLES20.glAttachShader(program, fragmentShader)
        checkGlError("glAttachShader")
        GLES20.glLinkProgram(program)
        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Timber.e("Could not link program: %s", GLES20.glGetProgramInfoLog(program))
            GLES20.glDeleteProgram(program)
            program = 0
        }
        // The shaders stay attached to the program; flagging them lets GL free them with it.
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)
        return program
    }

    /** Compiles one shader; returns 0 (and logs the compiler's message) when it does not compile. */
    fun loadShader(shaderType: Int, source: String): Int {
        var shader = GLES20.glCreateShader(shaderType)
        checkGlError("glCreateShader type=$shaderType")
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val compiled = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
        if (compiled[0] == 0) {
            Timber.e("Could not compile shader %d: %s", shaderType, GLES20.glGetShaderInfoLog(shader))
            GLES20.glDeleteShader(shader)
            shader = 0
        }
        return shader
    }

    /** Throws when GL has recorded an error since the last check. */
    @JvmOverloads
    fun checkGlError(op: String = "GL") {
        val error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) {
            val message = "$op: glError 0x${Integer.toHexString(error)}"
            Timber.e(message)
            throw RuntimeException(message)
        }
    }

    /** Logs a missing attribute or uniform; the draw then leaves it unset. */
    fun checkLocation(location: Int, label: String) {
        if (location < 0) {
            Timber.e("Unable to locate '%s' in program", label)
        }
    }

    /** A direct, native-order FloatBuffer holding [coords], positioned at 0. */
    fun createFloatBuffer(coords: FloatArray): FloatBuffer {
        val buffer = ByteBuffer.allocateDirect(coords.size * SIZEOF_FLOAT)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        buffer.put(coords)
        buffer.position(0)
        return buffer
    }
}
