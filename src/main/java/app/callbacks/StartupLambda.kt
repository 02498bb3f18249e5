/*
 * Turns a captured context into startup wiring, with the `kind` chosen at construction picking one
 * of two jobs. Kind 0 fills the process-wide `ProcessCameraProvider` instance with the given
 * `CameraX` and the application context, then returns that provider. Any other kind takes the
 * argument as a Koin `Module` and registers the captured context as one singleton under the
 * "_root_" qualifier, so it can be found as both `Context` and `Application`.
 */
package app.callbacks

import android.app.Application
import android.content.Context
import androidx.camera.core.CameraX
import androidx.camera.core.impl.utils.ContextUtil
import androidx.camera.lifecycle.ProcessCameraProvider
import kotlin.jvm.internal.Lambda
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

@OptIn(KoinInternalApi::class)
class StartupLambda(private val context: Context, private val kind: Int) : Lambda<Any?>(1), (Any?) -> Any? {
  override fun invoke(it: Any?): Any? {
    when (this.kind) {
      0 -> {
        val cameraX = it as CameraX
        val provider = ProcessCameraProvider.sAppInstance
        provider.setCameraX(cameraX)
        // The provider is given the application context, not the captured context itself.
        val application = ContextUtil.getApplicationContext(this.context)
        provider.setContext(application)
        return provider
      }
      else -> {
        // Registers the context as one singleton, bound to both Context and Application
        val moduleBuilder = it as Module
        val builderContext = this.context
        // The lambda ignores its parameters and returns the captured context, so every lookup
        // resolves to the same object.
        val definition: Scope.(ParametersHolder) -> Context = { builderContext }
        val typeCtx = Context::class
        val qualifier = StringQualifier("_root_")
        val beanDefinition = BeanDefinition(qualifier, typeCtx, null, definition, Kind.Singleton)
        val path = indexKey(typeCtx, null, qualifier)
        // This single factory is stored under both the `Context` key and the `Application` key, so
        // both lookups share one singleton.
        val instance = SingleInstanceFactory(beanDefinition)
        moduleBuilder.mappings[path] = instance
        val applicationType = Application::class
        val saveList = beanDefinition.secondaryTypes
        // The `plus` operator builds a new list; assigning it back records `Application` as an
        // extra type of the same definition.
        val extraTypes = saveList + applicationType
        beanDefinition.secondaryTypes = extraTypes
        val applicationPath = indexKey(applicationType, null, qualifier)
        moduleBuilder.mappings[applicationPath] = instance
        return Unit
      }
    }
  }
}
