/*
 * Parses an upsale using only the shared response fields.
 */
package com.peltaza.app.kasha.data.remote

import androidx.annotation.Keep

@Keep
class KashaUpsale : GeneralKashaResponse()
