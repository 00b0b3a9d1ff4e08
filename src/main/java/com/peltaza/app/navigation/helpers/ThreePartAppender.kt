/*
 * Appends three strings and returns the builder's full text, including anything already in it.
 */
package com.peltaza.app.navigation.helpers

object ThreePartAppender {

    @JvmStatic
    fun appendThree(sb: StringBuilder, a: String?, b: String?, c: String?): String {
        sb.append(a)
        sb.append(b)
        sb.append(c)
        return sb.toString()
    }
}
