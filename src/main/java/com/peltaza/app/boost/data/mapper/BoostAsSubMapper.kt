/*
 * Turns boost server responses into the models behind the boost screen. mapHandyBoost is the main
 * path: it calls getHandyBoostState to choose Active, Available or Charging, calls getActivityInfo
 * for a time-of-day activity level, builds an optional performance block, and computes countdowns.
 * Every clock check adds AppServerDate.diff to local milliseconds, so the local clock is shifted
 * before it is compared with server timestamps, which the code treats as seconds. mapBundle and
 * mapBoostPerformance parse raw JsonObjects with the shared GsonProvider instance.
 */
package com.peltaza.app.boost.data.mapper

import com.peltaza.app.boost.data.BoostActivity
import com.peltaza.app.boost.data.BoostBundle
import com.peltaza.app.boost.data.BoostPerformance
import com.peltaza.app.boost.data.BoostState
import com.peltaza.app.boost.data.SubBoostScreen
import com.peltaza.app.boost.remote.response.UserHandyBoostResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.utils.AppServerDate
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.Calendar

object BoostAsSubMapper {

    val gson: Gson = GsonProvider.gson

    /**
     * Returns null only when the response carries no boost object. Missing active, endTs or nextTs
     * become false, 0 and 0. A boost with none of these fields therefore has nextTs 0, which lies
     * in the past, so it maps to Available.
     */
    fun mapHandyBoost(response: UserHandyBoostResponse): SubBoostScreen.HandyBoost? {
        val responseBoost = response.boost ?: return null
        val boostState = getHandyBoostState(
            active = responseBoost.active ?: false,
            endTs = responseBoost.endTs ?: 0L,
            nextTs = responseBoost.nextTs ?: 0L,
        )
        val title = response.title.orEmpty()
        val subtitle = response.subtitle.orEmpty()
        val buttonTitle = response.buttonTitle
        val buttonSubtitle = getActivityInfo(response.activity ?: emptyList())
        // Only the first stat of each type is used, and a stat counts as enabled only when its
        // count is above zero. The block becomes null unless at least one of views or likes is
        // present. mapBoostPerformance repeats this logic, so changes here should be made in both
        // places.
        val performance = response.performance?.let { responsePerformance ->
            val viewsStat = responsePerformance.stats?.firstOrNull { it.type == UserHandyBoostResponse.Performance.Stat.Type.Views }
            val viewsStatMap = viewsStat?.let { stats ->
                val count = stats.count ?: 0
                BoostPerformance.Views(
                    text = stats.info.orEmpty(),
                    count = count,
                    enabled = count > 0,
                )
            }

            val likesStat = responsePerformance.stats?.firstOrNull { it.type == UserHandyBoostResponse.Performance.Stat.Type.Likes }
            val likesStatMap = likesStat?.let { stats ->
                val count = stats.count ?: 0
                BoostPerformance.Likes(
                    text = stats.info.orEmpty(),
                    count = count,
                    enabled = count > 0,
                )
            }
            if (viewsStatMap != null || likesStatMap != null) {
                BoostPerformance(
                    title = responsePerformance.title.orEmpty(),
                    views = viewsStatMap,
                    likes = likesStatMap,
                )
            } else {
                null
            }
        }

        // Because this when is used as an expression, it must be exhaustive, so these branches
        // must cover every BoostState.
        return when (boostState) {
            BoostState.Available, BoostState.Charging -> {
                SubBoostScreen.HandyBoost.ChargingOrAvailable(
                    title = title,
                    subtitle = subtitle,
                    boostPerformance = performance,
                    boostState = boostState,
                    buttonTitle = buttonTitle,
                    boostActivity = buttonSubtitle,
                    buttonText = response.buttonTitle.orEmpty(),
                    buttonEnabled = boostState === BoostState.Available,
                    // Remaining time until the next boost (server-adjusted), with a 2 s margin
                    changingCountdownTime = if (boostState !== BoostState.Charging) null else {
                        // Example: nextTs 1,700,000 s becomes 1,700,000,000 ms. If the adjusted
                        // now is 1,699,995,000 ms, the result is 5,000 + 2,000 = 7,000 ms. Once
                        // the target has passed by more than the margin, maxOf clamps the value to
                        // 0.
                        maxOf((responseBoost.nextTs?.let { it * 1000L } ?: 0L) - (System.currentTimeMillis() + AppServerDate.diff) + 2000, 0L)
                    },
                )
            }

            BoostState.Active -> {
                val endTs = responseBoost.endTs ?: 0L
                val duration = responseBoost.duration ?: 0L
                SubBoostScreen.HandyBoost.Active(
                    title = title,
                    subtitle = subtitle,
                    boostPerformance = performance,
                    buttonTitle = buttonTitle,
                    boostActivity = buttonSubtitle,
                    boostState = boostState,
                    endTs = endTs,
                    duration = duration,
                    // Remaining time until the boost ends (server-adjusted), with a 2 s margin
                    countDownMillis = maxOf((responseBoost.endTs?.let { it * 1000L } ?: 0L) - (System.currentTimeMillis() + AppServerDate.diff) + 2000, 0L),
                )
            }
        }
    }

    /**
     * Converts the JsonObject back to a string so that Gson can bind it reflectively to
     * BoostBundle. Fields missing from the JSON are not set by Gson.
     */
    fun mapBundle(json: JsonObject): BoostBundle {
        return GsonProvider.gson.fromJson(json.toString(), BoostBundle::class.java)
    }

    /**
     * Returns null when Gson yields null, for example from a JSON null, or when neither a views
     * stat nor a likes stat is present.
     */
    fun mapBoostPerformance(json: JsonObject): BoostPerformance? {
        val result = GsonProvider.gson.fromJson(json.toString(), UserHandyBoostResponse.Performance::class.java)
        return result?.let {
            val viewsStat = it.stats?.firstOrNull { it.type == UserHandyBoostResponse.Performance.Stat.Type.Views }
            val viewsStatMap = viewsStat?.let { stats ->
                val count = stats.count ?: 0
                BoostPerformance.Views(
                    text = stats.info.orEmpty(),
                    count = count,
                    enabled = count > 0,
                )
            }

            val likesStat = it.stats?.firstOrNull { it.type == UserHandyBoostResponse.Performance.Stat.Type.Likes }
            val likesStatMap = likesStat?.let { stats ->
                val count = stats.count ?: 0
                BoostPerformance.Likes(
                    text = stats.info.orEmpty(),
                    count = count,
                    enabled = count > 0,
                )
            }
            if (viewsStatMap != null || likesStatMap != null) {
                BoostPerformance(
                    title = it.title.orEmpty(),
                    views = viewsStatMap,
                    likes = likesStatMap,
                )
            } else {
                null
            }
        }
    }

    /**
     * If any of LOW, AVERAGE or HIGH is missing, the result is LOW. Otherwise each range is
     * half-open, from inclusive and to exclusive, with null bounds read as 0, and the
     * earliest-starting range that contains the current local hour wins. Example: with LOW 0–8,
     * AVERAGE 8–18 and HIGH 18–24, hour 20 gives HIGH. If the ranges were LOW 0–8, AVERAGE 8–18
     * and HIGH 18–23, hour 23 would match none and fall back to AVERAGE. A wrapping range such as
     * 22–2 never matches.
     */
    fun getActivityInfo(activity: List<UserHandyBoostResponse.Activity>): BoostActivity {
        // Calendar.HOUR_OF_DAY is the 24-hour field, so hour is 0–23 in local time.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val low = activity.firstOrNull { it.type == UserHandyBoostResponse.Activity.Type.LOW }
        val avr = activity.firstOrNull { it.type == UserHandyBoostResponse.Activity.Type.AVERAGE }
        val high = activity.firstOrNull { it.type == UserHandyBoostResponse.Activity.Type.HIGH }
        if (low == null || avr == null || high == null) return BoostActivity.LOW
        return listOf(low, avr, high)
            .sortedBy { it.from }
            .firstOrNull { (it.from ?: 0) <= hour && hour < (it.to ?: 0) }
            ?.type
            ?.let {
                when (it) {
                    UserHandyBoostResponse.Activity.Type.LOW -> BoostActivity.LOW
                    UserHandyBoostResponse.Activity.Type.AVERAGE -> BoostActivity.AVERAGE
                    UserHandyBoostResponse.Activity.Type.HIGH -> BoostActivity.HIGH
                }
            }
            ?: BoostActivity.AVERAGE
    }

    /**
     * The current time is converted to whole seconds by integer division before comparison. Both
     * comparisons are strict: with active true and endTs equal to now, the boost is not Active; if
     * nextTs also equals now, the state is Charging.
     */
    fun getHandyBoostState(active: Boolean, endTs: Long, nextTs: Long): BoostState {
        val localAppServerTimeNow = (System.currentTimeMillis() + AppServerDate.diff) / 1000
        val endInFuture = localAppServerTimeNow < endTs
        val nextInPast = nextTs < localAppServerTimeNow
        return when {
            active && endInFuture -> BoostState.Active
            nextInPast -> BoostState.Available
            else -> BoostState.Charging
        }
    }
}
