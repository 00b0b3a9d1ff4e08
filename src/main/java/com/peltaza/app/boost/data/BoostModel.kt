/*
 * Immutable boost screen data: target, current value, button caption, typed graph points and user
 * entries.
 */
package com.peltaza.app.boost.data

import com.peltaza.app.data.model.pojo.notificationcenter.Center

data class BoostModel(
    @JvmField val boostTo: Long,
    @JvmField val current: Int,
    @JvmField val buttonTitle: String,
    @JvmField val graphType: String,
    @JvmField val graph: List<GraphItemModel>,
    @JvmField val users: List<Center>,
)
