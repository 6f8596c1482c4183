/*
 * Builds a mutable set whose members are held only by weak references.
 */
package com.torsarex.common.prefs

import java.util.Collections
import java.util.WeakHashMap

fun <T> WeakHashSet() = Collections.newSetFromMap(WeakHashMap<T, Boolean>())
