/*
 * A plain Exception subclass whose only data is its message.
 */
package com.peltaza.app.presentation.ui.fragments.store.exception

class PremiumStoreException(message: String) : Exception(message)
