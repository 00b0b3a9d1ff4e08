/*
 * Empty abstract base type shared by all the filling models.
 */
package com.peltaza.app.filling.data.model

import androidx.annotation.Keep

@Keep
abstract class FillingModel
