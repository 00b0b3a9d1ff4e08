/*
 * Groups static helpers under nested objects: id copies float arrays and holds a zzgew field, and
 * drawable builds an index key from a class and Koin qualifiers and makes an app-open ad loader.
 * createAppOpenAdLoader reads a settings object from zzt.zza and derives an enabled value from it.
 * It then checks three zzbjl flags through zzbet.zza to choose between a composed zzewu and a
 * plain zzexd.
 */
package com.peltaza.app

import android.content.Context
import com.google.android.gms.ads.internal.util.zzj
import com.google.android.gms.ads.internal.zzt
import com.google.android.gms.internal.ads.zzbet
import com.google.android.gms.internal.ads.zzbjd
import com.google.android.gms.internal.ads.zzbjl
import com.google.android.gms.internal.ads.zzcfz
import com.google.android.gms.internal.ads.zzchg
import com.google.android.gms.internal.ads.zzcxg
import com.google.android.gms.internal.ads.zzdal
import com.google.android.gms.internal.ads.zzewp
import com.google.android.gms.internal.ads.zzewu
import com.google.android.gms.internal.ads.zzexa
import com.google.android.gms.internal.ads.zzexd
import com.google.android.gms.internal.ads.zzexe
import com.google.android.gms.internal.ads.zzexo
import com.google.android.gms.internal.ads.zzfby
import com.google.android.gms.internal.ads.zzfcd
import com.google.android.gms.internal.ads.zzfcg
import com.google.android.gms.internal.ads.zzfcp
import com.google.android.gms.internal.ads.zzfcq
import com.google.android.gms.internal.ads.zzfsn
import com.google.android.gms.internal.ads.zzgew
import com.google.android.gms.internal.ads.zzmf
import kotlin.reflect.KClass
import org.koin.core.qualifier.Qualifier
import org.koin.ext.fullName

object R {

    object layout

    object id {

        /**
         * Returns a new array with the same elements, so writes to the result leave the argument
         * unchanged.
         */
        @JvmStatic
        fun matrixClone(matrix: FloatArray): FloatArray = matrix.clone()

        /**
         * Starts null and nothing in this object assigns it, so readers must handle null.
         */
        @JvmField
        var measurementHelper: zzgew? = null

    }


    object drawable {

        /**
         * A null qualifier leaves the middle part empty and scopeQualifier is appended through its
         * toString, so class a.B with no qualifier and a scope printing as S gives a.B::S.
         */
        @JvmStatic
        fun indexKey(clazz: KClass<*>, qualifier: Qualifier?, scopeQualifier: Qualifier) =
            clazz.fullName + ":" + (qualifier?.value ?: "") + ":" + scopeQualifier

        @JvmStatic
        fun <AppOpenAdRequestComponent : zzdal<AppOpenAd>, AppOpenAd : zzcxg> createAppOpenAdLoader(
            context: Context,
            adConfig: zzfby,
            requestFactory: zzfcq
        ): zzexo<AppOpenAdRequestComponent, AppOpenAd> {
            val settingsFlag: zzbjd<Boolean> = zzbjl.zzeF
            val registry = zzbet.zza
            // Flag zzeF picks the read path: either zzn() on the zzj utility, or field zzl read
            // while holding the lock on zza.
            val settings: zzcfz?
            if (registry.zzd.zzc(settingsFlag)) {
                settings = (zzt.zza.zzh.zzp() as zzj).zzn()
            } else {
                val util = zzt.zza.zzh.zzp() as zzj
                settings = synchronized(util.zza) { util.zzl }
            }

            // A missing settings object counts as disabled.
            val enabled = settings != null && settings.zzj

            // Only build a real loader when the count flag is positive and the gating flag allows it
            val countFlag: zzbjd<Int> = zzbjl.zzeV
            // With zzeV at 0 the result is zzexd whatever the other flags say; with zzeV at 2 and
            // zzeE off, a full loader is built even when enabled is false.
            if (registry.zzd.zzc(countFlag) > 0) {
                val requireFlag: zzbjd<Boolean> = zzbjl.zzeE
                if (!registry.zzd.zzc(requireFlag) || enabled) {
                    val listener = zzewp<AppOpenAdRequestComponent, AppOpenAd>()
                    val request: zzfcp = requestFactory.zza(zzfcg.AppOpen, context, adConfig, zzmf(listener))
                    val executor: zzfsn = zzchg.zza
                    // The single zzchg.zza executor is shared by zzexa and zzewu.
                    return zzewu(
                        zzexe(zzexd()), zzexa(request.zza, executor), request.zzb, (request.zza as zzfcd).zzb.zzf, executor
                    )
                }
            }
            return zzexd()
        }

    }

}
