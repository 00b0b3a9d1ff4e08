package com.peltaza.app.presentation.di.koin

import com.peltaza.app.compatibility.domain.CompatibilityQuizApiService
import com.peltaza.app.compatibility.presentation.edit.mvp.CompatQuizEditPresenter
import com.peltaza.app.compatibility.presentation.quiz.mvp.CompatQuizPresenter
import org.koin.core.module.Module
import org.koin.dsl.module

// Registers the quiz API service and both quiz presenters as root-scope factories.
object QuizModuleBlock : Function1<Module, Unit> {
  /**
   * All three definitions carry no qualifier, so each is keyed by its primary type alone, and
   * Kind.Factory makes Koin build a new instance on every resolution.
   */
  override fun invoke(module: Module) {
    module.factory<CompatibilityQuizApiService>(definition = QuizApiServiceDefinition)
    module.factory<CompatQuizPresenter>(definition = QuizPresenterDefinition)
    module.factory<CompatQuizEditPresenter>(definition = QuizEditPresenterDefinition)
  }
}

val quizModule = module(moduleDeclaration = QuizModuleBlock)
