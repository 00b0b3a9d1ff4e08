/*
 * Builds the premium offer screen in code: a header with a countdown and a title, a list of the
 * bundle's features, a bottom price panel with a buy button, and a full-screen container stacked
 * on top for a child fragment. onViewCreated attaches the presenter, reads the offer bundle from
 * the arguments and derives the prices, timeout and adapter. It hands these to showOfferContent
 * through the presenter's mvpView, and showOfferContent fills the views, starts the countdown,
 * enables buying and queues the entrance animation. The lateinit view fields are set only in
 * onCreateView, so both later steps depend on it having run. onShowSuccessState puts a success
 * fragment into the top container.
 */
package com.peltaza.app.presentation.ui.fragments.store.offer

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.presentation.ui.utils.coroutines.attachCoroutineScope
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.model.pojo.store.PremiumStoreResponse
import com.peltaza.app.presentation.ui.fragments.store.congratulation.PremiumStoreSuccessStateFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.anko.horizontalLayout
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.createDrawable
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.widget.button.PulsingContinueButton

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI

import org.koin.android.ext.android.inject

class PremiumStoreOfferFragment : BatyaFragment(), PremiumStoreOfferView {
	
	companion object {
		
		const val ARG_TAG_OFFER_BUNDLE = "ARG_TAG_OFFER_BUNDLE"
	}
	
	/**
	 * Kept so onDestroyView can cancel it; it stays null when no countdown is shown.
	 */
	var timer: CountDownTimer? = null
	/**
	 * These view fields are assigned only while onCreateView builds the layout; reading one
	 * earlier throws. PlayItemsAnimationListener also reads recyclerView and bottomPriceContainer.
	 */
	lateinit var tvTimer: TextView
	lateinit var tvTitle: AppCompatTextView
	lateinit var fragmentContainer: ViewGroup
	lateinit var recyclerView: RecyclerView
	lateinit var tvEachFeature: TextView
	lateinit var tvPricePerFeature: TextView
	lateinit var tvOldPrice: TextView
	lateinit var tvCurrentPrice: TextView
	lateinit var bottomPriceContainer: ViewGroup
	
	lateinit var vgPricePerFeatureContainer: ViewGroup
	lateinit var vgPricePerFeatureSeparator: View
	lateinit var vgButtonContinue: ViewGroup
	
	val presenter: PremiumStoreOfferPresenter by inject()
	
	/**
	 * Read once on first access; null when there are no arguments or no bundle under the key, and
	 * onViewCreated then clears the fragment stack.
	 */
	val offerBundle: PremiumStoreResponse.OfferBundle? by lazy {
		arguments?.getParcelable<PremiumStoreResponse.OfferBundle>(ARG_TAG_OFFER_BUNDLE)
	}
	
	/**
	 * Copied to the presenter in onViewCreated, so it must be set before that call; later changes
	 * do not reach the presenter.
	 */
	var onSuccessPurchaseListener: () -> Unit = {}
	
	
	/**
	 * Sends close handling to the presenter and returns true, reporting it as handled.
	 */
	override fun onCloseClick(): Boolean {
		presenter.onClickBack()
		return true
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return UI {
			frameLayout {
				backgroundColor = colorRes(R.color.grey_5)
				// A clickable, focusable root consumes touches, so they do not fall through to
				// views underneath.
				isFocusable = true
				isClickable = true
				clipChildren = false
				
				verticalLayout {
					layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
					
					// The header is 32% of the screen height; on a 2000 px screen that is 640 px.
					val tHeight = context.screenHeightPx() * 0.32
					frameLayout {
						imageView {
							tag = "ivBackgroundImage"
							scaleType = ImageView.ScaleType.CENTER_CROP
							imageResource = R.drawable.img_bg_diamonds
							backgroundColor = colorRes(R.color.colorAccent)
						}.lparams(matchParent, matchParent) {
							gravity = Gravity.TOP
						}
						
						imageView {
							tag = "ibBack"
							imageResource = R.drawable.ic_arrow_back_black_24dp
							backgroundResource = R.drawable.ripple_effect_circle_light
							isClickable = true
							isFocusable = true
							padding = dip(8)
							onSingleClick { presenter.onClickBack() }
						}.lparams(wrapContent, wrapContent) {
							margin = dip(8)
							gravity = Gravity.START or Gravity.TOP
						}
						
						verticalLayout {
							textView {
								backgroundDrawable = createDrawable {
									stateCornerRadius = dip(4).toFloat()
									stateColor = colorRes(R.color.white)
								}
								textColor = colorRes(R.color.black)
								textSize = 13f
								typeface = font(R.font.roboto_black)
								horizontalPadding = dip(12)
								verticalPadding = dip(4)
								tvTimer = this
							}.lparams(wrapContent, wrapContent) {
								horizontalMargin = dip(16)
								topMargin = dip(56)
							}
							
							// AppCompatTextView is used so the title can auto-size down from 30sp
							// to 12sp in 1sp steps, inside a height of at least 81dp.
							ankoView({ AppCompatTextView(it) }, theme = 0) {
								textColor = colorRes(R.color.black)
								textSize = 30f
								typeface = font(R.font.roboto_black)
								gravity = Gravity.START or Gravity.CENTER_VERTICAL
								minimumHeight = dip(81)
								TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 12, 30, 1, TypedValue.COMPLEX_UNIT_SP)
								tvTitle = this
							}.lparams(matchParent, wrapContent) {
								topMargin = dip(8)
								horizontalMargin = dip(16)
							}
						}.lparams(matchParent, wrapContent) {
							gravity = Gravity.CENTER_VERTICAL
						}
					}.layoutParams = LinearLayout.LayoutParams(matchParent, tHeight.toInt())
					
					//content part
					recyclerView {
						layoutManager = LinearLayoutManager(context)
						setHasFixedSize(false)
						clipToPadding = false
						
						topPadding = dip(8)
						bottomPadding = dip(16)
						
						overScrollMode = View.OVER_SCROLL_NEVER
					}.lparams(matchParent, 0) {
						weight = 1.0f
					}.also {
						recyclerView = it
					}
					
					//price bottom part
					verticalLayout {
						// The panel starts hidden; the entrance animation fades it in from this
						// alpha.
						alpha = 0f
						clipChildren = false
						view {
							backgroundColor = color("#ededed")
						}.layoutParams = LinearLayout.LayoutParams(matchParent, dip(1))
						
						horizontalLayout {
							gravity = Gravity.CENTER_VERTICAL
							textView {
								text = string(R.string.premium_store_total_price_text)
								textSize = 15f
								textColor = colorRes(R.color.black)
								typeface = font(R.font.roboto_medium)
								gravity = Gravity.START
							}.lparams(wrapContent, wrapContent) {
								horizontalMargin = dip(24)
								weight = 1f
							}
							
							textView {
								textSize = 20f
								typeface = font(R.font.roboto_bold)
								textColor = colorRes(R.color.black)
								alpha = 0.24f
								paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
								tvOldPrice = this
							}
							
							tvCurrentPrice = textView {
								textSize = 20f
								typeface = font(R.font.roboto_bold)
								textColor = colorRes(R.color.black)
							}.lparams(wrapContent, wrapContent) {
								leftMargin = dip(8)
								rightMargin = dip(24)
							}
						}.lparams(matchParent, wrapContent) {
							verticalMargin = dip(24)
						}
						
						frameLayout {
							clipChildren = false
							ankoView({ PulsingContinueButton(it) }, theme = 0) {
								setTextColor(Color.BLACK)
								setColor(colorRes(R.color.color_accent))
								setCorners(16f, true, true, true, true)
								// Posted so the pulse starts only after the button is attached and
								// laid out.
								post { animate() }
							}.layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)

							horizontalLayout {
								tag = "btnContinue"
								verticalLayout {
									gravity = Gravity.CENTER
									textView {
										tag = "tvDaysCount"
										textSize = 15f
										textColor = colorRes(R.color.white)
										typeface = font(R.font.roboto_bold)
										gravity = Gravity.CENTER
										horizontalPadding = dip(32)
										backgroundColor = Color.TRANSPARENT
										// this@textView refers to the TextView being built, not to
										// an outer receiver.
										tvPricePerFeature = this@textView
									}

									textView {
										tag = "tvDaysCount"
										text = string(R.string.prmium_store_price_per_feature_text)
										textSize = 10f
										textColor = colorRes(R.color.white)
										typeface = font(R.font.roboto_bold)
										gravity = Gravity.CENTER
										horizontalPadding = dip(32)
										backgroundColor = Color.TRANSPARENT
										alpha = 0.75f
										tvEachFeature = this@textView
									}
								}.lparams(wrapContent, wrapContent) {
									gravity = Gravity.CENTER
								}.also {
									vgPricePerFeatureContainer = it
								}

								view {
									backgroundColor = colorRes(R.color.white)
									alpha = 0.5f
								}.lparams(dip(1), dip(32)) {
									gravity = Gravity.CENTER_VERTICAL
								}.also {
									vgPricePerFeatureSeparator = it
								}

								textView {
									tag = "tvButtonText"
									textSize = 17f
									textColor = colorRes(R.color.white)
									typeface = font(R.font.roboto_bold)
									gravity = Gravity.CENTER
									backgroundColor = Color.TRANSPARENT
									text = string(R.string.premium_store_buy_offer_bundle_text)
								}.lparams(matchParent, wrapContent) {
									gravity = Gravity.CENTER_VERTICAL
								}
							}
						}.lparams(matchParent, dip(54)) {
							horizontalMargin = dip(16)
							bottomMargin = dip(24)
						}.also {
							vgButtonContinue = it
						}
					}.also {
						bottomPriceContainer = it
					}
				}
				
				// Declared last so it draws above the whole screen; the generated id is what
				// onShowSuccessState uses as the replace target.
				frameLayout {
					id = View.generateViewId()
				}.lparams(matchParent, matchParent).also {
					fragmentContainer = it
				}
			}
			
		}.view
	}
	
	override fun onDestroyView() {
		// Cancelled before super so no later tick writes into destroyed views.
		timer?.cancel()
		super.onDestroyView()
	}
	
	override fun onShowSuccessState(features: ArrayList<PremiumStoreSuccessStateFragment.Feature>, listener: PremiumStoreSuccessStateFragment.Listener) {
		// Below STARTED the call does nothing and the success state is dropped. Otherwise the
		// replace is committed at once, even if state was already saved.
		if (lifecycle.currentState >= Lifecycle.State.STARTED) {
			childFragmentManager.beginTransaction()
					.replace(fragmentContainer.id, PremiumStoreSuccessStateFragment().apply {
						arguments = Bundle().also {
							it.putParcelableArrayList("ARG_TAG_FEATURES", features)
						}
						this.listener = listener
					})
					.commitNowAllowingStateLoss()
		}
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		//bind router
		presenter.router = activity as? Router
		
		presenter.attachView(this)
		presenter.attachCoroutineScope()
		
		// A local copy of the lazy property allows the smart cast to non-null in the else branch.
		val offerBundle = offerBundle
		if (offerBundle == null) {
			//close fragment if args is null
			presenter.router?.clearStackFragment()
			
		} else {
			//send to data to vp
			presenter.offerBundle = offerBundle
			presenter.onSuccessPurchaseListener = onSuccessPurchaseListener
			
			// send analytics event
			presenter.analytics.trackEvent("pageview_premiumStore_promoOffer", mapOf("bundle_key" to (presenter.offerBundle?.key ?: "")).toJson())
			
			// The title is passed on, but showOfferContent fills the title view from the bundle's
			// caption.
			val offerTitle = offerBundle.title
			// the timer is only shown for welcome offers; the offer value is given in seconds
			val offerTimeout = (if (offerBundle.type == "welcome") offerBundle else null)?.let {
				((it.offerValue ?: 0.0) * 1000).toLong()
			}
			// Missing features give an empty list rather than a null adapter.
			val proxyFeatureItems = PremiumStoreOfferAdapter(offerBundle.features ?: arrayListOf())
			
			val bundlePrice = offerBundle.price
			
			// A missing old or new price yields a null string, and showOfferContent hides that
			// view.
			val offerPriceOld = bundlePrice?.old?.let {
				String.format("%s%s", it.currencySymbol, presenter.priceDecimalFormat.format(it.value))
			}
			val offerPriceNew = bundlePrice?.new?.let {
				String.format("%s%s", it.currencySymbol, presenter.priceDecimalFormat.format(it.value))
			}
			val offerPriceEachFeature = bundlePrice?.new?.let {
				// Feature counts are summed, with null counts taken as 0. For example, a new price
				// of 9.99 with counts 2 and 3 gives 9.99 / 5 = 1.998 before formatting. A zero
				// total returns null, which avoids the division and hides the per-feature block.
				val featureCount = offerBundle.features?.map { feature -> (feature.count ?: 0).toDouble() }?.sum() ?: 0.0
				if (featureCount == 0.0) null else String.format("%s%s", it.currencySymbol, presenter.priceDecimalFormat.format((it.value ?: 0.0) / featureCount))
			}
			
			//update view
			presenter.mvpView?.showOfferContent(offerTitle, offerTimeout, proxyFeatureItems, offerPriceOld, offerPriceNew, offerPriceEachFeature)
		}
	}
	
	override fun showError(error: ErrorResponse?) {
		context?.apply {
			// The toast is shown only while the fragment is attached; a server message, when
			// present, replaces the general error text.
			if (isAdded) {
				var message = getString(R.string.general_error)
				error?.error?.message?.let {
					message = it
				}
				Toast.makeText(this, message, Toast.LENGTH_LONG).show()
			}
		}
	}
	
	override fun showOfferContent(offerTitle: String?, offerTimeout: Long?, proxyFeatureItems: PremiumStoreOfferAdapter, offerPriceOld: String?, offerPriceNew: String?, offerPriceEachFeature: String?) {
		
		//привязываем адаптер для списка
		tvTitle.text = offerBundle?.caption
		recyclerView.adapter = proxyFeatureItems
		
		
		// Each missing price hides its view instead of leaving empty text.
		if (offerPriceOld != null) {
			tvOldPrice.text = offerPriceOld
		} else {
			tvOldPrice.gone()
		}
		
		if (offerPriceNew != null) {
			tvCurrentPrice.text = offerPriceNew
		} else {
			tvCurrentPrice.gone()
		}
		
		if (offerPriceEachFeature != null) {
			tvPricePerFeature.text = offerPriceEachFeature
		} else {
			// All four views are hidden together, so the button shows only the buy label.
			tvPricePerFeature.gone()
			tvEachFeature.gone()
			vgPricePerFeatureContainer.gone()
			vgPricePerFeatureSeparator.gone()
		}
		
		
		// A countdown runs only for timeouts longer than one second and ticks every second;
		// otherwise the timer view is hidden.
		if (offerTimeout != null && offerTimeout > 1000L) {
			// The format strings are read once here, not on every tick.
			val timeLeftFormat = tvTimer.string(R.string.premium_store_expires_in_format_string).toString()
			val placeholder = tvTimer.string(R.string.common_timer_default_time)
			timer = object : CountDownTimer(offerTimeout, 1000) {
				override fun onFinish() {
					// When time runs out, the view shows the placeholder time in the same format.
					tvTimer.text = String.format(timeLeftFormat, placeholder)
				}
				
				override fun onTick(millisUntilFinished: Long) {
					// Example: 3 725 000 ms left is 3725 s, which gives 1 hour, 2 minutes and 5
					// seconds.
					val timeLeft = (millisUntilFinished / 1000).toInt()
					val hours = timeLeft / 3600
					val minutes = (timeLeft - hours * 60 * 60) / 60
					val seconds = (timeLeft - hours * 60 * 60 - minutes * 60)
					val timerDefaultFormatString = tvTimer.context.getString(R.string.common_timer_default_date_format)
					val date = String.format(timerDefaultFormatString, hours, minutes, seconds)
					tvTimer.text = String.format(timeLeftFormat, date)
				}
			}.also { it.start() }
		} else {
			tvTimer.gone()
		}
		
		// The buy button is shown and clickable only when the bundle has a non-empty key.
		if (!offerBundle?.key.isNullOrEmpty()) {
			vgButtonContinue.run {
				visible()
				onSingleClick {
					presenter.buyBundle()
				}
			}
		} else {
			vgButtonContinue.gone()
		}
		
		// The Handler uses the current thread's looper, so the listener is added on a later
		// message. It then animates whichever rows the list has at its next pre-draw pass.
		Handler().post {
			recyclerView.viewTreeObserver.addOnPreDrawListener(PlayItemsAnimationListener(this))
		}
	}
	
}
