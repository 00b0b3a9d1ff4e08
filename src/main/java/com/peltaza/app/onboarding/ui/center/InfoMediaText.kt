/*
 * Pairs a media URL with an InfoText and gives the pair value semantics. Two instances are equal
 * when both fields are equal, and the hash combines the same two fields so it agrees with equals.
 */
package com.peltaza.app.onboarding.ui.center

class InfoMediaText(val mediaUrl: String, val infoText: InfoText) {

    /**
     * The infoText comparison relies on InfoText's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InfoMediaText) return false

        if (mediaUrl != other.mediaUrl) return false
        if (infoText != other.infoText) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mediaUrl.hashCode()
        result = 31 * result + infoText.hashCode()
        return result
    }

    override fun toString(): String {
        return "InfoMediaText(" +
                "mediaUrl=$mediaUrl, " +
                "infoText=$infoText)"
    }
}
