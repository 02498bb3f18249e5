package app.connection2

import kotlinx.coroutines.CoroutineScope

/**
 * Lets a coroutine body written in Java (a SuspendLambda of arity 2) pass as a launch block in
 * Kotlin: Kotlin sees an implementing class as a suspend CoroutineScope.() -> Unit.
 */
interface ScopeCoroutine : suspend (CoroutineScope) -> Unit
