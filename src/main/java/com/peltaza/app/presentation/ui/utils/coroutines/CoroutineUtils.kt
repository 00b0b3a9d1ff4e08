package com.peltaza.app.presentation.ui.utils.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/**
 * Создает одноразовый [CoroutineScope].
 *
 * Работает как [com.peltaza.app.presentation.ui.utils.coroutines.oneTimeCoroutineScope],
 * но позволяет получить доступ к новому scope сразу после
 * его инициализации.
 *
 * @param context контекст, с которым будет инициализован создаваемый scope.
 * @param init блок кода, который выполнится после инициализации scope, позволяя
 * получить к нему доступ.
 * @return созданный scope
 */
fun oneTimeCoroutineScope(
    context: CoroutineContext = Dispatchers.Main.immediate,
    init: CoroutineScope.() -> Unit
): CoroutineScope = CoroutineScope(context + Job()).apply(init)

/**
 * Создает одноразовый [CoroutineScope].
 *
 * Scope можно отменить, вызвав [CoroutineScope.cancel].
 *
 * @param context стартовый контекст, с которым создается scope.
 * @return созданный scope.
 */
fun oneTimeCoroutineScope(
    context: CoroutineContext = Dispatchers.Main.immediate
): CoroutineScope = oneTimeCoroutineScope(context) {}
