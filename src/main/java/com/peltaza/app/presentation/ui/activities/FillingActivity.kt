/*
 * Runs a step-by-step form as a swipe-locked pager of question fragments built from
 * FillingViewModel's list, with previous and next buttons, a step counter and an animated progress
 * bar. The view model's live data drives the pages, the next button's look and navigation events:
 * close, loading, error, and a picker laid over the fragment container. Next moves forward after a
 * 150 ms delay and, from the last page, opens a result fragment; updatePageState keeps the
 * progress bar and the view model's isFinalScreen flag in step with the pager index. Closing by
 * button, or by back with nothing stacked, saves cached data first and finishes with result 41.
 */
package com.peltaza.app.presentation.ui.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.peltaza.app.R
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.filling.data.model.FillingModel
import com.peltaza.app.filling.data.model.FillingResultModel
import com.peltaza.app.filling.ui.FillingViewModel
import com.peltaza.app.filling.ui.adapter.FillingPagerAdapter
import com.peltaza.app.filling.ui.fragment.BaseFillingFragment
import com.peltaza.app.filling.ui.fragment.FillingResultFragment
import com.peltaza.app.presentation.ui.fragments.profile.education.UserSpecialityFragment
import com.peltaza.app.presentation.ui.views.layouts.CustomSwipeLockViewPager
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.SmoothProgressBar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class FillingActivity : FragmentActivity(R.layout.activity_new_filling) {

    /**
     * All views below are bound in onCreate, so nothing may read them before it runs.
     */
    lateinit var smoothProgress: SmoothProgressBar
    lateinit var btnPrev: Button
    lateinit var btnNext: Button
    lateinit var btnClose: ImageButton
    lateinit var viewPager: CustomSwipeLockViewPager
    lateinit var stepCounter: TextView
    lateinit var progressLoader: View
    lateinit var navigationBar: ViewGroup
    lateinit var rootView: ViewGroup

    /**
     * Read from the intent on first use, which is the hand-off to the view model at the end of
     * onCreate; null when the extra is absent.
     */
    private val keyName by lazy {
        intent.getStringExtra("extras.key")
    }

    private val viewModel by viewModel<FillingViewModel>()

    /**
     * Replaced with a new instance on every list emission, so anything reading it later, such as
     * currentFillingFragment or updatePageState, sees the newest pages.
     */
    lateinit var pagerAdapter: FillingPagerAdapter<FillingModel>

    /**
     * Also called directly by the second list observer to refresh the counter; for example,
     * position 0 of 5 pages shows "1 / 5".
     */
    val viewPagerChangeCallback = object : ViewPager.SimpleOnPageChangeListener() {
        @SuppressLint("SetTextI18n")
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            updatePrevBtn(position)
            stepCounter.text = "${position + 1} / ${pagerAdapter.count}"
        }
    }

    /**
     * Any touch while a view has focus hides the soft keyboard before the event reaches the
     * children.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        currentFocus?.let {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Looks up the fragment the pager adapter holds at the current index. Null when the index is
     * out of range or the entry is not a BaseFillingFragment.
     */
    private val currentFillingFragment
        get() = viewPager.currentItem.takeIf { it < pagerAdapter.count }
            ?.let { pagerAdapter.instantiateItem(viewPager, it) } as? BaseFillingFragment

    /**
     * Logs the close event for the current section, if it has a key, then finishes with result
     * code 41.
     */
    private fun closeResultOk() {
        currentFillingFragment?.let {
            val tracking = it.trackingHelper
            it.key?.let { key ->
                tracking.trackEvent("click_completeProfile_close", mapOf("section" to key).toJson())
            }
        }
        setResult(41, Intent())
        finish()
    }

    override fun onBackPressed() {
        currentFillingFragment?.let {
            val tracking = it.trackingHelper
            it.key?.let { key ->
                tracking.trackEvent("click_complete_profile_${key}_PhysicalBack", "pageview_completeProfile")
            }
        }

        // A stacked fragment, such as the picker or the result screen, is popped first; only with
        // an empty back stack does back save and close.
        if (supportFragmentManager.backStackEntryCount >= 1) {
            supportFragmentManager.popBackStackImmediate()
        } else {
            // closeResultOk runs only from the save callback, so the screen closes after the view
            // model reports the save done.
            viewModel.saveCachedData {
                closeResultOk()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        smoothProgress = findViewById(R.id.filling_progressbar)
        btnClose = findViewById(R.id.filling_back)
        viewPager = findViewById(R.id.filling_view_pager)
        btnPrev = findViewById(R.id.filling_prev)
        btnNext = findViewById(R.id.filling_next)
        stepCounter = findViewById(R.id.filling_step_of)
        progressLoader = findViewById(R.id.filling_progress_loader)
        navigationBar = findViewById(R.id.filling_navigation_bar)
        rootView = findViewById(R.id.filling_root)

        // An empty adapter lets the pager start before the list arrives, and position 0 leaves the
        // previous button disabled.
        pagerAdapter = FillingPagerAdapter(supportFragmentManager)

        viewPager.adapter = pagerAdapter
        viewPager.setAllowedSwipeDirection(CustomSwipeLockViewPager.SwipeDirection.none)
        viewPager.currentItem = 0
        updatePrevBtn(0)

        // On each emission this observer, registered first, builds a fresh adapter from the list
        // (null becomes empty) and resets the pager to page 0; the observer below reads
        // pagerAdapter.count for the counter.
        viewModel.fillingLiveData.observe(this, Observer<List<FillingModel>?> { list ->
            pagerAdapter = FillingPagerAdapter<FillingModel>(supportFragmentManager).apply {
                models.addAll(list.orEmpty())
                notifyDataSetChanged()
            }

            viewPager.apply {
                adapter = pagerAdapter
                setAllowedSwipeDirection(CustomSwipeLockViewPager.SwipeDirection.none)
                currentItem = 0
                updatePrevBtn(currentItem)
            }
        })
        // An empty or null list closes the screen; otherwise the bar shows and the counter is
        // refreshed for the current page.
        viewModel.fillingLiveData.observe(this, Observer<List<FillingModel>?> {
            if (it.isNullOrEmpty()) {
                navigationBar.gone()
                // An empty list counts as a load failure: an error toast, a canceled result, and
                // the screen closes.
                Toast.makeText(this, R.string.general_error, Toast.LENGTH_SHORT).show()
                setResult(Activity.RESULT_CANCELED, Intent())
                finish()
            } else {
                navigationBar.visibility = View.VISIBLE
                viewPagerChangeCallback.onPageSelected(viewPager.currentItem)
            }
        })
        // Enabled shows an accent "next" button with white text, disabled a grey "skip" one with
        // black text.
        viewModel.onNextBtnStateEnabledLiveData.observe(this, Observer<Boolean?> { enabled ->
            btnNext.isEnabled = enabled == true
            btnNext.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, if (enabled == true) R.color.color_accent else R.color.grey_4))
            btnNext.text = getString(if (enabled == true) R.string.next else R.string.skip)
            btnNext.setTextColor(ContextCompat.getColor(this, if (enabled == true) R.color.white else R.color.black))
        })
        viewModel.navigationLiveData.observe(this, Observer<FillingViewModel.Navigation> { navigation ->
            when (navigation) {
                // The caller receives 42 with an empty Intent before the screen closes.
                FillingViewModel.Navigation.Close -> {
                    setResult(42, Intent())
                    finish()
                }
                FillingViewModel.Navigation.Loading -> progressLoader.visible()
                // A failed save: the loader goes and the error shows; the answers stay for the next close.
                FillingViewModel.Navigation.Error -> {
                    progressLoader.gone()
                    Toast.makeText(this, R.string.general_error, Toast.LENGTH_SHORT).show()
                }
                // The multi-input picker hands the value and id chosen back to the question.
                is FillingViewModel.Navigation.OpenModal -> openFragment(UserSpecialityFragment().apply {
                    // The field goes to the picker under "arg.items", and the view model's
                    // callback becomes its close handler.
                    arguments = Bundle().apply { putParcelable("arg.items", navigation.field) }
                    onFragmentClosed = navigation.doAction
                })
            }
        })

        // Takes the same save-then-close path as back with an empty fragment stack.
        btnClose.onSingleClick {
            viewModel.saveCachedData {
                closeResultOk()
            }
        }

        btnNext.onSingleClick {
            toNextStep()
        }

        btnPrev.onSingleClick {
            // Only works past the first page; it logs the back event, steps one page back at once
            // with no delay, and refreshes progress.
            if (viewPager.currentItem > 0) {
                closeKeyBoard(viewPager)
                currentFillingFragment?.let {
                    val tracking = it.trackingHelper
                    it.key?.let { key ->
                        tracking.trackEvent("click_completeProfile_back", mapOf("section" to key).toJson())
                    }
                }
                viewPager.currentItem -= 1
                updatePageState()
            }
        }


        // The listener removes itself on its first call, so at most one focus change reaches it.
        rootView.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            rootView.onFocusChangeListener = null
            if (hasFocus)
                closeKeyBoard(v)
        }

        viewPager.addOnPageChangeListener(viewPagerChangeCallback)
        // A missing page-view extra becomes an empty string.
        viewModel.keyLiveDataEmmiter.value = keyName

        val viewSource = intent.getStringExtra("extras.page_view") ?: ""
        viewModel.viewSource = viewSource
    }

    override fun onPause() {
        // Guarded so the loader is only touched once onCreate has bound it.
        if (::progressLoader.isInitialized) {
            progressLoader.gone()
        }
        super.onPause()
    }

    override fun onResume() {
        // Hides the loader only once the list has a value.
        viewModel.fillingLiveData.value?.let {
            progressLoader.gone()
        }
        super.onResume()
    }

    override fun onStop() {
        progressLoader.gone()
        // Saves with a null callback, so no close follows the save.
        viewModel.saveCachedData(null)
        super.onStop()
    }

    /**
     * Swaps the overlay into the container with slide animations and adds it to the back stack, so
     * back pops it. commitAllowingStateLoss lets this commit even after state is saved, as can
     * happen from the delayed step in toNextStep.
     */
    fun openFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right)

            replace(R.id.filling_fragment_container, fragment)
            addToBackStack(null)
        }.commitAllowingStateLoss()
    }

    fun toNextStep() {
        val max = pagerAdapter.count
        val currentPosition = viewPager.currentItem

        // With an empty adapter the range is 0..-1, so nothing happens.
        if (currentPosition !in 0..(max -1)) return

        currentFillingFragment?.let {
            val key = it.key ?: ""
            // A null key is checked as "", but the events below fire only for a non-null key; a
            // key in selectedKeysSet logs "continue", otherwise "skip".
            if (key !in viewModel.selectedKeysSet) {
                val tracking = it.trackingHelper
                it.key?.let { key ->
                    tracking.trackEvent("click_completeProfile_skip", mapOf("section" to key).toJson())
                }
            } else {
                val tracking = it.trackingHelper
                it.key?.let { key ->
                    tracking.trackEvent("click_completeProfile_continue", mapOf("section" to key).toJson())
                }
            }
        }

        closeKeyBoard(viewPager)

        // Waits 150 ms after the keyboard closes before moving on. The isFinalScreen read here was
        // set by updatePageState below, which runs before this delay ends, so it reflects the page
        // where next was pressed.
        lifecycleScope.launch {
            delay(150)
            viewPager.currentItem += 1
            if (viewModel.isFinalScreen) {
                // Integer division: with 6 questions, 3 selected keys give a good result and 2 a
                // bad one; with 5 questions, 2 are enough.
                val hasMandatoryItemValue =
                    viewModel.selectedKeysSet.size >= viewModel.fillingLiveData.value.orEmpty().size / 2
                // A single question with nothing selected also counts as good.
                val hasOptionalItemValue = viewModel.selectedKeysSet.isEmpty() && viewModel.fillingLiveData.value?.size == 1
                // Either condition leads to the good result screen, otherwise the bad one
                openFragment(FillingResultFragment.newInstance(
                    if (hasOptionalItemValue || hasMandatoryItemValue) FillingResultModel.ResultType.GOOD else FillingResultModel.ResultType.BAD)
                )
            }
        }

        // Runs at once, before the delayed page change above, so it uses the index next was
        // pressed on.
        updatePageState()
    }

    private fun updatePageState() {
        // For example, index 2 of 5 pages gives 3 / 5 * 100 = 60.
        val progress = (viewPager.currentItem + 1) / pagerAdapter.count.toFloat() * 100
        smoothProgress.animateProgress(progress)

        // True only on the last index; with 4 pages, that is index 3.
        viewModel.isFinalScreen = viewPager.currentItem == pagerAdapter.count - 1
    }

    private fun updatePrevBtn(position: Int) {
        // On the first page the button is disabled, unselected and drawn at half opacity.
        btnPrev.isEnabled = position != 0
        btnPrev.alpha = if (position != 0) 1f else 0.5f
        btnPrev.isSelected = position != 0
    }

    companion object {
        /**
         * Starts the screen for request code 40 from the given fragment with both extras; results
         * come back as 41 on a user close, 42 on the view model's Close, and RESULT_CANCELED on an
         * empty list.
         */
        fun newInstance(key: String?, pageView: String?, fragment: Fragment) {
            val intent = Intent(fragment.context, FillingActivity::class.java)
            intent.putExtra("extras.page_view", pageView)
            intent.putExtra("extras.key", key)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

            fragment.startActivityForResult(intent, 40)
        }
    }
}
