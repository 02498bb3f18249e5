/*
 * Registers the paired-studio names view model, built with an injected loader.
 */
package app.studios

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object DiModule {
    val diModule = module {
        viewModel { PairedStudioNamesLambda(get()) }
    }
}
