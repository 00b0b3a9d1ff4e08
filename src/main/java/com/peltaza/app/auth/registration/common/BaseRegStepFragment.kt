package com.peltaza.app.auth.registration.common

import com.peltaza.app.auth.domain.AuthTrackService
import com.peltaza.app.auth.registration.contract.RegStepController
import com.peltaza.app.auth.registration.data.RegScreenConfiguration
import com.peltaza.app.common.fragment.BatyaFragment
import org.koin.android.ext.android.inject

/**
 * Base of a registration step screen configured by a T, with the registration flow's tracking.
 */
abstract class BaseRegStepFragment<T : RegScreenConfiguration> : BatyaFragment(), RegStepController {

    val trackingService: AuthTrackService by inject()
}
