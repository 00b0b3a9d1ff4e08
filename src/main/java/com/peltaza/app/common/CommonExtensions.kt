package com.peltaza.app.common

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import com.google.android.gms.internal.ads.zzcx
import com.google.android.gms.internal.ads.zzeou
import com.google.android.gms.internal.ads.zzfdx
import com.google.android.gms.internal.ads.zzfek
import com.google.android.gms.internal.ads.zzfsm
import com.google.android.gms.internal.ads.zzfsn
import java.util.Collections
import java.util.concurrent.Callable
import kotlin.math.max

/**
 * Always returns null, after logging a NullPointerException that names the field.
 */
inline fun <T> nullOfFail(it: String?): T? {
    AnalyticsLogger.logException(NullPointerException("Except not Null for field $it"))
    return null
}

/**
 * Changes the passed list by inserting first an animator that animates from 0 to 0 and runs for
 * the longest startDelay plus duration. For example, children at 100+300 ms and 0+500 ms give 500
 * ms.
 */
fun AnimatorSet.playTogether(list: MutableList<Animator>) {
    var playTime = 0L
    list.forEach {
        playTime = max(playTime, it.startDelay + it.duration)
    }

    // Placeholder animator that keeps the set running for the longest child
    val emptyAnimator = ValueAnimator.ofInt(0, 0)
    emptyAnimator.duration = playTime

    list.add(0, emptyAnimator)
    this.playTogether(list)
}

fun <O> zzfsm<O>.wrapFuture(input: Any?, inAtomicCfg: zzfek): zzcx {
    return zzcx(inAtomicCfg, input, zzfek.zza, Collections.emptyList(), this)
}

fun <O> Callable<O>.wrapCallable(
    msuFactory: zzfsn,
    input: Any?,
    inAtomicCfg: zzfek
): zzcx {
    return zzcx(
        inAtomicCfg,
        input,
        zzfek.zza,
        Collections.emptyList(),
        msuFactory.zzb(this)
    )
}

fun zzfdx.wrapFetcher(
    msuFactory: zzfsn,
    input: Any?,
    inAtomicCfg: zzfek
): zzcx {
    // Turns the fetcher into a Callable so that it is built the same way as wrapCallable.
    val fetcherCallable = zzeou(this)
    return fetcherCallable.wrapCallable(msuFactory, input, inAtomicCfg)
}
