/*
 * Hosts the add-answer flow in one container, showing a prompt list first and then an answer form
 * for each chosen prompt. ProfileAnswerViewModel drives navigation through navigationLiveData.
 * AddAnswer pushes the form with the prompt entity, and AnswerAdded pops back to the list. A load
 * error or completed prompts close the screen. The intent's page view string, or
 * "EditProfileAnswers" when absent, goes to each fragment.
 */
package com.peltaza.app.profileanswers.ui

import android.os.Bundle
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.peltaza.app.R
import com.peltaza.app.profileanswers.AddProfileAnswerNavigation
import com.peltaza.app.profileanswers.ProfileAnswerViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class AddProfileAnswerContainerActivity : AppCompatActivity() {

    private val viewModel by viewModel<ProfileAnswerViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(
            R.anim.enter_from_right,
            R.anim.enter_fake_animation
        )

        setContentView(R.layout.activity_add_profile_answer)

        val pageView = intent.getStringExtra(PAGE_VIEW_EXTRA)
            ?: DEFAULT_PAGE_VIEW

        findViewById<ImageButton>(R.id.button_close).setOnClickListener { finish() }

        // Only on a fresh start. After recreation the FragmentManager restores its own fragments,
        // and adding the list again would stack a duplicate.
        if (savedInstanceState == null) {
            val listFragment = AddProfileAnswerListFragment().apply {
                arguments = bundleOf(PAGE_VIEW_EXTRA to pageView)
            }
            displayFragment(listFragment)
        }

        viewModel.navigationLiveData.observe(this) {
            when (it) {
                is AddProfileAnswerNavigation.AddAnswer -> {
                    displayFragment(
                        AddProfileAnswerFragment().apply {
                            arguments = bundleOf(
                                ARG_PROMPT to it.entity,
                                PAGE_VIEW_EXTRA to pageView,
                            )
                        }
                    )
                }
                is AddProfileAnswerNavigation.LoadPromptsError -> {
                    Toast.makeText(this, R.string.general_error, Toast.LENGTH_SHORT).show()
                    finish()
                }
                is AddProfileAnswerNavigation.AnswerAdded -> {
                    // With the list and the form stacked (count 2), popping the form returns to
                    // the list.
                    val count = supportFragmentManager.backStackEntryCount
                    if (count >= 1) {
                        supportFragmentManager.popBackStackImmediate()
                    }
                }
                is AddProfileAnswerNavigation.PromptsCompleted -> {
                    finish()
                }
            }
        }
    }

    // The first fragment is on the back stack too, so closing it closes the activity
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            super.onBackPressed()
        } else {
            finish()
        }
    }

    /**
     * Every exit runs through here, whether from the close button, back, an error or completion,
     * so each one slides out to the right.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.enter_fake_animation,
            R.anim.exit_to_right
        )
    }

    fun displayFragment(fragment: Fragment) {
        // Passing true allows the commit even after state is saved, at the cost of possibly losing
        // this transaction.
        supportFragmentManager.commit(
            true
        ) {
            setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            replace(R.id.fragment_container_add_answer, fragment)
            // Even the first list fragment is added to the back stack, which is why onBackPressed
            // finishes at count 1.
            addToBackStack(null)
        }
    }

    companion object {
        private const val PAGE_VIEW_EXTRA = "page_view"
        private const val ARG_PROMPT = "arg_prompt"
        private const val DEFAULT_PAGE_VIEW = "EditProfileAnswers"
    }
}
