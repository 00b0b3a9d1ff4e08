/*
 * Lists the three repository variants, one for each qualifier the module binds.
 */
package com.peltaza.app.regflow.constructor.di

enum class RegflowRepositoryQualifier {

    REMOTE,

    STORED,

    MOCKED,
}
