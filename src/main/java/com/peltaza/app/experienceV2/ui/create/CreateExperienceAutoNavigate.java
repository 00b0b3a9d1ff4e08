/*
 * A no-argument Kotlin callback that tells the fragment's view model to auto-navigate, passing
 * false.
 */
package com.peltaza.app.experienceV2.ui.create;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CreateExperienceAutoNavigate extends Lambda<Unit> implements Function0<Unit> {
    private final CreateExperienceFragmentV2 v;

    public CreateExperienceAutoNavigate(CreateExperienceFragmentV2 fragment) {
        // Arity zero matches Function0, which takes no arguments.
        super(0);
        this.v = fragment;
    }

    @Override
    public Unit invoke() {
        this.v.getViewModel().autoNavigate(false);
        return Unit.INSTANCE;
    }
}
