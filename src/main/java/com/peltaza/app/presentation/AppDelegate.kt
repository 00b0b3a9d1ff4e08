package com.peltaza.app.presentation

import androidx.appcompat.app.AppCompatDelegate
import com.squareup.otto.Bus

interface AppDelegate {
    companion object {
        fun isStage() = "stage" == "prod" || "prod" == "dev"

        /**
         * Must be assigned before first read, or access throws.
         */
        lateinit var bus: Bus

        // static initializer: allow vector drawables to be loaded from resources
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        val defaultAppName = if (isStage()) "kaktus" else "frenzi"
    }
}
