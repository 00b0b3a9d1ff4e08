package androidx.cardview.R

import android.content.Context
import com.google.android.gms.internal.ads.zzfip
import com.google.android.gms.internal.ads.zzyz
import java.util.concurrent.TimeUnit

object style {
    // Waits up to five seconds for a result and falls back to the default one.
    @JvmStatic
    fun fetchAd(context: Context?, slotId: String?, clientId: String?): zzyz {
        val request = zzfip(context, slotId, clientId)
        var result: zzyz? = null
        try {
            // An interrupt is swallowed and, like a timeout returning null, falls back to the
            // default result.
            result = request.zzd.poll(5000L, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
        }
        return result ?: zzfip.zzc()
    }
}
