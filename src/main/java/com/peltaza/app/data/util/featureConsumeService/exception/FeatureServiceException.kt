/*
 * Abstract Exception base that only forwards its message string to Exception.
 */
package com.peltaza.app.data.util.featureConsumeService.exception

abstract class FeatureServiceException(
    errorMessage: String
) : Exception(errorMessage)
