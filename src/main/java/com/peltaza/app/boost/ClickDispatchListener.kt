/*
 * Serves as one click listener for three unrelated screens and picks its work by the kind set in
 * its constructor. A boost promo row reports which view was tapped, and a versus gift button
 * passes its gift to the binder's listener. A location item opens a map app at the place. The
 * private constructor stores two untyped values whose real types each public constructor fixes,
 * and onClick casts them back by kind.
 */
package com.peltaza.app.boost

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.peltaza.app.data.model.pojo.thread.Location
import com.peltaza.app.data.util.Utils
import com.peltaza.app.feature.streams.versus.ui.VersusGiftButtonsBinder
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.presentation.ui.activities.thread.holders.GeoRightHolder
import java.util.Locale

class ClickDispatchListener: View.OnClickListener {
    /**
     * 0 is the boost row, 1 is the gift binder and 2 is the location; any value other than 0 or 1
     * takes the location path.
     */
    private val kind: Int
    private val first: Any
    private val second: Any

    private constructor(kind: Int, first: Any, second: Any) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    constructor(holder: HandyBoostViewHolder, onClick: (String) -> Unit) : this(0, holder, onClick)

    constructor(location: Location, holder: GeoRightHolder) : this(2, location, holder)

    constructor(binder: VersusGiftButtonsBinder, gift: StreamGift) : this(1, binder, gift)

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val holder = first as HandyBoostViewHolder
                // This unchecked cast holds because only the boost-row constructor sets kind 0.
                val onClick = second as (String) -> Unit
                onClick(
                    when (v) {
                        holder.boostBtn -> "button"
                        holder.boostImageBtn -> "image"
                        else -> "item"
                    }
                )
            }
            1 -> {
                val binder = first as VersusGiftButtonsBinder
                val gift = second as StreamGift
                binder.listener.onRightOneClickGiftClick(gift)
            }
            else -> {
                val location = first as Location
                val holder = second as GeoRightHolder
                // In any locale, lat 52.5, lon 13.4, title "Home" give
                // "52.500000,13.400000(Home)".
                val latLon = String.format(
                    Locale.US,
                    "%f,%f(%s)",
                    location.lat,
                    location.lon,
                    location.title
                )
                // A geo URI with zero coordinates and a q query lets the map app place a pin from
                // the encoded coordinates and label.
                val uriString = "geo:0,0?q=" + Uri.encode(latLon, "UTF-8")
                val mapIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(uriString))
                // If the named maps package is installed, the intent is pinned to it, and a toast
                // is shown when it cannot resolve; otherwise any app in the maps category is
                // tried.
                if (Utils.isAppInstalled(
                        holder.itemView.context,
                        "com.google.android.apps.maps"
                    )
                ) {
                    mapIntent.setPackage("com.google.android.apps.maps")
                    if (mapIntent.resolveActivity(holder.itemView.context.packageManager) != null) {
                        holder.itemView.context.startActivity(mapIntent)
                    } else {
                        Toast.makeText(
                            holder.itemView.context,
                            "Please enable Google Maps firstly!",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    mapIntent.addCategory(Intent.CATEGORY_APP_MAPS)
                    try {
                        holder.itemView.context.startActivity(mapIntent)
                    } catch (e: ActivityNotFoundException) {
                        // No app handles the maps category; nothing is opened.
                    }
                }
            }
        }
    }
}
