/*
 * Wraps Compose runtime state helpers that turn flows into state, create mutable and derived
 * state, keep a value current across recompositions, and scope derived-state observers. The
 * composable helpers share one pattern. They read the composer's remembered slot, create a state
 * when the slot is Empty on first composition, and reuse it afterwards. Each start group is closed
 * by a matching end group in reverse order. The StateFlow overload of collectAsState hands off to
 * the Flow overload and uses the flow's current value as the start.
 * observeDerivedStateRecalculations swaps a thread-local observer list and puts the previous list
 * back on both exit paths.
 */
package com.peltaza.app.randomtalk;

import androidx.compose.runtime.ActualAndroid_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.DerivedSnapshotState;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ParcelableSnapshotMutableState;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt__DerivedStateKt;
import androidx.compose.runtime.SnapshotStateKt__ProduceStateKt$produceState$3;
import androidx.compose.runtime.SnapshotStateKt__SnapshotFlowKt$collectAsState$1;
import androidx.compose.runtime.SnapshotStateKt__SnapshotFlowKt$snapshotFlow$1;
import androidx.compose.runtime.SnapshotThreadLocal;
import androidx.compose.runtime.State;
import androidx.compose.runtime.StructuralEqualityPolicy;
import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentList;
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.SmallPersistentVector;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.SafeFlow;
import kotlinx.coroutines.flow.StateFlow;

public class R$id {
    // Collects the flow into a remembered state, starting from the initial value.
    public static final <T extends R, R> State<R> collectAsState(Flow<? extends T> flow, R initial, CoroutineContext context,
            Composer composer, int changed, int defaultsMask) {
        Intrinsics.checkNotNullParameter(flow, "<this>");
        // Opens the outer of three nested groups, which are closed by the three
        // endReplaceableGroup calls below. An unmatched start or end would corrupt the composer's
        // group structure.
        composer.startReplaceableGroup(2062127072);
        Function3 removeCurrentGroupInstance = ComposerKt.removeCurrentGroupInstance;
        // Bit 2 marks the context as defaulted. For example, defaultsMask 2 replaces any passed
        // context with EmptyCoroutineContext, while the StateFlow overload passes 0 and keeps its
        // own context.
        if ((defaultsMask & 2) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        SnapshotStateKt__SnapshotFlowKt$collectAsState$1 producer = new SnapshotStateKt__SnapshotFlowKt$collectAsState$1(context,
                (Flow) flow, null);
        composer.startReplaceableGroup(-1870531010);
        composer.startReplaceableGroup(-3687241);
        Object remembered = composer.rememberedValue();
        int composerInit = Composer.$r8$clinit;
        // Empty only on the first composition. After that the stored state is reused, so a
        // different initial value on a later call is ignored.
        if (remembered == Composer.Companion.Empty) {
            // With defaultsMask 2, mutableStateOf$default picks structural equality, so writing an
            // equal value does not count as a change.
            remembered = mutableStateOf$default(initial, null, 2, null);
            composer.updateRememberedValue(remembered);
        }
        composer.endReplaceableGroup();
        MutableState state = (MutableState) remembered;
        // Keyed on flow and context, so the producer coroutine that fills state restarts only when
        // one of them changes, not on every recomposition.
        EffectsKt.LaunchedEffect(flow, context, new SnapshotStateKt__ProduceStateKt$produceState$3(producer, state, null),
                composer);
        composer.endReplaceableGroup();
        composer.endReplaceableGroup();
        return state;
    }

    public static final <T> State<T> derivedStateOf(Function0<? extends T> calculation) {
        SnapshotThreadLocal derivedStateObservers = SnapshotStateKt__DerivedStateKt.derivedStateObservers;
        Intrinsics.checkNotNullParameter(calculation, "calculation");
        // Only wraps the calculation. Nothing is computed until the returned state is read.
        return new DerivedSnapshotState<>(calculation);
    }

    public static final <T> MutableState<T> mutableStateOf(T value, SnapshotMutationPolicy<T> policy) {
        Intrinsics.checkNotNullParameter(policy, "policy");
        Lazy frameClock = ActualAndroid_androidKt.DefaultMonotonicFrameClock$delegate;
        Intrinsics.checkNotNullParameter(policy, "policy");
        return new ParcelableSnapshotMutableState<>(value, policy);
    }

    public static MutableState mutableStateOf$default(Object value, SnapshotMutationPolicy policy, int defaultsMask, Object unused) {
        // Only bit 2 of defaultsMask chooses the policy, and the policy argument is not read. With
        // the bit set, as in both callers here, structural equality is used. Without it, null
        // reaches the non-null check in mutableStateOf and throws.
        return mutableStateOf(value, (defaultsMask & 2) != 0 ? StructuralEqualityPolicy.INSTANCE : null);
    }

    // Registers the start/done observers while the block runs, then restores the previous observers.
    public static final <R> void observeDerivedStateRecalculations(Function1<? super State<?>, Unit> start,
            Function1<? super State<?>, Unit> done, Function0<? extends R> block) {
        SnapshotThreadLocal derivedStateObservers = SnapshotStateKt__DerivedStateKt.derivedStateObservers;
        SnapshotThreadLocal observers = SnapshotStateKt__DerivedStateKt.derivedStateObservers;
        // Captured before the try so that both the normal and the throwing path can restore
        // exactly this list.
        PersistentList previous = (PersistentList) observers.get();
        try {
            PersistentList current = (PersistentList) observers.get();
            // A null list means no observers have been set on this thread yet, so the new pair is
            // added to an empty vector.
            if (current == null) {
                SmallPersistentVector.Companion companion = SmallPersistentVector.Companion;
                current = SmallPersistentVector.EMPTY;
            }
            // Appends rather than replaces, so nested calls stack up. An outer call with A gives
            // [A], an inner call with B gives [A, B], and the inner exit restores [A].
            observers.set(current.add_3(new Pair<>(start, done)));
            block.invoke();
        } catch (Throwable e) {
            SnapshotStateKt__DerivedStateKt.derivedStateObservers.set(previous);
            throw e;
        }
        // The block's result is discarded, because this method returns nothing.
        observers.set(previous);
    }

    public static final <T> State<T> rememberUpdatedState(T newValue, Composer composer, int changed) {
        composer.startReplaceableGroup(-1519466435);
        Function3 removeCurrentGroupInstance = ComposerKt.removeCurrentGroupInstance;
        composer.startReplaceableGroup(-3687241);
        Object remembered = composer.rememberedValue();
        int composerInit = Composer.$r8$clinit;
        // First composition creates the state holding newValue. Later compositions find it and
        // only update it.
        if (remembered == Composer.Companion.Empty) {
            remembered = mutableStateOf$default(newValue, null, 2, null);
            composer.updateRememberedValue(remembered);
        }
        composer.endReplaceableGroup();
        MutableState state = (MutableState) remembered;
        // Writes on every call, so readers always see the latest value. For example, composing
        // with 1 and then with 5 creates the state with 1 and then sets it to 5.
        state.setValue(newValue);
        composer.endReplaceableGroup();
        return state;
    }

    public static final <T> Flow<T> snapshotFlow(Function0<? extends T> calculation) {
        SnapshotStateKt__SnapshotFlowKt$snapshotFlow$1 block = new SnapshotStateKt__SnapshotFlowKt$snapshotFlow$1((Function0) calculation,
                null);
        // The flow is cold, so the calculation runs only when a collector collects it.
        return new SafeFlow<>(block);
    }

    public static final <T> State<T> collectAsState(StateFlow<? extends T> flow, CoroutineContext context,
            Composer composer, int changed, int defaultsMask) {
        Intrinsics.checkNotNullParameter(flow, "<this>");
        composer.startReplaceableGroup(2062126548);
        Function3 removeCurrentGroupInstance = ComposerKt.removeCurrentGroupInstance;
        // Unlike the Flow overload, here bit 1 marks the context as defaulted.
        CoroutineContext collectContext = (defaultsMask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context;
        // flow.getValue() seeds the state only on first composition, because the Flow overload
        // reuses its remembered state afterwards. defaultsMask 0 keeps collectContext as passed.
        State state = collectAsState(flow, flow.getValue(), collectContext, composer, 520, 0);
        composer.endReplaceableGroup();
        return state;
    }
}
