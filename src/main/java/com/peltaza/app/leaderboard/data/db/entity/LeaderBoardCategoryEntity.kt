/*
 * Room entity for one user's score in one leaderboard category and user type; the composite key
 * allows one row per user, category and user type. The nested enums carry request codes and
 * display strings and are stored by ordinal through LeaderBoardConverter.
 */
package com.peltaza.app.leaderboard.data.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

@Keep
@Entity(
    tableName = "leader_user_categories",
    primaryKeys = ["user_id", "category_id", "user_type_id"]
)
data class LeaderBoardCategoryEntity(
    @ColumnInfo(name = "user_id") val userId: Long,
    @ColumnInfo(name = "score") val score: Long,
    @ColumnInfo(name = "index") val index: Long?=null,
    @ColumnInfo(name = "category_id") val category: Category,
    @ColumnInfo(name = "user_type_id") val userType: UserType,
    @ColumnInfo(name = "chat_button") val chatButton: Boolean,
) {

    @Keep
    enum class UserType(val requestType: Int, val section: String) {
        STREAMERS(1, "streamers"), VIEWERS(2, "gifters"), VERSUS(-1, ""), PROFILE(-1, "")
    }

    @Keep
    enum class Category(val requestType: Int, val page: String, val ctx: String, val source: String) {
        ALL_TIME(1, "All-Time", "pageview_LiveStreamSectionLeaderboard", "leaderboard_all_time"),
        WEEKLY(2, "This week", "pageview_LiveStreamSectionLeaderboard", "leaderboard_weekly"),
        DAILY(3, "Today", "pageview_LiveStreamSectionLeaderboard", "leaderboard_daily"),
        TOP_GIFTERS(4,"Gifters","pageview_LiveStreamSectionLeaderboard","contest_top_gifters"),
        /**
         * requestType repeats across constants, such as 1 for both ALL_TIME and FOLLOWERS, so it
         * does not identify a Category; storage uses the ordinal.
         */
        FOLLOWERS(1,"Followers","pageview_Followers", "followers"),
        FOLLOWING(2, "Following", "pageview_Following", "following"),
        ALL_GIFTERS(3, "Gifters", "pageview_Gifters", "gifters")
    }
}
