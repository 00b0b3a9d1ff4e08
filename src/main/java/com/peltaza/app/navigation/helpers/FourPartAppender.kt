/*
 * Appends four strings in order to a builder the caller owns; a null appends as "null".
 */
package com.peltaza.app.navigation.helpers

object FourPartAppender {

    @JvmStatic
    fun appendFour(sb: StringBuilder, a: String?, b: String?, c: String?, d: String?) {
        sb.append(a)
        sb.append(b)
        sb.append(c)
        sb.append(d)
    }
}
