/*
 * Declares an empty Koin module, which registers no definitions.
 */
package e4

import org.koin.dsl.module

val koinModule = module {
}
