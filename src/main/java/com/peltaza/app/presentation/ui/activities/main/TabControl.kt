package com.peltaza.app.presentation.ui.activities.main

import com.peltaza.app.R

enum class TabControl {
    FINDER {
        override fun getTabId(): Int = R.id.btnTabFinder
    },
    MESSAGES {
        override fun getTabId(): Int = R.id.btnTabDialogs
    },
    VIDEOS {
        override fun getTabId(): Int = R.id.btnTabStory
    },
    NOTIFICATION {
        override fun getTabId(): Int = R.id.btnTabNotifications
    },
    ME {
        override fun getTabId(): Int = R.id.btnTabMe
    };

    /**
     * Enum constants are singletons, so subTab is state shared by every caller; it starts at -1.
     */
    @JvmField
    var subTab: Int = -1

    abstract fun getTabId(): Int
}
