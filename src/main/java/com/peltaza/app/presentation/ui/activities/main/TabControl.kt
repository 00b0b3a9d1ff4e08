/*
 * Maps each main-screen tab to its button's view id and keeps a settable sub-tab number per tab.
 */
package com.peltaza.app.presentation.ui.activities.main

import com.peltaza.app.R

enum class TabControl {
    FINDER {
        override val tabId: Int get() = R.id.btnTabFinder
    },
    MESSAGES {
        override val tabId: Int get() = R.id.btnTabDialogs
    },
    VIDEOS {
        override val tabId: Int get() = R.id.btnTabStory
    },
    NOTIFICATION {
        override val tabId: Int get() = R.id.btnTabNotifications
    },
    ME {
        override val tabId: Int get() = R.id.btnTabMe
    };

    /**
     * Enum constants are singletons, so this value is shared app-wide; it starts at -1.
     */
    @JvmField
    var subTab: Int = -1

    abstract val tabId: Int
}
