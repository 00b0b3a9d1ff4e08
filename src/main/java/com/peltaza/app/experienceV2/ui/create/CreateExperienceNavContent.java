package com.peltaza.app.experienceV2.ui.create;

import androidx.compose.animation.AnimatedVisibilityKt;
import androidx.compose.animation.EnterExitTransitionKt;
import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.ExitTransition;
import androidx.compose.animation.core.AnimationSpecKt;
import androidx.compose.animation.core.EasingKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CreateExperienceNavContent extends Lambda<Unit> implements Function2<Composer, Integer, Unit> {
    private final State<CreateExpNavState> routeState;
    private final CreateExperienceFragmentV2 v;
    private final CreateExpNavState routeStateValue;

    public CreateExperienceNavContent(
        State<CreateExpNavState> routeState,
        CreateExperienceFragmentV2 fragment,
        CreateExpNavState routeStateValue
    ) {
        super(2);
        this.routeState = routeState;
        this.v = fragment;
        this.routeStateValue = routeStateValue;
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        // The content is skipped only when the composer allows skipping and the incoming flags
        // mark nothing as changed.
        if (((changed & 11) ^ 2) != 0 || !composer.getSkipping()) {
            boolean visible = false;
            Modifier modifier = null;
            // Enter and exit both fade over 300 ms with FastOutSlowIn easing and no delay.
            EnterTransition enter = EnterExitTransitionKt.fadeIn(
                    AnimationSpecKt.tween(300, 0, EasingKt.getFastOutSlowInEasing()), 0.0F);
            CreateExpNavState value = this.routeState.getValue();
            CreateExperienceNavigationRoute route;
            // The top navigation is shown only for routes that explicitly do not ignore it
            if (value != null && (route = value.getRoute()) != null) {
                // A null state, a null route or a null ignore flag all leave the top navigation
                // hidden. Only an explicit false shows it.
                visible = Intrinsics.areEqual(route.getIgnoreTopNavigation(), Boolean.FALSE);
            }
            ExitTransition exit = EnterExitTransitionKt.fadeOut(
                    AnimationSpecKt.tween(300, 0, EasingKt.getFastOutSlowInEasing()), 0.0F);
            int changedFlags = 200064;
            // The top-navigation content is built from the state captured at construction, while
            // visibility follows the current routeState value.
            ComposableLambda content = ComposableLambdaKt.composableLambda(composer, -819890166, true, new CreateExperienceTopNavContent(this.v, this.routeStateValue));
            int defaultFlags = 18;
            AnimatedVisibilityKt.AnimatedVisibility(visible, modifier, enter, exit, null, content, composer, changedFlags, defaultFlags);
        } else {
            // Skipping must still close the group so the composer's structure stays balanced.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
