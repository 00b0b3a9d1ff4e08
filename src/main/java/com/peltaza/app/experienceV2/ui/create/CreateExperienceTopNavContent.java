package com.peltaza.app.experienceV2.ui.create;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

public final class CreateExperienceTopNavContent extends Lambda<Unit> implements Function3<AnimatedVisibilityScope, Composer, Integer, Unit> {
    private final CreateExperienceFragmentV2 v;
    private final CreateExpNavState routeStateValue;

    public CreateExperienceTopNavContent(CreateExperienceFragmentV2 fragment, CreateExpNavState routeStateValue) {
        super(3);
        this.v = fragment;
        this.routeStateValue = routeStateValue;
    }

    @Override
    public Unit invoke(AnimatedVisibilityScope scope, Composer composer, Integer changedFlags) {
        // The flags passed on are fixed and never depend on the changedFlags given to invoke.
        int changed = 64;
        CreateExpNavState state = this.routeStateValue;
        // A null navigation state becomes a null route.
        this.v.CreateExperienceTopNavigation(state == null ? null : state.getRoute(), composer, changed);
        return Unit.INSTANCE;
    }
}
