package u3

import app.studios.DiModule

// The paired-studio names view model.
val koinModule = DiModule.diModule
