/*
 * Lets the result presenter hand a finished model to its view.
 */
package com.peltaza.app.compatibility.presentation.result.mvp

import com.peltaza.app.compatibility.data.CompatQuizResultModel
import com.peltaza.app.viper.View

interface CompatQuizResultView : View {

    fun showResult(model: CompatQuizResultModel)
}
