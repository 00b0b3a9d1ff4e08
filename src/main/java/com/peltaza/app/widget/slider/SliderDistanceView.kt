/*
 * Wraps a text label and an AllocatedSliderSeekbar, both inflated from a layout, into one distance
 * picker. setDistanceValue takes distances and, under a non-US locale, divides them by 0.62 to get
 * kilometre values. It sets the bar's bounds and progress to those values and writes the label
 * from a string template. It then installs a listener that keeps currentProgress and the label in
 * step with the bar, and reports to onDistance when a drag ends. getLocalBasedDistance multiplies
 * the kept value by 0.62 again under a non-US locale.
 */
package com.peltaza.app.widget.slider

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.widget.seekbar.AllocatedSliderSeekbar
import java.util.Locale
import kotlin.math.roundToInt

class SliderDistanceView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val kilometersStringTemplate by lazy { context.getString(R.string.kilometers) }
    private val kilometersMaxStringTemplate by lazy { context.getString(R.string.kilometers_max) }
    private val milsStringTemplate by lazy { context.getString(R.string.mils) }
    private val milsMaxStringTemplate by lazy { context.getString(R.string.mils_max) }
    /**
     * Locale equality compares language, country and variant, so only exactly en_US counts as
     * non-metric; en_GB or es_US are treated as metric.
     */
    private val isMetricSystem = locale != Locale.US
    private val oneKmInMiles = 0.62f

    /**
     * Holds the value in the bar's own units (kilometres when metric), updated by setDistanceValue
     * and by every progress change.
     */
    private var currentProgress = 0
    private val distanceValue by lazy { findViewById<TextView>(R.id.distance_value) }
    val seekBar by lazy { findViewById<AllocatedSliderSeekbar>(R.id.distanceBar) }

    /**
     * Configuration.locales exists from API 24 (N); older devices fall back to the deprecated
     * single locale field.
     */
    @Suppress("DEPRECATION")
    private val locale: Locale
        get() {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.resources.configuration.locales[0]
            } else {
                context.resources.configuration.locale
            }
        }

    init {
        inflate(context, R.layout.view_distance_seek_bar, this)
    }

    /**
     * Returns an unformatted template, not text; a value equal to or above max picks the "max"
     * variant, e.g. value 161 with max 161 gives the kilometers_max template.
     */
    fun getDistanceText(value: Int, max: Int, metric: Boolean): String {
        return if (value >= max) {
            return if (metric) kilometersMaxStringTemplate else milsMaxStringTemplate
        } else {
            if (metric) kilometersStringTemplate else milsStringTemplate
        }
    }

    /**
     * Converts the kept value back, e.g. 161 km * 0.62 = 99.82, rounded to 100; when not metric
     * the value is returned unchanged.
     */
    fun getLocalBasedDistance(): Int = if (isMetricSystem) {
        (currentProgress * oneKmInMiles).roundToInt()
    } else {
        currentProgress
    }

    fun setDistanceValue(
        maxDistance: Int,
        minDistance: Int,
        progress: Int,
        onDistance: (progress: Int, minDistance: Int, maxDistance: Int) -> Unit
    ): SliderDistanceView {

        if (isMetricSystem) {
            // Example: maxDistance 100 gives 100 / 0.62 = 161.29, rounded to 161.
            val maxKm = (maxDistance / oneKmInMiles).roundToInt()
            val minKm = (minDistance / oneKmInMiles).roundToInt()

            val currentKm = (progress / oneKmInMiles).roundToInt()
            distanceValue.text = String.format(
                Locale.getDefault(),
                getDistanceText(currentKm, maxKm, true),
                currentKm
            )
            seekBar.apply {
                this.maxValue = maxKm
                this.max = maxKm - this.minValue
                this.minValue = minKm
                this.progress = currentKm
            }
            this.currentProgress = currentKm
        } else {
            distanceValue.text = String.format(
                Locale.getDefault(),
                getDistanceText(progress, maxDistance, false),
                progress
            )

            seekBar.apply {
                this.maxValue = maxDistance
                this.max = maxDistance - this.minValue
                this.minValue = minDistance
                this.progress = progress
            }
            this.currentProgress = progress
        }

        // Each call replaces the previous listener, so only the latest onDistance is reported to.
        seekBar.setOnAllocatedSeekBarChangeListener(object :
            AllocatedSliderSeekbar.AllocatedOnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress arrives in the bar's units and is stored as is, without conversion.
                currentProgress = progress
                distanceValue.text = String.format(
                    Locale.getDefault(),
                    getDistanceText(progress, seekBar.max, isMetricSystem),
                    progress
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The callback runs only when touch tracking stops, not on every step of a drag.
                onDistance.invoke(currentProgress, minDistance, maxDistance)
            }

            override fun onPremiumDistance() {}
        })

        // Fires once right away so the caller receives the starting value without waiting for user
        // input.
        onDistance.invoke(currentProgress, minDistance, maxDistance)

        // Returns the view itself so calls can be chained.
        return this
    }
}
