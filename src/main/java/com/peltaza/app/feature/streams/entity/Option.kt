/*
 * Fixed set of stream actions, each pairing a label and an icon resource with a highlight flag for
 * display.
 */
package com.peltaza.app.feature.streams.entity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.peltaza.app.R

/**
 * Only the report and kick entries set highlight to true, and three entries share the same report
 * icon.
 */
enum class Option(
    @StringRes val textRes: Int,
    @DrawableRes val iconRes: Int,
    val highlight: Boolean,
) {
    OPEN_PROFILE(R.string.stream_action_open, R.drawable.ic_account_circle_24, false),
    REPORT_COMMENT(R.string.stream_action_report_comment, R.drawable.ic_report_24, true),
    MUTE(R.string.stream_action_mute, R.drawable.ic_volume_off, false),
    UNMUTE(R.string.stream_action_unmute, R.drawable.ic_volume_on, false),
    REPORT_DELETE_COMMENT(R.string.stream_action_report_delete_comment, R.drawable.ic_report_24, true),
    KICK_OUT(R.string.stream_action_kick, R.drawable.ic_remove_circle_24, true),
    REPORT_STREAM(R.string.common_report, R.drawable.ic_report_24, true),
}
