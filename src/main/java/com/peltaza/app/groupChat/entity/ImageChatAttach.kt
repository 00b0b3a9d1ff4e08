/*
 * Image attachment with several URL sizes, an aspect defaulting to 1 and a loading flag.
 */
package com.peltaza.app.groupchat.entity

data class ImageChatAttach(
    val id: Long? = null,
    val aspect: Float? = 1f,
    val urlT: String? = null,
    val urlS: String? = null,
    val urlM: String? = null,
    val urlB: String? = null,
    val urlO: String? = null,
    val urlF: String? = null,
    val isLoading: Boolean? = false
) : ChatItemAttach() {
    /**
     * Returns the first non-null of urlM, urlO, urlB, urlS, urlT (only urlS set gives urlS),
     * falling back to an empty string.
     */
    val image: String
        get() {
            return urlM
                ?: urlO
                ?: urlB
                ?: urlS
                ?: urlT
                ?: ""
        }
}
