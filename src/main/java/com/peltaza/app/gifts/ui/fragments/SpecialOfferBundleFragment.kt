/*
 * Bottom sheet that offers a discounted coin bundle alongside the regular one. Once the view
 * exists, it reads two bundle ids from the arguments and observes the shared BundlesViewModel for
 * the matching SpecialBundleHolder. On each non-null result it fills the price texts and starts a
 * countdown. It dismisses itself when either argument or the result is missing. Each of the three
 * buttons dismisses the sheet, logs the choice through SpecialOfferAnalytics, and then either buys
 * a bundle or declines through the view model.
 */
package com.peltaza.app.gifts.ui.fragments

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.common.utils.time.ExtendedCountdownTimer
import com.peltaza.app.gifts.ui.BundlesViewModel
import com.peltaza.app.gifts.ui.SpecialBundleHolder
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SpecialOfferBundleFragment : BaseBottomSheetDialog() {

    /**
     * Scoped to the host activity rather than this sheet, so the purchase and decline calls still
     * reach a live view model after the sheet is dismissed.
     */
    private val viewModel: BundlesViewModel by sharedViewModel()

    private val trackingService: TrackService by inject()

    /**
     * Built when the fragment is constructed, so passing trackingService here resolves the
     * injected service at that moment.
     */
    private val tracking = SpecialOfferAnalytics(trackingService)

    override fun createContentView() =
        layoutInflater.inflate(R.layout.fragment_special_offer_bundle, null, false)!!

    override val darkModeSupport = true

    /**
     * Ten hours, i.e. 36,000,000 ms, passed to a new ExtendedCountdownTimer each time the view is
     * created.
     */
    private val timerStartTime = TimeUnit.HOURS.toMillis(10)
    private var countdownTimer: ExtendedCountdownTimer? = null
    lateinit var timerTextView: TextView
    lateinit var btnGetSpecialOffer: View
    lateinit var btnContinue: Button
    lateinit var btnDecline: View

    lateinit var textSpecialPrice: TextView
    lateinit var textOldPrice: TextView
    lateinit var textSpecialPriceCoins: TextView
    lateinit var textDiscount: TextView


    class SpecialOfferAnalytics(
        val trackingService: TrackService
    ) {
        /**
         * Sends stream_click_special_offer with the given choice under the key "choice". The
         * request is enqueued, so it does not block the click handler.
         */
        fun trackClick(choice: String) {
            trackingService
                .trackEvent("stream_click_special_offer", mutableMapOf(
                    "choice" to choice
                ).toJson())
                .enqueue(TrackingRequestCallback)
        }
    }

    /**
     * Set from the observed data. Until the first non-null emission it stays null, and the two
     * purchase buttons then do nothing.
     */
    var specialBundleHolder: SpecialBundleHolder? = null


    /**
     * Cancels the countdown before the view is torn down, because the timer was given
     * timerTextView from this view.
     */
    override fun onDestroyView() {
        countdownTimer?.cancel()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        timerTextView = view.findViewById(R.id.special_offer_timer)
        btnGetSpecialOffer = view.findViewById(R.id.special_offer_btnGet)
        btnContinue = view.findViewById(R.id.special_offer_btnContinue)
        btnDecline = view.findViewById(R.id.special_offer_btnDecline)
        textSpecialPrice = view.findViewById(R.id.special_offer_newPrice)
        textOldPrice = view.findViewById(R.id.special_offer_oldPrice)
        textSpecialPriceCoins = view.findViewById(R.id.special_offer_coins)
        textDiscount = view.findViewById(R.id.special_offer_discount)

        // The show event goes straight to the shared service instead of through trackClick. It
        // fires each time the view is created.
        tracking.trackingService.trackEvent("stream_show_special_offer")
            .enqueue(TrackingRequestCallback)

        countdownTimer = ExtendedCountdownTimer(
            getString(R.string.special_offer_timer),
            timerTextView,
            timerStartTime
        )

        // Dismissing first, with state loss allowed, closes the sheet even if state was already
        // saved. The tracking and purchase calls below still run in the same handler.
        btnGetSpecialOffer.onSingleClick {
            dismissAllowingStateLoss()
            tracking.trackClick("get_special_offer")
            specialBundleHolder?.specialOffer?.let {
                viewModel.makePurchase(
                    it,
                    it.source,
                    true
                )
            }
        }

        btnContinue.onSingleClick {
            dismissAllowingStateLoss()
            tracking.trackClick("continue")
            specialBundleHolder?.originalBundle?.let {
                viewModel.makePurchase(
                    it,
                    it.source,
                    true
                )
            }
        }

        btnDecline.onSingleClick {
            dismissAllowingStateLoss()
            tracking.trackClick("dont_show_today")
            viewModel.declineSpecialOffer()
        }

        // Both ids are required. If either is missing, the sheet closes at once without observing
        // anything.
        val origin = arguments?.getString(".arg.bundle.origin")
        val special = arguments?.getString(".arg.bundle.special")

        if (origin != null && special != null)
            viewModel.specialOffersData(special, origin)
                .observe(viewLifecycleOwner) { bundleHolder ->
                    if (bundleHolder == null) {
                        dismissAllowingStateLoss()
                    } else {
                        specialBundleHolder = bundleHolder
                        val specialOffer = bundleHolder.specialOffer
                        btnContinue.text = getString(R.string.special_offer_continue_with,
                            formatThousands(bundleHolder.originalBundle.amount.toLong()))
                        textDiscount.text = getString(R.string.special_offer_discount, specialOffer.specialOfferBundle?.discount)
                        textOldPrice.text = specialOffer.specialOfferBundle?.oldPrice
                        // OR keeps any flags already set on the paint and only adds
                        // strike-through.
                        textOldPrice.paintFlags = textOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        textSpecialPrice.text = specialOffer.priceStr
                        textSpecialPriceCoins.text = getString(R.string.special_offer_coins, formatThousands(specialOffer.amount.toLong()))
                        // Runs on every non-null emission, not just the first.
                        countdownTimer?.start()
                    }
                }
        else
            dismissAllowingStateLoss()
    }

    /**
     * Formats with US grouping and a comma separator, e.g. 1234567 becomes "1,234,567". If the
     * platform instance is not a DecimalFormat, the digits come back ungrouped as "1234567".
     */
    fun formatThousands(value: Long): String {
        val delim = ','
        val fmt = NumberFormat.getInstance(Locale.US)
        if (fmt is DecimalFormat) {
            val symbols = fmt.decimalFormatSymbols
            symbols.groupingSeparator = delim
            fmt.decimalFormatSymbols = symbols
            return fmt.format(value)
        } else
            return value.toString()
    }
}
