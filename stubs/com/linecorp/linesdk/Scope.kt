// Part of the LINE SDK stand-in (see auth/LineLoginApi.kt): a permission asked for at login.
package com.linecorp.linesdk

class Scope private constructor(val code: String) {
    companion object {
        @JvmField
        val PROFILE = Scope("profile")
    }
}
