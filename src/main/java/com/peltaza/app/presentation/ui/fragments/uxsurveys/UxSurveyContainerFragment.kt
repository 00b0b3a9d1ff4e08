/*
 * Runs a multi-screen UX survey, showing each screen as a child fragment and driving them from
 * UxSurveyContainerViewModel LiveData. When the view is created it reads the "survey" Parcelable
 * argument and, only if the view model has no survey yet, seeds it with the root screen. Each
 * ScreenRoute from uiNavigationState is mapped by screen type to a screen fragment and committed
 * into survey_main_container with a back stack entry. Separate observers drive the header,
 * progress, skip and next views, and the next and skip buttons ask the view model for the
 * following screen. Close, and back from the first or welcome screen, clear the router stack named
 * STACK_NAME.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.commit
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.activity.BaseActivity
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveysScreenType
import com.peltaza.app.presentation.ui.fragments.SuccessStateAnimationFragment
import com.peltaza.app.presentation.ui.fragments.uxsurveys.screens.BaseSurveysScreenFragment
import com.peltaza.app.presentation.ui.fragments.uxsurveys.screens.UxSurveyCancellationWelcomeScreen
import com.peltaza.app.presentation.ui.fragments.uxsurveys.screens.UxSurveyImageTextFragment
import com.peltaza.app.presentation.ui.fragments.uxsurveys.screens.UxSurveyListScreenFragment
import com.peltaza.app.presentation.ui.fragments.uxsurveys.screens.UxSurveyTextScreenFragment
import com.peltaza.app.presentation.ui.fragments.uxsurveys.screens.UxSurveyThanksScreenFragment
import com.peltaza.app.presentation.ui.fragments.uxsurveys.screens.UxSurveysWelcomeScreenFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.isGone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.SmoothProgressBar
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import org.jetbrains.anko.dip
import org.koin.androidx.viewmodel.ext.android.viewModel

class UxSurveyContainerFragment : BatyaFragment() {
	/**
	 * Koin's fragment viewModel delegate keeps this view model across view recreation, which is
	 * why the seeding below checks viewModel.survey first.
	 */
	val viewModel by viewModel<UxSurveyContainerViewModel>()

	/**
	 * All views below are bound in onViewCreated; reading them earlier throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var progressBar: SmoothProgressBar
	lateinit var nextBtn: Button
	lateinit var skipBtn: Button
	lateinit var headerView: ViewGroup
	lateinit var closeBtn: ImageButton

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View = layoutInflater.inflate(R.layout.fragment_ux_survey_container, container, false)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		(activity as? BaseActivity)?.startKeyboardAnimation()
	}

	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?,
	) {
		super.onViewCreated(view, savedInstanceState)

		nextBtn = view.findViewById(R.id.survey_next_button)
		headerView = view.findViewById(R.id.survey_header_navigation)
		closeBtn = view.findViewById(R.id.survey_close)
		// The tracked event depends on the current screen type. WELCOME_TEXT sends the answer
		// recorded for that screen, or null if none. Other non-welcome types fall back to "",
		// false and -1 for missing fields. If findCurrentScreen returns null nothing is tracked,
		// but the survey still closes.
		closeBtn.onSingleClick {
			hideKeyboard()
			val analytics = viewModel.uxSurveyAnalytics
			analytics.findCurrentScreen()?.let { screen ->
				when (screen.type) {
					UxSurveysScreenType.WELCOME_TEXT -> {
						val answer = viewModel.currentAnswers.find { it.screenId == screen.id }
						analytics.trackService.trackEvent("click_CancellationSurveyShort_close", mapOf("answer" to answer?.text).toJson())
							.enqueue(TrackingRequestCallback)
					}
					UxSurveysScreenType.WELCOME_START_SURVEY -> {
						analytics.trackService.trackEvent("click_CancellationSurveyLong_close")
							.enqueue(TrackingRequestCallback)
					}
					else -> analytics.trackActionSurvey(
						"click_SurveyQuestion_close",
						screen.type?.name ?: "",
						screen.isSkippable ?: false,
						screen.id ?: -1
					)
				}
			}
			onCloseSurvey()
		}
		skipBtn = view.findViewById(R.id.survey_skip)
		// Skip text auto-sizes from 9 to 15 sp in 2 sp steps, so it uses 9, 11, 13 or 15 sp.
		TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
			skipBtn,
			9,
			15,
			2,
			COMPLEX_UNIT_SP
		)
		skipBtn.onSingleClick {
			// Skip passes true and the next button passes false; the view model picks the
			// following screen.
			viewModel.findNextSurveyScreenFromId(true)
		}

		progressBar = view.findViewById(R.id.survey_progress)

		val survey = arguments?.getParcelable<UxSurveyResponse.Survey>("survey")
		// Seeding happens only when the view model has no survey, so a recreated view does not
		// restart the survey or add the root id to progressScreens again.
		if (survey != null && viewModel.survey == null) {
			viewModel.survey = survey
			// The root screen is the one whose id equals survey.root. If none matches or its id is
			// null, ErrorRoute shows a toast and closes.
			val firstScreen = survey.screens?.find { it.id == viewModel.survey?.root }
			if (firstScreen?.id != null) {
				viewModel.progressScreens.add(firstScreen.id)
				// postValue runs later on the main thread, after the observer below is registered,
				// so the first route reaches it.
				viewModel.uiNavigationState.postValue(
					UxNavigationState.ScreenRoute(
						viewModel.survey?.surveyId ?: -1,
						firstScreen,
						false
					)
				)
			} else {
				viewModel.uiNavigationState.postValue(
					UxNavigationState.ErrorRoute
				)
			}
		} else if (survey == null) {
			Toast.makeText(context, R.string.general_error, Toast.LENGTH_SHORT).show()
			onCloseSurvey()
		}
		// Starts disabled and non-final; uiNextButtonState overrides this once it emits.
		updateContainerNextBtn(isEnable = false, done = false, visible = true)
		viewModel.uiNavigationState.observe(viewLifecycleOwner) {
			when (it) {
				is UxNavigationState.ScreenRoute -> {
					val surveyId = it.surveyId
					val screen = it.screen

					// Each mapped screen gets the screen under "screen" and the survey id under
					// "survey_id". A type with no branch, including null, yields null, which shows
					// an error toast and closes.
					val screenF = (when (screen.type) {
						UxSurveysScreenType.WELCOME -> {
							UxSurveysWelcomeScreenFragment().apply {
								arguments = Bundle().apply {
									putParcelable("screen", screen)
									putInt("survey_id", surveyId)
								}
							}
						}
						UxSurveysScreenType.RADIO, UxSurveysScreenType.CHECKBOX, UxSurveysScreenType.RADIO_REDIRECT, UxSurveysScreenType.NPS, UxSurveysScreenType.NPS_REDIRECT -> {
							UxSurveyListScreenFragment().apply {
								arguments = Bundle().apply {
									putParcelable("screen", screen)
									putInt("survey_id", surveyId)
								}
							}
						}
						UxSurveysScreenType.TEXT, UxSurveysScreenType.EMAIL_TEXT -> {
							UxSurveyTextScreenFragment().apply {
								arguments = Bundle().apply {
									putParcelable("screen", screen)
									putInt("survey_id", surveyId)
								}
							}
						}
						UxSurveysScreenType.WELCOME_USER, UxSurveysScreenType.WELCOME_TEXT -> {
							UxSurveyImageTextFragment().apply {
								arguments = Bundle().apply {
									putParcelable("screen", screen)
									putInt("survey_id", surveyId)
								}
							}
						}
						UxSurveysScreenType.THANKS -> {
							UxSurveyThanksScreenFragment().apply {
								arguments = bundleOf(
									"screen" to screen,
									"survey_id" to surveyId
								)
							}
						}
						UxSurveysScreenType.WELCOME_START_SURVEY -> {
							UxSurveyCancellationWelcomeScreen().apply {
								arguments = bundleOf(
									"screen" to screen,
									"survey_id" to surveyId
								)
							}
						}
						else -> {
							null
						}
					})
					if (screenF != null) {
						// commit(true) allows state loss, so a route arriving after state is saved
						// does not throw, but it may not survive restoration.
						childFragmentManager.commit(true) {
							// The four animations cover enter, exit, pop enter and pop exit, so
							// going back slides the opposite way. The root route passes false, so
							// the first screen appears without sliding.
							if (it.isAnimation) {
								setCustomAnimations(
									R.anim.enter_from_right,
									R.anim.exit_to_left,
									R.anim.enter_from_left,
									R.anim.exit_to_right
								)
							}
							// A success-animation screen is added over the current screen, so that
							// screen stays underneath, and onBackContainerClick refuses back while
							// one is present. Every screen is pushed on the back stack, so one pop
							// returns one screen.
							if (screenF is SuccessStateAnimationFragment) {
								add(R.id.survey_main_container, screenF, null)
							} else {
								replace(R.id.survey_main_container, screenF, null)
							}
							addToBackStack(null)
						}
					} else {
						Toast.makeText(context, R.string.general_error, Toast.LENGTH_SHORT).show()
						onCloseSurvey()
					}
				}
				is UxNavigationState.BackRoute -> onBackContainerClick()
				is UxNavigationState.CloseRoute -> onCloseSurvey()
				is UxNavigationState.ErrorRoute -> {
					Toast.makeText(context, R.string.general_error, Toast.LENGTH_SHORT).show()
					onCloseSurvey()
				}
			}
		}

		viewModel.uiNextButtonState.observe(viewLifecycleOwner) {
			updateContainerNextBtn(
				isEnable = it.isEnable,
				done = it.isDone,
				visible = it.isVisible ?: true
			)
		}

		viewModel.uiSkipButtonState.observe(viewLifecycleOwner) {
			if (it.isVisible) {
				skipBtn.visible()
			} else {
				skipBtn.invisible()
			}
		}

		viewModel.progress.observe(viewLifecycleOwner) {
			progressBar.animateProgress(it.toFloat())
		}

		viewModel.uiStates.observe(viewLifecycleOwner) {
			if (it is UiStates.VisibleViewState) {
				if (it.progressVisible) {
					progressBar.visible()
				} else {
					progressBar.gone()
				}
				if (it.closeVisible) {
					closeBtn.visible()
				} else {
					closeBtn.gone()
				}
				// The header hides only when both progress and close are hidden.
				if (!it.progressVisible && !it.closeVisible) {
					headerView.gone()
				} else {
					headerView.visible()
				}
			}
		}
	}

	fun updateContainerNextBtn(
		isEnable: Boolean,
		done: Boolean,
		visible: Boolean?,
	) {
		// The show animation runs only when the button is gone, so repeated visible states do not
		// replay the slide; a hide animation runs on every false or null.
		if (visible == true) {
			if (nextBtn.isGone()) {
				animatorNextButton(true).start()
			}
		} else {
			animatorNextButton(false).start()
		}

		if (done) {
			// The finished state appends an exclamation mark and removes the trailing icon;
			// otherwise the next label shows ic_skip_double on the right.
			nextBtn.text = getString(R.string.done) + "!"
			nextBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
		} else {
			nextBtn.text = getString(R.string.next)
			nextBtn.setCompoundDrawablesWithIntrinsicBounds(
				0,
				0,
				R.drawable.ic_skip_double,
				0
			)
		}
		nextBtn.isEnabled = isEnable
		// A disabled button is drawn at 30% opacity.
		if (isEnable) {
			nextBtn.alpha = 1f
		} else {
			nextBtn.alpha = 0.3f
		}
		// The listener is replaced on every call and captures this call's isEnable. Pending
		// UserFeedback entries are each sent as a tracking event. The whole list is then cleared,
		// so nothing is sent twice, and the survey advances.
		nextBtn.onSingleClick {
			if (isEnable) {
				hideKeyboard()
				viewModel.cancellationDeleteAccountTrackingData.forEach {
					when (it) {
						is SurveyDeleteTrackingData.UserFeedback -> {
							viewModel.uxSurveyAnalytics.trackService.trackEvent("click_deleteSurvey_Reason_next", mapOf("text" to it.text).toJson()).enqueue(
								TrackingRequestCallback)
						}
					}
				}
				viewModel.cancellationDeleteAccountTrackingData.clear()
				viewModel.findNextSurveyScreenFromId(false)
			}
		}
	}

	fun hideKeyboard() {
		// Before the view exists or after it is destroyed there is nothing to do; focus moves to
		// the root view before the keyboard closes.
		val view = view ?: return
		view.requestFocus()
		context?.let { it.closeKeyBoard(view) }
	}

	fun animatorNextButton(isVisible: Boolean): ObjectAnimator {
		// Slide distance is the measured height plus the bottom margin plus 10dp. Example: 48px
		// height, 16px margin and 30px for 10dp at density 3 give 94px. Showing animates
		// translationY from 94 to 0, and hiding from 0 to 94.
		val height = nextBtn.measuredHeight +
				(((nextBtn.layoutParams as? ViewGroup.MarginLayoutParams?)?.bottomMargin) ?: 0) + requireActivity().dip(10)
		return ObjectAnimator.ofFloat(
			nextBtn, View.TRANSLATION_Y, if (isVisible) height.toFloat() else 0f,
			if (isVisible) 0f else height.toFloat()
		).apply {
			interpolator = AccelerateDecelerateInterpolator()
			duration = 300
			addListener(object : AbstractImplAnimatorListener() {
				// Hiding sets gone only after the slide, and showing sets visible at the start, so
				// the button stays on screen while moving. The isGone check in
				// updateContainerNextBtn relies on this.
				override fun onAnimationEnd(animation: Animator) {
					if (!isVisible) {
						nextBtn.gone()
					}
				}

				override fun onAnimationStart(animation: Animator) {
					if (isVisible) {
						nextBtn.visible()
					}
				}
			})
		}
	}

	/**
	 * Back from the host is handled by the container's own logic and always reported as handled.
	 */
	override fun onCloseClick(): Boolean {
		onBackContainerClick()
		return true
	}

	fun onBackContainerClick() {
		hideKeyboard()
		try {
			// Closes when there is no current screen id, it is the first screen, or it was reached
			// from the welcome screen. Otherwise it pops one child screen. The null check comes
			// first, so the !! calls only run on a present id.
			if (viewModel.currentScreenId == null || viewModel.isFirstScreen(viewModel.currentScreenId?.toInt()!!) ||
				viewModel.isFromWelcomeScreen(viewModel.currentScreenId?.toInt()!!)) {
				onCloseSurvey()
			} else {
				val successPresent = childFragmentManager.fragments.findLast {
					it is SuccessStateAnimationFragment
				}
				//если присутствует фрагмент с анимацией, то запрещаем делать бэк
				if (successPresent != null) {
					return
				}
				// This can throw IllegalStateException once state is saved; the catch below logs
				// it instead of crashing.
				childFragmentManager.popBackStackImmediate()
				// After the pop, the top remaining fragment gets focus and checkButtons so the
				// restored screen can update the shared buttons.
				val currentFragment = childFragmentManager.fragments.lastOrNull()
					?: return
				(currentFragment as? BaseSurveysScreenFragment)?.let {
					it.view?.requestFocus()
					it.checkButtons()
				}
			}
		} catch (e: IllegalStateException) {
			AnalyticsLogger.logException(e)
		}
	}

	/**
	 * Does nothing when the activity is not a Router.
	 */
	fun onCloseSurvey() {
		(activity as? Router)?.clearStackByName(STACK_NAME)
	}

	companion object{
		@JvmField
		val STACK_NAME = UxSurveyContainerFragment::class.java.name
	}
}
