/*
 * Shows a one-value distance slider for a configurable registration step and passes the chosen
 * distance to the shared view model. The step config comes from the fragment arguments.
 * onViewCreated binds the views, picks the slider range from saved state or the config, and
 * registers a slider callback. That callback posts the localized distance as the step's result and
 * stores the position in `range`, and onSaveInstanceState writes `range` to the bundle. The
 * continue, skip and back buttons then hand control to the shared view model.
 */
package com.peltaza.app.regflow.constructor.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.peltaza.app.R
import com.peltaza.app.regflow.data.RegflowData
import com.peltaza.app.regflow.data.RegflowPostResult
import com.peltaza.app.regflow.data.SliderRange
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.initWithVerticalDynamicTransition
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import com.peltaza.app.widget.slider.SliderDistanceView
import timber.log.Timber

class SliderDistanceFragment :
    CommonRegflowFragment<RegflowData.RegflowSliderData>(R.layout.fragment_regflow_slider_distance) {
    override val backAllowed: Boolean = true

    override val stepName: String
        get() = config.key

    /**
     * Re-read from the arguments on every access; a fragment created without a "key_config"
     * parcelable throws here on first use.
     */
    val config: RegflowData.RegflowSliderData
        get() = arguments?.getParcelable<RegflowData.RegflowSliderData>("key_config")
            ?: throw IllegalStateException("Unable to resolve empty config")

    /**
     * btnSkip is assigned in setupUi during onViewCreated, which runs before onResume, so the
     * lateinit field is set by now.
     */
    override fun onResume() {
        super.onResume()
        if (config.skippable) {
            btnSkip.visible()
        } else {
            btnSkip.invisible()
        }
    }

    private lateinit var btnContinue: AppCompatButton
    private lateinit var btnBack: ImageButton
    private lateinit var btnSkip: TextView
    private lateinit var sliderDistanceView: SliderDistanceView
    /**
     * Holds the latest slider position so that recreation restores the user's choice instead of
     * the config default.
     */
    private var range: SliderRange? = null;

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("key_range", range)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run first: every lateinit view used below is assigned here.
        setupUi(view)

        // On first creation the bundle is null, so the config range is used; after recreation the
        // saved position wins.
        range = savedInstanceState?.getParcelable<SliderRange>("key_range")
            ?: config.slider.range
        val title = config.headerText
        view.findViewById<TextView>(R.id.slider_distance_title).text = title
        view.findViewById<TextView>(R.id.slider_distance_smalltip).text = config.slider.description

        (range ?: return).apply {
            sliderDistanceView.setDistanceValue(
                maxValue,
                minValue,
                defaultValue
            ) { distance, minValue, maxValue ->
                val localizedDistance = sliderDistanceView.getLocalBasedDistance()

                Timber.i("distance = $localizedDistance")
                sharedViewModel.postDataResult =
                    RegflowPostResult(
                        config.key,
                        localizedDistance.toString(),
                        3
                    )
                sharedViewModel.nextQuestionId = config.slider.nextId

                Timber.i("Distance = $distance, localizedDistance = $localizedDistance")

                // The new distance becomes the default, with bounds and payedValue kept, so a
                // saved bundle restores the slider at this position.
                range = SliderRange(minValue, maxValue, distance, payedValue)
            }

            sliderDistanceView.seekBar.apply {
                tricksCount = 1
                isEnableAllocateDistance = true
                // The highlighted span follows payedValue, or 0 when the config has none.
                allocateRange = payedValue?.toFloat() ?: 0f
                trickWidth = 2
                trickHeight = 8
                withDebounceAtRange = false
                postInvalidate()
            }
        }

        btnContinue.onSingleClick {
            sharedViewModel.nextQuestion()
        }

        btnSkip.onSingleClick {
            sharedViewModel.skip(config.key, config.skipId)
        }

        btnBack.onSingleClick {
            initWithVerticalDynamicTransition(true)
            sharedViewModel.prevQuestion(stepName)
        }
        // highlightedArea reflects the config range, not a restored one, so it stays the same
        // across recreation.
        sharedViewModel.trackPageView(
            stepName, mapOf(
                "title" to title,
                "screenType" to "slider",
                "highlightedArea" to (config.slider.range.payedValue != null),
                "skippable" to config.skippable
            )
        )
    }

    override fun setupUi(view: View) {
        sliderDistanceView = view.findViewById(R.id.slider_seekbar)
        btnContinue = view.findViewById(R.id.btnContinue)
        btnBack = view.findViewById(R.id.btnBack)
        btnSkip = view.findViewById(R.id.btnSkip)
    }
}
