/*
 * Thread item carrying a nullable promo image and a user name.
 */
package com.peltaza.app.data.model.pojo.thread

class GetReadStatusPromoThread(
    val imageToShow: String?,
    val userName: String
) : BaseThread()
