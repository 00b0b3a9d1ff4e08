/*
 * Holds a funnel response, exposed as a plain field to Java callers.
 */
package com.peltaza.app.presentation.ui.activities.main

import com.peltaza.app.data.model.pojo.funnel.FunnelResponse

class TabScreenResolver(@JvmField val funnelResponse: FunnelResponse)
