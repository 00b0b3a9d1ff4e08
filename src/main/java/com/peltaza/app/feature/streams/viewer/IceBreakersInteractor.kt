/*
 * Decides from stored stream preferences whether icebreakers should be offered, and carries the
 * repository that the loading extension reads from.
 */
package com.peltaza.app.feature.streams.viewer

import com.peltaza.app.feature.icebreakers.StreamIcebreakersRepository
import com.peltaza.app.feature.streams.StreamPrefs

class IceBreakersInteractor(val api: StreamIcebreakersRepository) {

    fun icebreakersAvailable(): Boolean {

        // Both conditions must hold. The switch defaults to on, but with no stored maximum the
        // limit is 0, so 0 < 0 is false and nothing shows.
        return StreamPrefs.sharedPreferences.getBoolean("showIceBreakers", true) &&
                (StreamPrefs.sharedPreferences.getInt("commentsSendCount", 0) <
                        StreamPrefs.sharedPreferences.getInt("maxCommentsCountToShow", 0))
    }

}
