package com.peltaza.app.presentation.di.koin

import com.peltaza.app.auth.AuthModuleRegistration
import com.peltaza.app.badge.R
import com.peltaza.app.compatibility.domain.CompatibilityQuizApiService
import com.peltaza.app.compatibility.presentation.edit.mvp.CompatQuizEditPresenter
import com.peltaza.app.compatibility.presentation.quiz.mvp.CompatQuizPresenter
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope

// Registers the quiz API service and both quiz presenters as root-scope factories.
object QuizModuleBlock : Function1<Module, Unit> {
  /**
   * All three definitions share the root scope qualifier and carry no qualifier, so each is keyed
   * by its primary type alone.
   */
  override fun invoke(module: Module) {
    val rootScopeQualifier: StringQualifier = ScopeRegistry.rootScopeQualifier
    run {
      val definition: Function2<Scope, ParametersHolder, CompatibilityQuizApiService> = QuizApiServiceDefinition
      // Kind.Factory makes Koin build a new instance on every resolution, so no instance is shared
      // between callers.
      val beanDefinition: BeanDefinition<CompatibilityQuizApiService> = BeanDefinition(
          scopeQualifier = rootScopeQualifier,
          primaryType = CompatibilityQuizApiService::class,
          qualifier = null,
          definition = definition,
          kind = Kind.Factory,
          secondaryTypes = emptyList(),
      )
      // The index key is built from the primary type, a null qualifier and the root scope
      // qualifier, matching the definition's own fields. With no secondary types, only the exact
      // primary type resolves.
      AuthModuleRegistration.registerFactory(beanDefinition, module, R.drawable.indexKey(beanDefinition.primaryType, null, rootScopeQualifier), false)
    }
    run {
      val definition: Function2<Scope, ParametersHolder, CompatQuizPresenter> = QuizPresenterDefinition
      val beanDefinition: BeanDefinition<CompatQuizPresenter> = BeanDefinition(
          scopeQualifier = rootScopeQualifier,
          primaryType = CompatQuizPresenter::class,
          qualifier = null,
          definition = definition,
          kind = Kind.Factory,
          secondaryTypes = emptyList(),
      )
      AuthModuleRegistration.registerFactory(beanDefinition, module, R.drawable.indexKey(beanDefinition.primaryType, null, rootScopeQualifier), false)
    }
    run {
      val definition: Function2<Scope, ParametersHolder, CompatQuizEditPresenter> = QuizEditPresenterDefinition
      val beanDefinition: BeanDefinition<CompatQuizEditPresenter> = BeanDefinition(
          scopeQualifier = rootScopeQualifier,
          primaryType = CompatQuizEditPresenter::class,
          qualifier = null,
          definition = definition,
          kind = Kind.Factory,
          secondaryTypes = emptyList(),
      )
      AuthModuleRegistration.registerFactory(beanDefinition, module, R.drawable.indexKey(beanDefinition.primaryType, null, rootScopeQualifier), false)
    }
  }
}
