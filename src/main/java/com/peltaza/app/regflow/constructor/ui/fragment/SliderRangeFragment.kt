/*
 * Shows a two-thumb range slider for a configurable registration step and posts the chosen
 * "min,max" pair to the shared view model. onViewCreated seeds `range` from the config only when
 * it is still empty, then sets the seek bar's bounds and start values. It routes the seek bar's
 * final values, and the defaults right away, through one callback that posts the result and
 * updates `range`. The continue, skip and back buttons then delegate to the shared view model.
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
import com.peltaza.app.regflow.data.SliderRangeValues
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.initWithVerticalDynamicTransition
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import com.peltaza.app.widget.slider.SliderRangeView
import timber.log.Timber

class SliderRangeFragment :
    CommonRegflowFragment<RegflowData.RegflowRangeSliderData>(R.layout.fragment_regflow_slider_range) {
    override val backAllowed: Boolean = true

    override val stepName: String
        get() = config.key

    /**
     * Re-read from the arguments on each access and throws if "key_config" is absent.
     */
    val config: RegflowData.RegflowRangeSliderData
        get() = arguments?.getParcelable<RegflowData.RegflowRangeSliderData>("key_config")
            ?: throw IllegalStateException("Unable to resolve empty config")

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
    private lateinit var sliderRangeView: SliderRangeView
    /**
     * Kept only in this field and never written to a bundle, so a previous selection survives only
     * while this fragment instance does.
     */
    private var range: SliderRangeValues? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUi(view)

        val title = config.headerText
        view.findViewById<TextView>(R.id.slider_range_title).text = title
        view.findViewById<TextView>(R.id.slider_range_smalltip).text = config.slider.description

        // An earlier selection in this instance takes priority over the config defaults.
        if (range == null) {
            range = config.slider.range
        }
        (range ?: return).apply {
            // Receives the upper bound first, then the lower bound
            val changeCallback = { maxValue: Int, minValue: Int ->
                with(sharedViewModel) {
                    Timber.i("range : min = $minValue, max = $maxValue")
                    postDataResult =
                        RegflowPostResult(
                            config.key,
                            "$minValue,$maxValue",
                            4
                        )
                    nextQuestionId = config.slider.nextId

                    // The this@apply labels are needed because the lambda's own parameters shadow
                    // the range's minValue and maxValue. The bounds and payedValue are kept, and
                    // only the selection is replaced.
                    this@SliderRangeFragment.range =
                        SliderRangeValues(
                            this@apply.minValue,
                            this@apply.maxValue,
                            minValue,
                            maxValue,
                            payedValue
                        )
                }
            }

            // Both the visible and the absolute bounds and start values take the same numbers, so
            // the seek bar opens on the range's full span with the default selection.
            sliderRangeView.rangeSeekBar.apply seekBar@{
                minValue = this@apply.minValue
                absoluteMinValue = this@apply.minValue

                this.maxValue = this@apply.maxValue
                absoluteMaxValue = this@apply.maxValue

                gap = 5f

                minStartValue = this@apply.defaultStartValue
                absoluteMinStartValue = this@apply.defaultStartValue

                maxStartValue = this@apply.defaultEndValue
                absoluteMaxStartValue = this@apply.defaultEndValue

                apply()
                // While dragging, only the view's display is updated; no result is posted until
                // the final-value listener fires.
                setOnRangeSeekbarChangeListener { start, end ->
                    sliderRangeView.onRangeChanged(start, end)
                }
                // The arguments are swapped to match the callback's upper-first order, and the
                // float values are truncated by toInt.
                setOnRangeSeekbarFinalValueListener { start, end ->
                    changeCallback(end.toInt(), start.toInt())
                }
            }
            // Posts the defaults at once, so pressing continue without moving a thumb still
            // submits the default range.
            changeCallback(this.defaultEndValue.toInt(), this.defaultStartValue.toInt())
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

        // highlightedArea is taken from the config range, regardless of any earlier selection.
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
        sliderRangeView = view.findViewById(R.id.slider_seekbar)
        btnContinue = view.findViewById(R.id.btnContinue)
        btnBack = view.findViewById(R.id.btnBack)
        btnSkip = view.findViewById(R.id.btnSkip)
    }
}
