/*
 * Submit response with no body fields, so validate always succeeds.
 */
package com.peltaza.app.profileanswers.remote.reponse

import com.peltaza.app.common.data.BaseModel

class SubmitPrifileAnswerResponse : BaseModel() {

    override fun validate() = true
}
