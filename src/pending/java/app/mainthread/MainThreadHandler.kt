/*
 * Builds a Handler for a given Looper, asynchronous where the platform exposes a way to ask for
 * it, and keeps one wrapped handler for the main looper in companion state, made once when the
 * companion initialises.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

abstract class MainThreadHandler {
  companion object Companion {

    @Volatile
    private var choreographer: Choreographer? = null
    /**
     * Any exception while building it leaves this null instead of failing companion
     * initialisation.
     */
    private val mainHandler: ChoreographerHandler? = runCatching {
      ChoreographerHandler(createMainHandler(Looper.getMainLooper()), false)
    }.getOrNull()

    /**
     * Creates an asynchronous Handler for [looper] via reflection, falling back to a plain Handler.
     */
    @JvmStatic
    fun createMainHandler(looper: Looper): Handler {
      return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // The receiver is null because createAsync is static.
        Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
          .invoke(null, looper) as Handler
      } else {
        val constructor: Constructor<Handler> = try {
          Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.javaPrimitiveType
          )
        } catch (e: NoSuchMethodException) {
          // If the hidden constructor is missing, a plain synchronous Handler is returned at once.
          return Handler(looper)
        }
        constructor.newInstance(looper, null, true)
      }
    }
  }
}
