/*
 * Exposes three platform API calls as top-level functions, each returning its result directly.
 */
package okio

import android.util.CloseGuard
import java.util.concurrent.CompletableFuture

fun createCloseGuard(): CloseGuard = CloseGuard()

/**
 * The indexing calls ClassValue.get, which computes and stores the class's value on first lookup.
 */
fun getCachedValue(cache: ClassValue<*>, clazz: Class<*>): Any? = cache[clazz]

fun createCompletableFuture(): CompletableFuture<Any?> = CompletableFuture<Any?>()
