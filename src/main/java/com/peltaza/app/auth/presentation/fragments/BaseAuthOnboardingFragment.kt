/*
 * Hosts the sign-up and login start screen: it builds either a looping fullscreen video or a
 * fullscreen image layout, wires the Facebook, Snapchat, Line and TikTok helpers to the presenter,
 * and swaps login, registration, recovery and policy screens into a child container. The presenter
 * is the listener for every social helper and gets this fragment as its view once the view exists.
 * Incoming deep links or autologin URIs start auto-login through the presenter's coroutine scope.
 * Back presses first dismiss loading, then pop child screens, and exit only on a second press
 * within two seconds. Request code 189 results are parsed as Line logins, and all other codes go
 * to the Facebook callback manager.
 */
package com.peltaza.app.auth.presentation.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.auth.data.AuthCredentials
import com.peltaza.app.auth.data.OnBoardScreenModel
import com.peltaza.app.auth.email.EmailOnboardFragment
import com.peltaza.app.auth.helper.FacebookAuthHelper
import com.peltaza.app.auth.helper.LineAuthHelper
import com.peltaza.app.auth.helper.LineError
import com.peltaza.app.auth.helper.SnapchatAuthHelper
import com.peltaza.app.auth.helper.TikTokHelper
import com.peltaza.app.auth.login.fragment.LoginFragment
import com.peltaza.app.auth.presentation.AuthPresenter
import com.peltaza.app.auth.presentation.autoLoginBlock
import com.peltaza.app.auth.presentation.autoLoginRequest
import com.peltaza.app.auth.presentation.contract.AuthRouter
import com.peltaza.app.auth.presentation.contract.AuthView
import com.peltaza.app.auth.presentation.ui.AuthOnboardingFragmentUI
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.auth.AuthResponse
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.data.model.pojo.warmup.DeepLink
import com.peltaza.app.kasha.blur.UiEventsObserver
import com.peltaza.app.policy.PolicyPageAgreeListener
import com.peltaza.app.policy.PolicyPageFactory
import com.peltaza.app.policy.PolicyUrlResolver
import com.peltaza.app.policy.gdpr.GdprPagerDialogFragment
import com.peltaza.app.policy.tencent.TencentStorePolicyDialogFragment
import com.peltaza.app.presentation.ui.fragments.confirm.FragmentRecoveryPassword
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.ui.disable
import com.peltaza.app.ui.enable
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.string
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.RepeatModeUtil
import com.google.android.exoplayer2.util.Util
import com.google.android.material.button.MaterialButton
import com.linecorp.linesdk.auth.LineLoginResult
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.support.v4.withArguments
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

open class BaseAuthOnboardingFragment : BatyaFragment(), AuthView {

  /**
   * Presenter obtained as a Koin ViewModel, so it outlives configuration changes while this
   * fragment's views are rebuilt.
   */
  val presenter: AuthPresenter by viewModel()

  /**
   * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
   */
  private var lastClickTime: Long = 0L

  val policyResolver: PolicyUrlResolver by inject()

  lateinit var fragmentUI: AuthOnboardingFragmentUI

  /**
   * Created anew in each video-layout onCreateView and released in onDestroyView, so it never
   * outlives the view it renders into.
   */
  private var videoPlayer: SimpleExoPlayer? = null

  /**
   * The helper properties are initialized at construction, so they exist here even though they are
   * declared at the end of the class.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    facebookApi.listener = presenter
    // Snapchat gets only a weak reference to the context, and it observes this fragment's
    // lifecycle through the observer added below.
    snapApi.contextRef = WeakReference(requireContext())
    snapApi.eventListener = presenter
    lineApi.listener = presenter
    tikTokApi.listener = presenter
    lifecycle.addObserver(snapApi)
    fragmentUI = AuthOnboardingFragmentUI(presenter)
    // A saved id of 0 is ignored, so fragmentUI keeps its own default container id.
    savedInstanceState?.getInt("auth_onboarding_container_id")?.takeIf { it != 0 }?.let { fragmentUI.containerId = it }
    // The host activity must implement AuthRouter; otherwise this cast throws.
    presenter.router = activity as AuthRouter
  }

  /**
   * Saving the container id lets child transactions after recreation target the same container
   * that restored child fragments live in.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putInt("auth_onboarding_container_id", fragmentUI.containerId)
  }

  /**
   * The base view comes from fragmentUI, and the screen-specific layout is then appended to
   * rootUi; if rootUi is null, only the base view is returned.
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val view = fragmentUI.createView(AnkoContext.create(requireContext(), this))
    val screenModel = presenter.onBoardingScreen
    presenter.trackingService.trackPageView(screenModel.pageView)
    val warmup = presenter.warmup
    val showPreOnboarding = warmup?.showPreonboarding ?: true
    AnalyticsLogger.log("Screen to show $screenModel")
    when (screenModel) {
      is OnBoardScreenModel.FullscreenVideoScreenModel -> {
        fragmentUI.rootUi?.apply {
          frameLayout {
            // The player view shows no controller or artwork, and zoom resize fills the screen by
            // cropping.
            val playerView = ankoView({ PlayerView(it, null) }, theme = 0) {
              setControllerAutoShow(false)
              setRepeatToggleModes(RepeatModeUtil.REPEAT_TOGGLE_MODE_ALL)
              setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
              setUseArtwork(false)
              setUseController(false)
            }.apply {
              layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            }
            fragmentUI.signInBtn(this)
              .apply {
                layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                  .apply {
                    // topContentMargin is taken as dp, so a value of 16 becomes 32 px on a
                    // 2x-density screen.
                    topMargin = dip(fragmentUI.topContentMargin)
                    gravity = Gravity.RIGHT or Gravity.END
                  }
              }
            // The action view is stretched to full width and pinned to the bottom of the frame.
            fragmentUI.createActionView(this, screenModel.buttons).also {
              it.layoutParams = FrameLayout.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT
              ).apply {
                width = MATCH_PARENT
                height = WRAP_CONTENT
                gravity = Gravity.BOTTOM
              }
            }
            val renderersFactory = DefaultRenderersFactory(context)
            SimpleExoPlayer.Builder(context, renderersFactory)
              .setTrackSelector(DefaultTrackSelector(context))
              .build()
              .apply {
                // The player is kept in videoPlayer so onDestroyView can release it.
                playerView.player = this
                videoPlayer = this
                repeatMode = Player.REPEAT_MODE_ALL
                playWhenReady = true
                playWhenReady = true
                // Building the source with the app name as user agent and MP4 edit lists ignored;
                // the two true flags reset position and state on prepare.
                prepare(
                  ExtractorMediaSource.Factory(
                    DefaultDataSourceFactory(
                      context,
                      Util.getUserAgent(context, context.getString(R.string.app_name))
                    )
                  )
                    .setExtractorsFactory(
                      DefaultExtractorsFactory()
                        .setMp4ExtractorFlags(
                          Mp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS
                        )
                    )
                    .createMediaSource(
                      Uri.parse(
                        screenModel.videoUrl
                      )
                    ),
                  true,
                  true
                )
              }
            // Kept in fragmentUI.progressBar because showLoading, hideLoading and the back handler
            // toggle it there; it starts hidden.
            progressBar(R.style.ProgressBarWhite) {
              visibility = View.GONE
            }.apply {
              fragmentUI.progressBar = this
            }.apply {
              layoutParams = FrameLayout.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT
              ).apply {
                gravity = Gravity.CENTER
              }
            }
          }
        }
      }
      is OnBoardScreenModel.FullscreenImageScreenModel -> {
        fragmentUI.rootUi?.apply {
          frameLayout {
            imageView {
              // The tag lets the background image be found in the view tree later.
              tag = "svBgImage"
              setImageResource(R.drawable.reg_screen)
              scaleType = ImageView.ScaleType.CENTER_CROP
            }.also {
              it.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            }
            progressBar(R.style.ProgressBarWhite) {
              visibility = View.GONE
            }.apply {
              fragmentUI.progressBar = this
            }.apply {
              layoutParams = FrameLayout.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT
              ).apply {
                gravity = Gravity.CENTER
              }
            }
            fragmentUI.signInBtn(this)
              .apply {
                layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                  .apply {
                    topMargin = dip(fragmentUI.topContentMargin)
                    gravity = Gravity.RIGHT or Gravity.END
                  }
              }
            fragmentUI.createActionView(this, screenModel.buttons)
              .also {
                it.layoutParams = FrameLayout.LayoutParams(
                  WRAP_CONTENT,
                  WRAP_CONTENT
                ).apply {
                  width = MATCH_PARENT
                  height = WRAP_CONTENT
                  gravity = Gravity.BOTTOM
                }
              }
          }
        }
      }
    }
    return view
  }

  /**
   * The player is released and cleared before fragmentUI drops its resources, so a recreated view
   * starts with a fresh player.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    videoPlayer?.release()
    videoPlayer = null
    fragmentUI.clearResourceBlock()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    presenter.trackingService.trackPageView("pageview_startScreen")
    // The presenter reports back through mvpView, so it can only drive this screen from here until
    // the view is replaced.
    presenter.mvpView = this
    // The activity intent is used in one of two ways: a DeepLink parcelable under "deep_link"
    // takes priority, and otherwise the intent's data URI is checked.
    activity?.intent?.let { intent ->
      if (intent.extras != null && intent.extras!!.containsKey("deep_link")) {
        val deepLink = intent.extras?.getParcelable<DeepLink>("deep_link")
        AnalyticsLogger.setKey("AutoLogin", "DeepLink $deepLink")
        AnalyticsLogger.log("AutoLogin: DeepLink $deepLink")
        // Auto-login needs both tokens and a non-zero owner id; expires is set to 0 because the
        // link carries no expiry.
        if (deepLink?.accessToken != null && deepLink.refreshToken != null && deepLink.ownerId != 0L) {
          val authResponse = AuthResponse().apply {
            refreshToken = deepLink.refreshToken
            accessToken = deepLink.accessToken
            expires = 0L
            userId = deepLink.ownerId
          }
          presenter.viewModelScope.launch { presenter.autoLoginBlock(authResponse) }
        } else if (deepLink?.hash != null && deepLink.path == "recovery") {
          deepLink.path = ""
          presenter.mvpView?.openRecoveryPassFragment(deepLink.hash!!)
        }
      } else {
        // For a URI whose last segment is "autologin" or "aklogin", the "ak" query value is sent
        // as an auto-login request; without it nothing happens.
        intent.data?.let { uri ->
          when (uri.lastPathSegment) {
            "autologin", "aklogin" -> {
              uri.getQueryParameter("ak")?.let { autologin ->
                presenter.viewModelScope.launch { presenter.autoLoginRequest(autologin) }
              }
            }
          }
        }
      }
    }
    // UI events from the presenter are observed only while this fragment's view lifecycle is
    // active.
    presenter.uiEventsLiveData.observe(viewLifecycleOwner,
      UiEventsObserver(this)
    )

    // Cases are checked in order: a visible progress bar is hidden and the press consumed, then
    // child screens are popped, then exit needs two presses within 2000 ms.
    activity?.onBackPressedDispatcher?.addCallback(this) {
      fragmentUI.progressBar?.let {
        if (it.visibility == View.VISIBLE) {
          hideLoading()
          return@addCallback
        }
      }
      if (childFragmentManager.backStackEntryCount > 0) {
        childFragmentManager.popBackStack()
      } else if (lastClickTime + 2000 > System.currentTimeMillis()) {
        // Disabling this callback first makes the activity's onBackPressed use the default
        // handling instead of calling back into this block.
        isEnabled = false
        activity?.onBackPressed()
      } else {
        Toast.makeText(requireContext(), R.string.exit_toast, Toast.LENGTH_SHORT).show()
        lastClickTime = System.currentTimeMillis()
      }
    }

    requireView().findViewById<TextView>(fragmentUI.motivationTextId).apply {
      // 0 hides the motivation text, 1 and 2 pick a string, and any other value leaves the
      // layout's text as it is.
      when (presenter.onBoardingScreen.showMotivationText) {
        0 -> gone()
        1 -> {
          text = requireContext().string(R.string.onboarding_motivation_text_1)
        }
        2 -> {
          text = requireContext().string(R.string.onboarding_motivation_text_2)
        }
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Stays false unless the Line branch handled the result, so that Facebook receives only
    // results no Line branch handled.
    var result: Boolean = false
    when (requestCode) {
      189 -> {
        val loginResult = if (data == null) {
          LineLoginResult.internalError("Callback intent is null")
        } else {
          // A missing intent or a missing result extra becomes an internal-error result, so the
          // ordinal switch below always has a value.
          data.getParcelableExtra<LineLoginResult>("authentication_result")
            ?: LineLoginResult.internalError("Authentication result is not found.")
        }
        // switch on the ordinal of LineApiResponseCode
        when (loginResult.responseCode.ordinal) {
          0 -> {
            // Credentials are built only when both the credential and the profile are present;
            // picture URL and email stay optional.
            val credentials = loginResult.takeIf {
              loginResult.lineCredential != null &&
                  loginResult.lineProfile != null
            }?.let {
              AuthCredentials.LineAuthCredentials(
                loginResult.lineCredential!!.accessToken.tokenString,
                loginResult.lineProfile!!.userId,
                loginResult.lineProfile!!.displayName,
                loginResult.lineProfile?.pictureUrl?.toString(),
                loginResult.lineIdToken?.email
              )
            }
            // If credentials are null, result stays false and this result goes on to the Facebook
            // callback manager.
            credentials?.run {
              lineApi.listener?.onAuthSuccess(this)
              result = true
            }
          }
          // Ordinals 1 and 4 are reported to the listener as a cancel, and every other ordinal as
          // an error carrying the error data.
          1, 4 -> {
            lineApi.listener?.onAuthFailed(LineError.LineAuthCanceled)
            result = true
          }
          else -> {
            lineApi.listener?.onAuthFailed(LineError.LineAuthError(loginResult.errorData.toString()))
            result = true
          }
        }
      }
    }
    if (!result) {
      facebookApi.callbackManager.onActivityResult(requestCode, resultCode, data)
    }
  }

  override fun openMobilePhoneLogin() {
    // The phone login reuses LoginFragment in sign-up mode, with email login turned off through
    // its arguments.
    LoginFragment().apply {
      withArguments(
        "forSignUp" to true,
        "isEmailLogin" to false
      )
    }.also { fragment ->
      childFragmentManager.beginTransaction().apply {
        replace(fragmentUI.containerId, fragment, "LoginFragment")
        addToBackStack("login")
        // Allowing state loss lets this run after onSaveInstanceState, but then the transaction
        // can be missing after restore.
        commitAllowingStateLoss()
      }
    }
  }

  override fun openLogin() {
    LoginFragment().also { fragment ->
      childFragmentManager.beginTransaction().apply {
        replace(fragmentUI.containerId, fragment, "LoginFragment")
        addToBackStack("login")
        commitAllowingStateLoss()
      }
    }
  }

  /**
   * A null policy type opens the next screen at once; otherwise openScreen runs when the user
   * finishes the policy dialog.
   */
  override fun openGdprFragment(policyType: Int?, openScreen: () -> Unit) {
    if (policyType == null) {
      openScreen()
      return
    }
    val listener = object : PolicyPageAgreeListener {
      override fun onFinish() {
        openScreen()
      }
    }
    // Type 1 shows the GDPR pager and type 4 the Tencent store policy; any other type is logged
    // and falls through to openScreen.
    when (policyType) {
      1 -> {
        GdprPagerDialogFragment().apply {
          eventListener = listener
        }
      }
      4 -> {
        TencentStorePolicyDialogFragment().apply {
          agreeListener = listener
        }
      }
      else -> {
        AnalyticsLogger.logException(
          PolicyPageFactory.UnsupportedPolicyTypeException(policyType)
        )
        null
      }
    }?.let { fragment ->
      childFragmentManager.beginTransaction().apply {
        replace(fragmentUI.containerId, fragment, fragment::class.java.simpleName)
        addToBackStack(null)
        commitAllowingStateLoss()
      }
    } ?: openScreen()
  }

  /**
   * Login is opened first, so pressing back on the recovery screen returns to login instead of the
   * start screen.
   */
  override fun openRecoveryPassFragment(hash: String) {
    openLogin()
    FragmentRecoveryPassword().apply {
      arguments = Bundle().apply {
        putString("hash", hash)
      }
    }.also { fragment ->
      childFragmentManager.beginTransaction().apply {
        replace(fragmentUI.containerId, fragment, "FragmentRecoveryPassword")
        addToBackStack("recover")
        commitAllowingStateLoss()
      }
    }
  }

  override fun openOnBoardingEmailRegFragment(credentials: AuthCredentials) {
    presenter.trackingService.trackClick("click_startScreen_loginEmail")
    // The credentials are stored on the presenter before the email registration fragment is shown.
    presenter.credentials = credentials
    EmailOnboardFragment().also { fragment ->
      childFragmentManager.beginTransaction().apply {
        replace(fragmentUI.containerId, fragment, fragment::class.java.simpleName)
        addToBackStack("reg")
        commitAllowingStateLoss()
      }
    }
    // Called here because the registration screen replaces whatever flow set the loading state.
    hideLoading()
  }

  /**
   * Acts only when the bar is GONE, so repeated calls do not disable the buttons again; every
   * MaterialButton in the tree is disabled.
   */
  override fun showLoading() {
    fragmentUI.progressBar?.let { pb ->
      if (pb.visibility == View.GONE) {
        pb.visibility = View.VISIBLE
        view?.applyRecursively { view ->
          if (view is MaterialButton) {
            view.disable()
          }
        }
      }
    }
  }

  /**
   * Acts only when the bar is VISIBLE, mirroring showLoading, and re-enables every MaterialButton
   * in the tree.
   */
  override fun hideLoading() {
    fragmentUI.progressBar?.let { pb ->
      if (pb.visibility == View.VISIBLE) {
        pb.gone()
        view?.applyRecursively { view ->
          if (view is MaterialButton) {
            view.enable()
          }
        }
      }
    }
  }

  /**
   * Loading is cleared before the error dialog, so the buttons are usable again once it closes.
   */
  override fun showLoginFailed(errorResponse: ErrorResponse) {
    hideLoading()
    UiUtils.showErrorDialog(activity, errorResponse)
  }

  /**
   * Each helper's listener is set to the presenter in onCreate; facebookApi also receives activity
   * results that Line did not handle.
   */
  val facebookApi = FacebookAuthHelper()
  val snapApi = SnapchatAuthHelper()
  val lineApi = LineAuthHelper()
  val tikTokApi = TikTokHelper()
}
