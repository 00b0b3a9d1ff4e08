/*
 * Two-state connectivity flag with exactly the values CONNECTED and DISCONNECTED.
 */
package com.peltaza.app.common.utils.network

enum class ConnectivityState { CONNECTED, DISCONNECTED }
