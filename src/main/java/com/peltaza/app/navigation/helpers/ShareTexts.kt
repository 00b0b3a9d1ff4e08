/*
 * Opens the system share chooser for plain text, and builds colon-separated keys from two or three
 * strings. The chooser gets FLAG_ACTIVITY_NEW_TASK so that it can also start from a context that
 * is not an activity.
 */
package com.peltaza.app.navigation.helpers

import android.content.Context
import android.content.Intent

object ShareTexts {
    @JvmStatic
    fun shareText(context: Context, textToShare: String) {
        val sendIntent = Intent()
        sendIntent.setAction("android.intent.action.SEND")
        sendIntent.putExtra("android.intent.extra.TEXT", textToShare)
        sendIntent.setType("text/plain")
        val shareIntent = Intent.createChooser(sendIntent, "Share with: ")
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(shareIntent)
    }

    @JvmStatic
    fun joinPair(first: String, second: String?): String {
        // Capacity is first length + 1 for the colon + second length, with null counted as "null";
        // for example "ab", "cde" gives 6 and "ab:cde".
        val length = second.toString().length
        return ThreePartAppender.appendThree(
            StringBuilder(LengthSum.lengthSum(first, 1, length)), first, ":", second
        )
    }

    /**
     * A null second or third part shows as "null", for example "a", null, "c" gives "a:null:c".
     */
    @JvmStatic
    fun joinTriple(first: String, second: String?, third: String?): String = buildString {
        FourPartAppender.appendFour(this, first, ":", second, ":")
        append(third)
    }
}
