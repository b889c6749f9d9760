/*
 * Returns the first ServiceLoader implementation of a service. It yields null when none is
 * registered or loading throws.
 */
package com.fenvolin.common.service

import java.util.ServiceLoader
import kotlin.reflect.KClass

object ServiceLocator {
    fun <S : Any> loadService(serviceClass: KClass<S>): S? {
        return try {
            ServiceLoader.load(serviceClass.java).iterator().next()
        } catch (e: Exception) {
            null
        }
    }
}
