/*
 * Resolves string keys to Material icons through one LRU cache, so repeated lookups skip the key
 * match.
 */
package com.galmetia.design.system.icons

import android.util.LruCache
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Person
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Отображение строковых ключей в библиотечные иконки Compose с кэшированием.
 */
object IconMapper {
    /**
     * Holds at most 25 keys and evicts the least recently used entry when full.
     */
    @JvmField
    val cache = LruCache<String, ImageVector>(25)

    /**
     * On a cache miss, unknown keys such as "foo" resolve to the Person icon and are cached under
     * that key too.
     */
    @JvmStatic
    fun get(key: String): ImageVector =
        cache[key] ?: when (key) {
            "check"       -> Icons.Default.Check
            "arrowLeft"   -> Icons.Default.ArrowBack
            "arrowRight"  -> Icons.Default.ArrowForward
            else          -> Icons.Default.Person // fallback
        }.also { cache.put(key, it) }
}
