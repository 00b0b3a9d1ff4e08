package com.peltaza.app.common.utils.network

import android.content.Context
import android.net.ConnectivityManager

object Connectivity {

    /**
     * True when the active network is connected; false without a network or without a
     * ConnectivityManager.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
