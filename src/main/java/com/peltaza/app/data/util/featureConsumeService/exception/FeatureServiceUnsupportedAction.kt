/*
 * Exception whose message names an action class and a FeatureService class, using each class's
 * simple Java name in brackets.
 */
package com.peltaza.app.data.util.featureConsumeService.exception

import com.peltaza.app.data.util.featureConsumeService.FeatureService
import kotlin.reflect.KClass

class FeatureServiceUnsupportedAction(
    action: KClass<*>, service: KClass<out FeatureService<*, *>>
) : FeatureServiceException(
    errorMessage = "Unsupported action [${action.java.simpleName}] in service [${service.java.simpleName}]"
)
