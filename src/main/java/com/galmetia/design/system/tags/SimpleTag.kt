/*
 * Holds one tag's id, text, active flag and optional untyped leading and trailing content.
 */
package com.galmetia.design.system.tags

data class SimpleTag(
    val id: Long,
    val text: String,
    val active: Boolean,
    val leading: Any? = null,
    val trailing: Any? = null,
)
