/*
 * Runs a flow whose screens and exits are driven by a view model. The activity reads settings from
 * the launching intent, hands them to the view model, and then observes its LiveData streams. Each
 * UI state names a fragment class and a background color. The activity recolors the container and
 * swaps in that fragment only when it differs from the one shown. Navigation events open other
 * screens through the injected bridge, show a toast, open a web page or finish, while back presses
 * and activity results go to the view model.
 */
package com.peltaza.app.kasha

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.toSpanned
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import com.peltaza.app.kasha.bridge.KashaNavigationBridge
import com.peltaza.app.kasha.data.support.KashaOpenSettings
import com.peltaza.app.kasha.util.KashaFragmentFactory
import com.thefinestartist.finestwebview.FinestWebView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class KashaActivity : AppCompatActivity() {

    private val viewModel: KashaViewModel by viewModel()
    private val kashaNavBridge: KashaNavigationBridge by inject()

    /**
     * Enabled from creation, so each back press goes to the view model, which tracks it and
     * decides through proceedClose what happens instead of the default finish.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.trackBackClick()
            viewModel.proceedClose()
        }
    }
    /**
     * Kept as fields so the same observer instances are registered in onCreate.
     */
    private val uiStateObserver  = Observer<KashaUIState> { handleUiStateChanges(it) }
    private val navigationObserver = Observer<KashaNavigation> { handleNavigationChanges(it) }

    private fun changeMainBackground(colorRes: Int) {
        findViewById<FragmentContainerView>(R.id.fragmentContainer).setBackgroundResource(colorRes)
    }

    /**
     * Goes through the fragment manager's factory, which onCreate sets to KashaFragmentFactory, so
     * fragments built from a class name use it.
     */
    private fun getDestinationFragment(fragmentName: String): Fragment {
        return supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentName)
    }

    private fun handleNavigationChanges(navigation: KashaNavigation) {
        when(navigation) {
            is KashaNavigation.OpenMain -> {
                // The activity's own launch intent is passed along, so the main screen gets the
                // original extras.
                kashaNavBridge.openMainActivity(this, intent)
            }
            is KashaNavigation.CloseKasha -> {
                finish()
            }
            is KashaNavigation.OpenCongratulations -> {
                // Copies the event's fields plus the launching intent's extras, which may be null.
                kashaNavBridge.openCongratulations(this,
                    KashaNavigationBridge.CongratulationSettings(
                        routToMain = navigation.routToMain,
                        key = navigation.key,
                        response = navigation.response,
                        extras = intent.extras
                    )
                )
            }
            is KashaNavigation.ShowError -> {
                // A toast appears only when the nested detail message is non-null; otherwise the
                // error is dropped without feedback.
                navigation.error.error?.detailMessage?.let {
                    Toast.makeText(this, it, Toast.LENGTH_LONG).show()
                }
            }
            is KashaNavigation.OpenTerms -> {
                // The string resource's value becomes the locale query parameter.
                val sdp = getString(com.peltaza.app.R.string.string_language)
                var referralLink = "https://frenzieapp.com/billing?apps"
                // The base link already contains '?', so the locale is appended as
                // base&locale=<value>; a link without '?' would get base?locale=<value>.
                referralLink = if (referralLink.contains('?', ignoreCase = true)) {
                    "$referralLink&locale=$sdp"
                } else {
                    "$referralLink?locale=$sdp"
                }

                // Opens the link in an in-app web view with JavaScript and zoom controls enabled.
                FinestWebView.Builder(this).apply {
                    webViewJavaScriptEnabled(true)
                    webViewBuiltInZoomControls(true)
                    webViewDisplayZoomControls(true)
                }.show(referralLink.toSpanned().toString())
            }
        }
    }

    private fun handleUiStateChanges(state: KashaUIState) {
        // The background is applied on every emission, even when the fragment stays the same.
        changeMainBackground(state.bgColorRes)
        val current = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        // Compares fully qualified class names, so a repeated state, such as LiveData redelivering
        // after recreation, does not rebuild the fragment already shown.
        if (current?.javaClass?.name == state.fragmentName) return
        val fragment = getDestinationFragment(state.fragmentName)
        // A uiState emission for a different fragment creates a new instance and replaces whatever
        // is in the container.
        supportFragmentManager.commit {
            replace(R.id.fragmentContainer, fragment)
        }
    }

    /**
     * Overridden so every exit, including navigation events and the missing-settings check in
     * onCreate, uses the fade animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            com.peltaza.app.R.anim.fade_in,
            com.peltaza.app.R.anim.fade_out
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the view model after the base class has handled them.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(
            com.peltaza.app.R.anim.fade_in,
            com.peltaza.app.R.anim.fade_out
        )
        // Must be set before super.onCreate so fragments restored from saved state are rebuilt
        // through this factory.
        supportFragmentManager.fragmentFactory = KashaFragmentFactory()
        super.onCreate(savedInstanceState)
        // Without a "settings" extra the activity finishes and returns before setting content or
        // observing anything.
        val startData = intent.getParcelableExtra<KashaOpenSettings>("settings") ?: run {
            finish()
            return
        }
        // Loading starts before the layout exists; its results arrive through the LiveData
        // observed below.
        viewModel.loadRequireData(startData)

        setContentView(R.layout.activity_old_kasha)

        // Each holder emission calls initIabLoader with this activity, and the emitted value
        // itself is ignored.
        viewModel.kashaHolder.observe(this) {
            viewModel.initIabLoader(this)
        }
        viewModel.uiState.observe(this, uiStateObserver)
        viewModel.navigation.observe(this, navigationObserver)

        // Tied to this lifecycle owner, so the callback is removed when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }
}
