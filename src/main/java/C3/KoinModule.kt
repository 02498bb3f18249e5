package C3

import org.koin.dsl.module

val koinModule = module {
}
