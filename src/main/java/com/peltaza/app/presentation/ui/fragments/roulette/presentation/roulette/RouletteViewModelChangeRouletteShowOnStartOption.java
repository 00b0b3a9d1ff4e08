/*
 * Packages the show-on-start decision as a suspendable block with a CoroutineScope receiver.
 * invoke makes a fresh copy through create and runs invokeSuspend once, which branches on show the
 * same way RouletteViewModel.onSwitchCheckedChanged does and returns Unit. The body never
 * suspends, so a single call finishes it.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

// Enabling the option applies it right away; disabling it asks the user for confirmation first.
public final class RouletteViewModelChangeRouletteShowOnStartOption extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean show;
    public final RouletteViewModel model;

    public RouletteViewModelChangeRouletteShowOnStartOption(boolean show, RouletteViewModel model,
            Continuation<? super RouletteViewModelChangeRouletteShowOnStartOption> continuation) {
        // Arity 2 matches Function2: the scope and the continuation.
        super(2, (Continuation) continuation);
        this.show = show;
        this.model = model;
    }

    @Override
    public final Object invokeSuspend(Object param1) {
        // Rethrows if the coroutine was resumed with a failed Result, before any work starts.
        ResultKt.throwOnFailure(param1);
        if (show) {
            // setShowRouletteSetting starts its own IO coroutine, so this returns without waiting
            // for the repository.
            this.model.setShowRouletteSetting(true);
        } else
            this.model.getEventEmitter().postValue(RouletteViewModel.Event.ShowSettingConfirmationDialog.INSTANCE);


        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object param1, Continuation<?> completion) {
        // Each invocation gets its own instance carrying the same show and model but bound to the
        // given completion.
        RouletteViewModelChangeRouletteShowOnStartOption RouletteViewModelChangeRouletteShowOnStartOption1 = new RouletteViewModelChangeRouletteShowOnStartOption(show, model, (Continuation) completion);
        return (Continuation<Unit>) (Continuation) RouletteViewModelChangeRouletteShowOnStartOption1;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // A scope that is not a CoroutineScope fails the cast; Unit is the initial resume value
        // handed to invokeSuspend.
        return ((RouletteViewModelChangeRouletteShowOnStartOption) this.create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }



}
