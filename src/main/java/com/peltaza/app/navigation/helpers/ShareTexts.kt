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
        // A new task is required when the context is not an Activity.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(shareIntent)
    }

    @JvmStatic
    fun joinPair(str1: String, str2: String?): String {
        // Capacity is str1 length + 1 for the colon + str2 length, with null counted as "null";
        // for example "ab", "cde" gives 6 and "ab:cde".
        val length = str2.toString().length
        return ThreePartAppender.appendThree(
            StringBuilder(LengthSum.lengthSum(str1, 1, length)), str1, ":", str2
        )
    }

    @JvmStatic
    fun joinTriple(str1: String, str2: String?, str3: String?): String = buildString {
        // Produces "a:b:c", with a null part written as "null".
        FourPartAppender.appendFour(this, str1, ":", str2, ":")
        append(str3)
    }
}
