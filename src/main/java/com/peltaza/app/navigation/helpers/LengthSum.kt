/*
 * Returns a string's length plus two integers; joinPair sizes its builder with this.
 */
package com.peltaza.app.navigation.helpers

object LengthSum {

    @JvmStatic
    fun lengthSum(a: String, b: Int, c: Int): Int {
        return a.length + b + c
    }
}
