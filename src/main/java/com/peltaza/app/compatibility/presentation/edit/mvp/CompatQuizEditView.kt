/*
 * Receives the presenter's filled adapter of section titles and questions, and error text that may
 * be null.
 */
package com.peltaza.app.compatibility.presentation.edit.mvp

import com.peltaza.app.compatibility.presentation.edit.ui.adapter.CompatQuizAnswersEditAdapter
import com.peltaza.app.viper.View

interface CompatQuizEditView : View {

    fun showQuestions(adapter: CompatQuizAnswersEditAdapter)

    fun showError(errorMessage: String?)

}
