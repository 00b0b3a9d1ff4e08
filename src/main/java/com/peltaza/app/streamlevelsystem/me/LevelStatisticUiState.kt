/*
 * Two singleton screen states: default, or preloading a rewarded video.
 */
package com.peltaza.app.streamlevelsystem.me

sealed class LevelStatisticUiState() {
    object DefaultState : LevelStatisticUiState()

    object PreloadRewardedVideo : LevelStatisticUiState()

}
