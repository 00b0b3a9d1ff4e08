/*
 * Builds the quiz API service for Koin from the Retrofit instance registered under the
 * BaseRetrofit qualifier.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.compatibility.domain.CompatibilityQuizApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object QuizApiServiceDefinition : Function2<Scope, ParametersHolder, CompatibilityQuizApiService> {
  /**
   * Params are unused, and quizModule registers this as a factory, so each resolution makes a
   * fresh Retrofit proxy.
   */
  override fun invoke(
    scope: Scope,
    params: ParametersHolder,
  ): CompatibilityQuizApiService = scope.get<Retrofit>(BaseRetrofit).create(CompatibilityQuizApiService::class.java)}
