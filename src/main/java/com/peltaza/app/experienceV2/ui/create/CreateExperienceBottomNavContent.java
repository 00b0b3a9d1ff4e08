/*
 * A two-argument Compose callback that renders the fragment's bottom navigation for a captured
 * route, using the captured change flags instead of those passed in.
 */
package com.peltaza.app.experienceV2.ui.create;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class CreateExperienceBottomNavContent extends Lambda<Unit> implements Function2<Composer, Integer, Unit> {
    private final CreateExperienceFragmentV2 v;
    private final CreateExperienceNavigationRoute route;
    private final int changed;

    public CreateExperienceBottomNavContent(CreateExperienceFragmentV2 fragment, CreateExperienceNavigationRoute route, int changed) {
        super(2);
        this.v = fragment;
        this.route = route;
        this.changed = changed;
    }

    @Override
    public Unit invoke(Composer composer, Integer changedFlags) {
        // The incoming flags are ignored; the stored flags with their lowest bit set are passed
        // on.
        this.v.CreateExperienceBottomNavigation(this.route, composer, this.changed | 1);
        return Unit.INSTANCE;
    }
}
