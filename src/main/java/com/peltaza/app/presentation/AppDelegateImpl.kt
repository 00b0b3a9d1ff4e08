/*
 * Concrete delegate that adds nothing to BaseAppDelegateImpl's behaviour.
 */
package com.peltaza.app.presentation

class AppDelegateImpl : BaseAppDelegateImpl()
