/*
 * Qualifier plus enum: each injection site tags a CoroutineDispatcher with a LatteDispatchers
 * value, and the provider carrying the same tag supplies it.
 */
package com.braradex.core.common.dispatcher

import javax.inject.Qualifier

/**
 * Names which CoroutineDispatcher is injected.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
annotation class Dispatcher(val latteDispatcher: LatteDispatchers)

enum class LatteDispatchers {
    IO
}
