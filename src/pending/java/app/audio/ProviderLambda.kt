/*
 * A single factory class whose kind selects one of thirteen branches, 0 through 11 plus else. Most
 * branches cast receiver and argument to a screen and its owner provider, then pass them with a
 * class to a_2.y, or to a_2.z after ConfigurationBuilder.scopeOf. The remaining branches load
 * modules, fill a lazy holder and append a parameter.
 */
package app.audio

import androidx.lifecycle.N_2
import app.connection2.CamoConnectionViewModel
import app.connection2.LazyDependencyProvider
import app.functions.Factory
import help.HelpBottomSheet
import help.HelpContent
import app.injection.app.InjectionApplication
import app.injection.app.ViewModelOwnerLambda
import app.injection.core.InstanceContext
import app.injection.instance.LazyInstanceHolder
import app.injection.parameters.ParametersHolder
import app.injection.scope.ConfigurationBuilder
import onboarding.CameraConsentDialogFragment
import onboarding.OnboardingViewModel
import app.pairing.scanner.PairingStateStore
import app.pairing.scanner.ScannerDialog
import app.studios.ViewModelStoreFactory
import app.studios.PairedStudioNamesLambda
import app.studios.PairedStudiosFragment
import app.pairing.studios.StudiosViewModelStoreFactory
import app.screen.ScreenFragment
import app.screen.ScreenViewModel
import com.landenia.camo.camera.CameraUi
import com.landenia.camo.connection.ui.ConnectionUi
import kotlin.jvm.internal.Lambda

class ProviderLambda(val kind: Int, val receiver: Any?, val argument: Any?) : Lambda<Any>(0), Factory {
    /**
     * Each branch casts blindly, so a receiver or argument that does not match the kind throws
     * ClassCastException.
     */
    override fun invoke(): Any = when(kind) {
        0 -> io.sentry.config.a_2.z(ConfigurationBuilder.scopeOf(receiver as CameraUi), (argument as CameraViewModelLambda), CamoConnectionViewModel::class)
        1 -> io.sentry.config.a_2.y(receiver as CameraUi, CameraStateViewModel::class,(argument as CameraViewModelLambda))
        // Modules load into the application container under the application's allowOverride
        // setting.
        2 -> {
            val modules = argument as List<*>
            val application = receiver as InjectionApplication
            application.container.loadModules(modules, application.allowOverride)
            Unit
        }
        // The instance is computed only while it is null, so later calls keep the first cached
        // value.
        3 -> {
            val holder = receiver as LazyInstanceHolder
            if (holder.instance == null) {
                holder.instance = holder.getCached(argument as InstanceContext)
            }
            Unit
        }
        4 -> io.sentry.config.a_2.y(receiver as ScreenFragment, ScreenViewModel::class,(argument as ViewModelOwnerLambda))
        5 -> io.sentry.config.a_2.y(receiver as ConnectionUi, CamoConnectionViewModel::class ,(argument as LazyDependencyProvider))
        // The holder itself is returned after the append, so calls can be chained.
        6 -> {
            val holder = receiver as ParametersHolder
            holder.values.add(argument as N_2)
            holder
        }
        7 -> io.sentry.config.a_2.y(receiver as HelpBottomSheet, HelpContent::class,(argument as ViewModelOwnerLambda))
        8 -> io.sentry.config.a_2.y(receiver as CameraConsentDialogFragment,OnboardingViewModel::class,(argument as ViewModelOwnerLambda))
        9 -> io.sentry.config.a_2.z(ConfigurationBuilder.scopeOf(receiver as ScannerDialog), (argument as ViewModelStoreFactory), CamoConnectionViewModel::class)
        10 -> io.sentry.config.a_2.y(receiver as ScannerDialog,PairingStateStore::class,(argument as ViewModelStoreFactory))
        11 -> io.sentry.config.a_2.z(ConfigurationBuilder.scopeOf(receiver as PairedStudiosFragment), (argument as StudiosViewModelStoreFactory), CamoConnectionViewModel::class)
        else -> io.sentry.config.a_2.y(receiver as PairedStudiosFragment,PairedStudioNamesLambda::class,(argument as StudiosViewModelStoreFactory))
    }
}
