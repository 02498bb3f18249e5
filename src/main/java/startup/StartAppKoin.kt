package startup

import app.callbacks.StartupLambda
import com.landenia.camo.app.CamoApp
import org.koin.core.KoinApplication
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.logger.EmptyLogger
import org.koin.core.logger.Level
import org.koin.core.module.Module
import org.koin.core.time.measureDuration

/**
 * The Koin start body, run by [CamoApp.onCreate] inside the start lock; [app.audio.ConnectionCallback]
 * hands its protocolId 6 here.
 */
@OptIn(KoinInternalApi::class)
class StartAppKoin(@JvmField val baseContext: Any?, @JvmField val protocolId: Int) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        val c = baseContext
        // Startup: the app context module is declared and loaded before the feature modules.
        val koinApplication = result as KoinApplication
        val app = c as CamoApp
        val koin = koinApplication.koin
        if (koin.logger.isAt(Level.INFO)) {
            val logger = koin.logger
            logger.log(Level.INFO, "[init] declare Android Context")
        }
        val declaration = StartupLambda(app, 1)
        val contextModule = Module()
        declaration.invoke(contextModule)
        koin.loadModules(listOf(contextModule), true, false)
        // u3's module is listed twice, as in the original list
        val modules = listOf(
            r3.koinModule,
            L3.koinModule,
            h4.koinModule,
            C3.koinModule,
            u3.koinModule,
            b4.koinModule,
            e4.koinModule,
            o4.koinModule,
            m4.koinModule,
            u3.koinModule,
            l4.koinModule,
        )
        // When INFO is on for the logger, the module load is timed and the definition count
        // is logged; otherwise the modules are loaded directly.
        if (koin.logger.isAt(Level.INFO)) {
            val elapsed = measureDuration { koin.loadModules(modules, true, false) }
            val size = koin.instanceRegistry.size()
            val logger = koin.logger
            val message = "loaded $size definitions - $elapsed ms"
            logger.log(Level.INFO, message)
        } else {
            koin.loadModules(modules, true, false)
        }
        // The logger is replaced with a new instance once startup is done.
        koin.setupLogger(EmptyLogger())
        return Unit
    }
}
