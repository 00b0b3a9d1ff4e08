/*
 * Asks the user for a missing birth date on a date picker, checks each completed entry and sends
 * the accepted date to the server. birthdayController wraps the picker, and its completion
 * callback runs staged checks that show one message at a time through showErrorText and enable or
 * disable btnOk. Pressing btnOk runs sendBdCode, which swaps the button for a progress bar, posts
 * birth_date on IO and returns to Main to either restore the button with an error or notify
 * onBirthdayPromptStateListener. The lateinit views are bound in onViewCreated, so both paths
 * depend on it having run first.
 */
package com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.auth.registration.ui.birthday.BirthdayViewController
import com.peltaza.app.auth.registration.ui.birthday.DateValidationError
import com.peltaza.app.auth.registration.ui.birthday.SliderBirthdayView
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.confirm.SystemConfirm
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.util.RegDataValidator
import com.peltaza.app.noway.NoWayActivity
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.base.BasePromptFragment
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.ui.disable
import com.peltaza.app.ui.enable
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.isInvisible
import com.peltaza.app.ui.visible
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import retrofit2.HttpException

class PromptBirthdayFragment : BasePromptFragment() {
    private val apiService: ApiService by inject()
    private val trackService: TrackService by inject()
    private val preferencesHelper: PreferencesHelper by inject()

    private lateinit var title: TextView
    private lateinit var errorText: TextView
    private lateinit var btnOk: Button
    private lateinit var progressBar: ProgressBar
    /**
     * Set by the host; while it is null, a successful send only hides the progress bar.
     */
    var onBirthdayPromptStateListener: OnBirthdayPromptStateListener? = null

    /**
     * True only when the stored warmup response has underagePopover set and
     * RegDataValidator.validateBirthday rejects the current picker date; a missing warmup response
     * gives false.
     */
    private val showUnderagePopover: Boolean get() {
        val warmupResponse = preferencesHelper.getWarmupResponse()
        val showUnderagePopover = warmupResponse?.underagePopover ?: false
        val date = birthdayController.date
        val isAdult = RegDataValidator.validateBirthday(date.day.orEmpty(), date.month.orEmpty(), date.year.orEmpty())

        return showUnderagePopover && !isAdult
    }

    /**
     * Overrides the base prompt's confirm type with TYPE_BDAY.
     */
    override val systemConfirm = SystemConfirm(SystemConfirm.ConfirmType.TYPE_BDAY)

    /**
     * Created when the fragment is constructed, and public so other code can read the chosen date.
     */
    val birthdayController: BirthdayViewController = SliderBirthdayView()

    /**
     * matches() needs the whole string to fit, so patternM takes 1 to 12 with an optional leading
     * zero: "7" and "07" pass, "00" and "13" fail.
     */
    private val patternM = Pattern.compile("(0?[1-9]|1[012])", Pattern.CASE_INSENSITIVE)
    private val patternD = Pattern.compile("(0?[1-9]|[12][0-9]|3[01])", Pattern.CASE_INSENSITIVE)
    /**
     * Only four-digit years from 1900 to 2099 match.
     */
    private val patternY = Pattern.compile("((19|20)\\d\\d)", Pattern.CASE_INSENSITIVE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_page_sys_confirm_bday, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val spinnerPicker = view.findViewById<DatePicker>(R.id.spinnerPicker)
        // The controller must be bound to the picker before subscribeOnComplete is called below.
        birthdayController.create(spinnerPicker)

        errorText = view.findViewById(R.id.error_bd)
        progressBar = view.findViewById(R.id.progressBar)
        title = view.findViewById(R.id.title)

        btnOk = view.findViewById<Button>(R.id.btnOk).apply {
            setOnClickListener {
                sendBdCode()
            }
        }
        title.text = HtmlCompat.fromHtml(requireContext().getString(R.string.your_date_of_birth_is_misssing), HtmlCompat.FROM_HTML_MODE_LEGACY)

        // The returned DateValidationError gets field texts only from RegDataValidator's patterns;
        // the later local checks only show errorText. The !! calls throw if the controller reports
        // a null field.
        birthdayController.subscribeOnComplete { date ->
            val error = DateValidationError()

            val day = date.day
            if (!RegDataValidator.patternD.matcher(day!!).matches()) {
                error.dayValidationText = "Day invalid!"
            }

            val month = date.month
            if (!RegDataValidator.patternM.matcher(month!!).matches()) {
                error.monthValidationText = "Month invalid!"
            }

            val year = date.year
            if (!RegDataValidator.patternY.matcher(year!!).matches()) {
                error.yearValidationText = "Year invalid!"
            }

            // If any RegDataValidator pattern fails, the error is returned with its field texts
            // and the button state is left as it was.
            if (error.dayValidationText == null && error.monthValidationText == null && error.yearValidationText == null) {

                // With the popover flag on, a date that validateBirthday rejects skips every local
                // check and still enables OK.
                if (showUnderagePopover) {
                    btnOk.enable()
                    return@subscribeOnComplete error
                }

                // Reads the controller's date again and trims it before matching against this
                // fragment's own patterns.
                val date = birthdayController.date

                val dayString = date.day?.trim() ?: ""
                val monthString = date.month?.trim() ?: ""
                val yearString = date.year?.trim() ?: ""

                val isYearValid = patternY.matcher(yearString).matches()
                val isMonthValid = patternM.matcher(monthString).matches()
                val isDayValid = patternD.matcher(dayString).matches()
                // Checks run as day, then month, then year, and the first failure shows its
                // message and stops.
                if (!isDayValid) {
                    showErrorText(getString(R.string.to_enter_day_use_numbers_1_to_31))
                    return@subscribeOnComplete error
                }
                if (!isMonthValid) {
                    showErrorText(getString(R.string.to_enter_month_use_numbers_1_to_12))
                    return@subscribeOnComplete error
                }
                if (!isYearValid) {
                    showErrorText(getString(R.string.landing_registration_step_birthday_invalid_date))
                    return@subscribeOnComplete error
                } else {
                    // Years more than 80 years back are rejected
                    val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                    // toInt cannot fail here because patternY has matched four digits. For
                    // example, with a current year of 2030, 1949 is rejected and 1950 passes.
                    val enteredYear = yearString.toInt()
                    if (currentYear - 80 > enteredYear) {
                        showErrorText(getString(R.string.landing_registration_step_birthday_invalid_date))
                        return@subscribeOnComplete error
                    }
                }

                if (isYearValid) {
                    val dayCheck = date.day.orEmpty()
                    val monthCheck = date.month.orEmpty()
                    val yearCheck = date.year.orEmpty()
                    // These checks use the untrimmed strings, so a year must be exactly four
                    // characters as reported.
                    if (yearCheck.isEmpty() || yearCheck.length != 4 || dayCheck.isEmpty() || monthCheck.isEmpty()) {
                        showErrorText(getString(R.string.landing_registration_step_birthday_invalid_date))
                        return@subscribeOnComplete error
                    } else {
                        val year = yearCheck.toInt()
                        val month = monthCheck.toInt()
                        val day = dayCheck.toInt()
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                        val formattedDate = String.format(Locale.US, "%d-%02d-%02d", year, month, day)

                        // The date must exist in the calendar, so a parsed and re-read date has to match the input
                        val isDateValid = runCatching {
                            // SimpleDateFormat is lenient by default, so "2001-02-31" parses as
                            // the third of March. Its re-read month of 3 differs from 2, and the
                            // date is rejected.
                            val parsedDate = dateFormat.parse(formattedDate)
                            val calendar = Calendar.getInstance()
                            calendar.time = parsedDate

                            val parsedYear = calendar.get(Calendar.YEAR)
                            // Calendar.MONTH counts from zero, so one is added to compare with the
                            // entered month.
                            val parsedMonth = calendar.get(Calendar.MONTH) + 1
                            val parsedDay = calendar.get(Calendar.DAY_OF_MONTH)

                            parsedYear == year && parsedMonth == month && parsedDay == day
                        }.getOrElse { false }


                        if (!isDateValid) {
                            showErrorText(getString(R.string.landing_registration_step_birthday_invalid_date))
                            return@subscribeOnComplete error
                        }
                    }
                }

                if (isYearValid) {
                    val date = birthdayController.date
                    // This is reached only when the popover flag is off or the date passes
                    // validateBirthday, because the flag-on case returned earlier.
                    val isDateValid = RegDataValidator.validateBirthday(date.day.orEmpty(), date.month.orEmpty(), date.year.orEmpty())

                    if (!isDateValid) {
                        showErrorText(getString(R.string.landing_registration_step_birthday_description))
                        return@subscribeOnComplete error
                    }
                }

                val currentDate = birthdayController.date
                // errorText is cleared and hidden here because showErrorText writes only while
                // errorText is invisible. Without this step, the first message would stay on
                // screen after the date is corrected.
                if (RegDataValidator.validateBirthday(currentDate.day.orEmpty(), currentDate.month.orEmpty(), currentDate.year.orEmpty())) {
                    errorText.text = ""
                    errorText.invisible()
                    btnOk.enable()
                } else {
                    btnOk.disable()
                }
            }

            return@subscribeOnComplete error
        }
    }

    private fun sendBdCode() {
        // The tracking call is queued on its own and does not wait for or affect the send.
        trackService.trackEvent("click_missingBirthdate_continue").enqueue(TrackingRequestCallback)

        // The button is removed while the request runs, so it cannot be pressed twice.
        btnOk.gone()
        progressBar.isIndeterminate = true
        progressBar.visible()

        val params = HashMap<String, Any?>()
        val date = birthdayController.date

        // Pads month and day to two digits. Year 1990, month "7" and day "3" become "1990-07-03";
        // a non-numeric field throws here.
        val birthDate = String.format(Locale.US, "%d-%02d-%02d", date.year!!.toInt(), date.month!!.toInt(), date.day!!.toInt())
        params["birth_date"] = birthDate
        // lifecycleScope cancels this work when the fragment's lifecycle is destroyed.
        lifecycleScope.launch(IO) {
            val result = withContext(IO) {
                sendBdCodeRequest(params)
            }

            // -1 stands in for any failure that did not carry an ErrorResponse.
            val code = result.errorResponseOrNull()?.error?.code ?: -1

            if (!result.isSuccess()) {
                withContext(Main) {
                    handleBdCodeError(code)
                    // Code 1030 also opens the birthday-stuck screen with the source "Prompt",
                    // after the button has been restored.
                    if (code == 1030)
                        NoWayActivity.newInstanceBirthdayStuck(requireContext(), "Prompt")
                }
                return@launch
            }

            withContext(Main) {
                handleBdCodeSuccess()
            }
        }
    }

    /**
     * Sends the birth date on the calling thread. A server error in the body (or a failed call)
     * comes back as a failure carrying that error, so its code can be read.
     */
    private fun sendBdCodeRequest(params: HashMap<String, Any?>): Result<String> = try {
        // execute() blocks, so this must be called off the main thread, as sendBdCode does.
        val response = apiService.sendNewUserData(params).execute()
        // Reads whichever body is present and closes it with use; a missing body gives "".
        val json = (if (response.isSuccessful) response.body() else response.errorBody())?.use { it.string() } ?: ""
        val errorResponse = try {
            // Gson returns null for "", and a parse exception also gives null, so either case
            // falls through to the HTTP status check.
            GsonProvider.gson.fromJson(json, ErrorResponse::class.java)
        } catch (e: Throwable) {
            null
        }
        when {
            // An error object in the body wins even on a 2xx response. After that, a non-2xx
            // status becomes an HttpException, and only then is the raw json returned as success.
            errorResponse?.error != null -> Result.failure(errorResponse)
            !response.isSuccessful -> Result.failure(HttpException(response))
            else -> Result.success(json)
        }
    } catch (e: Throwable) {
        // Network and other thrown exceptions become failures, so the caller never sees an
        // exception.
        Result.failure(e)
    }

    /**
     * The button comes back so the date can be sent again.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun handleBdCodeError(code: Int) {
        // The progress bar is hidden and the button shown again, but the button keeps whatever
        // enabled state it had.
        progressBar.gone()
        btnOk.visible()
        showErrorText(getString(R.string.general_error))
    }

    private fun handleBdCodeSuccess() {
        // On success the button stays gone, and the listener decides what happens next.
        progressBar.gone()
        onBirthdayPromptStateListener?.onBirthdayAccepted()
    }

    /**
     * When this page becomes visible while the fragment is resumed, the keyboard is closed.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible && isResumed)
            UiUtils.closeKeyboard(requireActivity())
    }

    /**
     * The new message is written only if errorText is hidden, so a message already on screen is
     * kept. The button is disabled in either case when the message is shown.
     */
    fun showErrorText(errorMessage: String) {
        if (errorText.isInvisible()) {
            errorText.text = errorMessage
            errorText.visible()
            if (btnOk.isEnabled) {
                btnOk.isEnabled = false
            }
        }
    }

    /**
     * Implemented by the host to learn that the server accepted the birth date.
     */
    interface OnBirthdayPromptStateListener {
        fun onBirthdayAccepted()
    }

}
