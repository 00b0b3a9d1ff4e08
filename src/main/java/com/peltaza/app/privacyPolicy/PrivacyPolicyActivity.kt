/*
 * Shows the server-provided privacy policy with up to two action buttons, and the user's choice is
 * sent to the view model. Three LiveData streams drive the screen: the policy fills in the views,
 * a navigation signal replaces the task with MainActivity, and an error re-enables the buttons.
 * Observers are attached before the load starts, so the first result is not missed.
 */
package com.peltaza.app.privacyPolicy

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import com.peltaza.app.R
import com.peltaza.app.main.MainActivity
import com.peltaza.app.navigation.MainNavigationViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PrivacyPolicyActivity : AppCompatActivity() {

    lateinit var privacyPolicyTextView: TextView
    lateinit var privacyPolicyTitleTextView: TextView
    lateinit var firstButton: Button
    lateinit var secondButton: Button

    val viewModel by viewModel<PrivacyPolicyViewModel>()
    val mainNavigationViewModel by viewModel<MainNavigationViewModel>()

    fun navigateToMainActivity() {
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            // Extras and data from the launching intent are forwarded, so a deep link that opened
            // this screen still reaches MainActivity.
            this@PrivacyPolicyActivity.intent?.extras?.let(::putExtras)
            this@PrivacyPolicyActivity.intent?.data?.let(::setData)
        }
        startActivity(intent)
        finish()
    }

    fun onButtonClicked(type: Int) {
        // Both buttons stay disabled until an error re-enables them, which stops duplicate
        // submissions while a request is pending.
        firstButton.isEnabled = false
        secondButton.isEnabled = false
        viewModel.onButtonClicked(type)
    }

    // Shows the policy text with its links replaced by spans that handle app links in-app
    private fun displayText(text: String) {
        val spannable = SpannableString(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY))
        // Each URLSpan from the parsed HTML is swapped for a PrivacyPolicyLinkSpan over the same
        // range and with the same flags.
        spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { span ->
            val newSpan = PrivacyPolicyLinkSpan(this, span.url)
            spannable.setSpan(
                newSpan,
                spannable.getSpanStart(span),
                spannable.getSpanEnd(span),
                spannable.getSpanFlags(span)
            )
            // Removing the original span leaves the replacement as the only handler for that
            // range.
            spannable.removeSpan(span)
        }
        privacyPolicyTextView.text = spannable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        privacyPolicyTextView = findViewById(R.id.text_privacy_policy)
        privacyPolicyTitleTextView = findViewById(R.id.text_privacy_policy_title)
        firstButton = findViewById(R.id.button_one)
        secondButton = findViewById(R.id.button_two)

        viewModel.privacyPolicyLiveData.observe(this) { privacyPolicy ->
            if (privacyPolicy == null) {
                return@observe
            }

            privacyPolicyTitleTextView.text = privacyPolicy.title
            displayText(privacyPolicy.text)
            // LinkMovementMethod is what makes spans in the text clickable.
            privacyPolicyTextView.movementMethod = LinkMovementMethod.getInstance()

            // One button shows the first only; two show both; zero hides both.
            firstButton.isVisible = privacyPolicy.buttons.size >= 1
            secondButton.isVisible = privacyPolicy.buttons.size == 2

            firstButton.text = privacyPolicy.buttons.getOrNull(0)?.title
            // A missing button ends the observer before its listener is set; with zero buttons the
            // second button's text is also left unchanged.
            firstButton.setOnClickListener(ClickListener(0, this, privacyPolicy.buttons.getOrNull(0) ?: return@observe))
            secondButton.text = privacyPolicy.buttons.getOrNull(1)?.title
            secondButton.setOnClickListener(ClickListener(0, this, privacyPolicy.buttons.getOrNull(1) ?: return@observe))
        }
        viewModel.navigateToMainLiveData.observe(this) { navigateToMain ->
            if (navigateToMain != null) {
                navigateToMainActivity()
            }
        }
        viewModel.errorLiveData.observe(this) { throwable ->
            if (throwable != null) {
                firstButton.isEnabled = true
                secondButton.isEnabled = true
            }
        }
        // Runs after all observers are registered.
        viewModel.loadPrivacyPolicy()
    }
}
