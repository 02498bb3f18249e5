package app.callbacks

import android.app.Application
import android.content.Context
import kotlin.jvm.internal.Lambda

/**
 * Which branch runs depends on kind: 0 fills the shared provider, any other value registers the
 * context with the module builder.
 */
class StartupLambda(private val context: Context, private val kind: Int) : Lambda<Any?>(1), (Any?) -> Any? {
  override fun invoke(it: Any?): Any? {
    when (this.kind) {
      0 -> {
        val cameraX = it as A.z_2
        val provider = S.g.g_2
        // Every kind-0 call overwrites fields on the same shared provider object and returns that
        // object.
        provider.d = cameraX
        val application = P.e_2.e(this.context)
        provider.e = application
        return provider
      }
      else -> {
        // Registers the context as one singleton, bound to both Context and Application
        val moduleBuilder = it as I6.a_2
        val builderContext = this.context
        val definition = x6.a_2(builderContext)
        val typeCtx = Context::class
        val qualifier = L6.a_2.c
        val beanDefinition = E6.b_2(qualifier, typeCtx, null, definition, 1)
        val path = E.h.v(typeCtx, null, qualifier)
        val instance = G6.c_2(beanDefinition)
        moduleBuilder.a(path, instance, false)
        val applicationType = Application::class
        val saveList = beanDefinition.f
        // The definition's type list is extended with Application before the second binding is
        // added under the same qualifier.
        val extraTypes = y4.g.K0(applicationType, saveList as Collection<*>)
        beanDefinition.f = extraTypes
        val applicationPath = E.h.v(applicationType, null, qualifier)
        moduleBuilder.a(applicationPath, instance, true)
        return Unit
      }
    }
  }
}
