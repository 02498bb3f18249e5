package L3

import org.koin.dsl.module

val koinModule = module {
}
