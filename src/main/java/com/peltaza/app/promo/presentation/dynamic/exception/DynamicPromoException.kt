/*
 * Plain Exception subclass that carries only a message.
 */
package com.peltaza.app.promo.presentation.dynamic.exception

class DynamicPromoException(message: String) : Exception(message)
