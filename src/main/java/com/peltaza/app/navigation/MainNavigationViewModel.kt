package com.peltaza.app.navigation

import com.peltaza.app.common.SingleLiveEvent

/**
 * Top-level, so a single instance is shared by every caller in the process.
 */
val navigationLiveData = SingleLiveEvent<MainNavigationEvents>()
