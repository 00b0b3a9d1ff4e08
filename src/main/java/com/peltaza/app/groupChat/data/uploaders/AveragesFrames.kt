/*
 * Averages a list of ints as a Double; an empty list gives NaN.
 */
package com.peltaza.app.groupchat.data.uploaders

object AveragesFrames : (List<Int>) -> Double {

    override fun invoke(wfArr: List<Int>): Double {
        return wfArr.average()
    }
}
