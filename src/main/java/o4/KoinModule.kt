/*
 * Declares a Koin module with no definitions, so loading it registers nothing.
 */
package o4

import org.koin.dsl.module

val koinModule = module {
}
