/*
 * Fills a WorkManager Data builder with a publish event and the held JSON string under fixed keys.
 */
package com.peltaza.app.presentation.ui.activities.thread

import androidx.work.Data

internal class PublishEventDataAction(private val data: String) : Function1<Data.Builder, Unit> {
    override operator fun invoke(builder: Data.Builder) {
        builder.putString("event", "publish").putString("json", this@PublishEventDataAction.data)
    }
}
