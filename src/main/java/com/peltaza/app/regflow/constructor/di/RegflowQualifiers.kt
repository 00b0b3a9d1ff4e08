/*
 * Wraps each enum constant in a Koin qualifier, so the module and its callers pick repository
 * bindings through these shared values.
 */
package com.peltaza.app.regflow.constructor.di

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named

val RegflowStored: Qualifier = named<RegflowRepositoryQualifier>(RegflowRepositoryQualifier.STORED)
val RegflowRemote: Qualifier = named<RegflowRepositoryQualifier>(RegflowRepositoryQualifier.REMOTE)
val RegflowMocked: Qualifier = named<RegflowRepositoryQualifier>(RegflowRepositoryQualifier.MOCKED)
