/*
 * Shows a dialog-like pager of agreement pages that the user moves through only with two buttons,
 * agree and later. Each page is either accepted or skipped, and the choice is recorded in a list.
 * The pages are built in onCreate. The adapter is created lazily in onViewCreated, where the
 * buttons, the entry animation and the page-change tracking are also wired. Leaving the last page
 * copies the recorded agreement types into userGdprAgreement, saves it and closes the screen. On
 * the cookie page, tracking for all SDKs is turned on or off in a background coroutine.
 */
package com.peltaza.app.policy.gdpr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.velnetia.repeatcircleindicator.RepeatCircleIndicator
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.gdpr.GdprResponse
import com.peltaza.app.policy.PolicyPageAgreeListener
import com.peltaza.app.policy.PolicyPageAnalytics
import com.peltaza.app.policy.PolicyUrlResolver
import com.peltaza.app.presentation.ui.adapters.pagers.gdprView.GdprDialogPagerAdapter
import com.peltaza.app.presentation.ui.adapters.pagers.gdprView.GdprViewLister
import com.peltaza.app.presentation.ui.views.layouts.CustomSwipeLockViewPager
import com.peltaza.app.privacyPolicy.PrivacyPolicyRepository
import com.peltaza.app.thirdpartysdk.SDKInitializer
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.thefinestartist.finestwebview.FinestWebView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class GdprPagerDialogFragment : Fragment() {

    enum class PolicyType {
        PRIVACY_POLICY,
        TERMS_OF_SERVICE,
    }

    private val preferencesHelper: PreferencesHelper by inject()
    private val analytics: PolicyPageAnalytics by inject()
    private val policyUrlResolver: PolicyUrlResolver by inject()
    private val sdkInitializer: SDKInitializer by inject()
    private val privacyPolicyRepository: PrivacyPolicyRepository by inject()

    /**
     * closeScreen notifies this listener last, after the result is saved and back is pressed.
     */
    var eventListener: PolicyPageAgreeListener? = null
    /**
     * Both lists start empty. When the last page is left, accepted types are appended to the first
     * list and skipped types to the second.
     */
    var userGdprAgreement: GdprResponse = GdprResponse(
        arrayListOf(),
        arrayListOf()
    )
    /**
     * The order of this list is the pager order, so an index from viewPager.currentItem picks the
     * page shown on screen.
     */
    private val agreementPages: ArrayList<GdprDialogPagerAdapter.Page> = arrayListOf()
    val acceptedAgreements: MutableList<GdprDialogPagerAdapter.Page> = arrayListOf()
    val skippedAgreements: MutableList<GdprDialogPagerAdapter.Page> = arrayListOf()
    /**
     * Because it is lazy, the adapter is first built when onViewCreated assigns it, which comes
     * after onCreate has filled agreementPages.
     */
    private val pagerAdapter by lazy {
        GdprDialogPagerAdapter(
            agreementPages,
            object : GdprViewLister {
                override fun onUrlClick(url: String) {
                    // The link click is tracked before the context check, so it is counted even
                    // when the fragment is detached and no web view opens.
                    analytics.trackEventByDevice("click_${analytics.key}_link", analytics.pagerScreenData)

                    val context = context ?: return
                    FinestWebView.Builder(context)
                        .webViewJavaScriptEnabled(true)
                        .webViewBuiltInZoomControls(true)
                        .webViewDisplayZoomControls(true)
                        .show(url)
                }
            },
        )
    }

    lateinit var vgParent: ViewGroup
    lateinit var viewBackground: View
    lateinit var cardView: CardView

    lateinit var viewPager: CustomSwipeLockViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        analytics.setPageViewKey("GDPR")

        // The first argument is the agreement type that gets recorded; terms use type 1, and the
        // text is a format string filled with the resolved URL.
        agreementPages += GdprDialogPagerAdapter.Page(
            1,
            getGdprDynamicUrl(PolicyType.TERMS_OF_SERVICE),
            false,
            false,
            "TERMS_OF_SERVICE",
        )

        agreementPages += GdprDialogPagerAdapter.Page(
            2,
            getGdprDynamicUrl(PolicyType.PRIVACY_POLICY),
            false,
            true,
            "PRIVACY_POLICY",
        )

        agreementPages += GdprDialogPagerAdapter.Page(
            4,
            getString(R.string.gdpr_page_rules_s),
            false,
            false,
            "RECEIVE_NOTIFICATION_AND_COMMERCIAL",
        )

        // The pager holds 3 pages (types 1, 2, 4), or 4 pages when a cookie policy exists, so the
        // last index is 2 or 3.
        if (policyUrlResolver.getCookiePolicy() != null) {
            agreementPages += GdprDialogPagerAdapter.Page(
                6,
                getString(R.string.gdpr_page_advertisement_tracking_policy),
                false,
                false,
                "COOKIE_POLICY",
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_gdpr_pager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The first page is tracked here because the page-change listener is added only after the
        // adapter is already showing position 0.
        agreementPages.firstOrNull()?.pageKey?.let {
            analytics.pagerScreenData = it
            analytics.trackPolicyPageView()
        }

        vgParent = view.findViewById(R.id.vgParent)
        viewBackground = view.findViewById(R.id.viewBackground)
        cardView = view.findViewById(R.id.cardView)
        viewPager = view.findViewById(R.id.gdpr_view_pager)

        val indicator = view.findViewById<RepeatCircleIndicator>(R.id.indicator)
        val canDeleteText = view.findViewById<View>(R.id.canDeleteText)

        val actionLater = view.findViewById<View>(R.id.action_later)
        actionLater.onSingleClick {
            analytics.trackEventByDevice("click_${analytics.key}_later", analytics.pagerScreenData)

            // On the cookie page, skipping turns tracking off for all SDKs in a GlobalScope
            // coroutine that is not tied to this fragment's lifecycle, and failures are only
            // logged.
            agreementPages.getOrNull(viewPager.currentItem)?.let {
                skippedAgreements.add(it)
                // 6 is the agreement type of the cookie policy page
                if (it.agreementType == 6) {
                    GlobalScope.launch {
                        runCatching {
                            sdkInitializer.setTrackingEnabledForAll(false)
                        }.onFailure { error -> AnalyticsLogger.logException(error) }
                    }
                }
            }

            // With 3 pages, count minus 1 is 2. From index 2, newPosition 3 is past the end, so
            // the result is saved and the screen closes. From index 1, newPosition 2 moves to the
            // last page.
            val newPosition = viewPager.currentItem + 1
            if (pagerAdapter.pages.count() - 1 < newPosition) {
                // addAll appends, so entries already held in userGdprAgreement are kept.
                userGdprAgreement.agreements.addAll(acceptedAgreements.map { page -> page.agreementType })
                userGdprAgreement.skipped.addAll(skippedAgreements.map { page -> page.agreementType })
                closeScreen()
            } else {
                viewPager.currentItem = newPosition
            }
        }

        view.findViewById<View>(R.id.action).let {
            it.onSingleClick {
                analytics.trackEventByDevice("click_${analytics.key}_agree", analytics.pagerScreenData)

                // Unlike the later handler, the agree handler advances or closes only when a page
                // exists at the current index.
                agreementPages.getOrNull(viewPager.currentItem)?.let {
                    // 6 is the agreement type of the cookie policy page
                    if (it.agreementType == 6) {
                        GlobalScope.launch {
                            runCatching {
                                // Tracking is enabled before agreements are submitted; if enabling
                                // throws, the submit is not run and the error is logged.
                                sdkInitializer.setTrackingEnabledForAll(true)
                                privacyPolicyRepository.submitAgreementsForAllSdk()
                            }.onFailure { error -> AnalyticsLogger.logException(error) }
                        }
                    }

                    // The page counts as accepted as soon as the coroutine is launched, so
                    // closeScreen can run while the SDK calls are still in flight.
                    acceptedAgreements.add(it)
                    val newPosition = viewPager.currentItem + 1
                    if (pagerAdapter.pages.count() - 1 < newPosition) {
                        userGdprAgreement.agreements.addAll(acceptedAgreements.map { page -> page.agreementType })
                        userGdprAgreement.skipped.addAll(skippedAgreements.map { page -> page.agreementType })
                        closeScreen()
                    } else {
                        viewPager.currentItem = newPosition
                    }
                }
            }
        }

        // The card starts at zero scale and the background fully transparent. Over 300 ms the card
        // grows to full size, and a 300 ms fade to half opacity starts together with it.
        viewBackground.alpha = 0f
        cardView.scaleX = 0f
        cardView.scaleY = 0f
        cardView.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(300)
            .withStartAction { viewBackground.animate().alpha(0.5f).setDuration(300) }

        // With swiping off, pages change only when a button sets currentItem, so no page can be
        // passed without being recorded as accepted or skipped.
        viewPager.setAllowedSwipeDirection(CustomSwipeLockViewPager.SwipeDirection.none)
        viewPager.adapter = pagerAdapter
        indicator.setViewPager(viewPager)
        viewPager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                }

                // The later button is hidden on required pages, so such pages can only be
                // accepted; the note about deleting data is shown per page.
                override fun onPageSelected(position: Int) {
                    agreementPages.getOrNull(viewPager.currentItem)?.let {
                        analytics.pagerScreenData = it.pageKey
                        analytics.trackPolicyPageView()
                        actionLater.setVisible(!it.required)
                        canDeleteText.setVisible(it.deleteTextShow)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            },
        )
    }

    /**
     * Each string resource is a format string that takes the resolved URL's toString().
     */
    private fun getGdprDynamicUrl(type: PolicyType): String = when (type) {
        PolicyType.TERMS_OF_SERVICE -> getString(R.string.gdpr_page_terms_dynamic, policyUrlResolver.getTermsOfService().toString())
        PolicyType.PRIVACY_POLICY -> getString(R.string.gdpr_page_policy_dynamic, policyUrlResolver.getPrivacyPolicy().toString())
    }

    /**
     * The agreement is saved before the back press and before the listener is told, so the stored
     * result exists by the time onFinish runs.
     */
    fun closeScreen() {
        preferencesHelper.setGetGdprAgreement(userGdprAgreement)
        activity?.onBackPressed()
        this.eventListener?.onFinish()
    }
}
