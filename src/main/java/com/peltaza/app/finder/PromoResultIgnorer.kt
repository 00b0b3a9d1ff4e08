/*
 * A callback that accepts any Result and does nothing with it.
 */
package com.peltaza.app.finder

import com.peltaza.app.common.data.Result

object PromoResultIgnorer : Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        //ignore
    }
}
