package r3

import android.content.Context
import app.logging.FileLogger
import device.DeviceUidProvider
import org.koin.dsl.module
import settings.SettingsStore

val koinModule = module {
    // For package "a.b" this opens "a.b_preferences".
    single { get<Context>().let { ctx -> ctx.getSharedPreferences("${ctx.packageName}_preferences", Context.MODE_PRIVATE) } }
    single { SettingsStore(get()) }
    single { DeviceUidProvider(get(), get()) }
    single { FileLogger(get(), get()) }
}
