package u3

import org.koin.dsl.module

val koinModule = module {
}
