/*
 * Renders the onboarding birthday step: a month, day and year picker seeded from the state's start
 * date, plus a confirmation dialog. DatePickerCenterContent turns the start date into a Calendar,
 * wraps BirthdayValidator as a day-month-year lambda and owns the validity flag. BirthdayPicker
 * keeps its own day, month and year state, clamps the day to the month's length and then reports
 * the date upward with a 1-based month. The parent revalidates on each report, and BirthdayPicker
 * reads that flag to show or hide a red message.
 */
package com.peltaza.app.onboarding.ui.center

import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavController
import com.peltaza.app.onboarding.utils.UserPatternFormatter
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.dialog.AppAlertDialog
import com.peltaza.app.R
import com.peltaza.app.onboarding.utils.BirthdayValidator
import com.peltaza.app.ui.compose.ListItemPicker
import com.peltaza.app.ui.compose.NumberPicker
import java.time.Month
import java.util.Calendar

@Composable
fun BirthdayConfirmationDialog(
    dialog: ConfirmationDialog,
    formatProvider: UserPatternFormatter,
    navController: NavController,
    onConfirm: () -> Unit = {}
) {
    // Either button closes the dialog; only the confirming one also calls onConfirm.
    AppAlertDialog(
        title = formatProvider.format(dialog.title),
        text = dialog.desc,
        confirmBtn = dialog.btnConfirmText,
        dismissBtn = dialog.btnCancelText,
        onDismiss = { navController.popBackStack() },
        onConfirm = {
            navController.popBackStack()
            onConfirm()
        }
    )
}

@Composable
fun DatePickerCenterContent(
    center: CenterState.BirthdayState,
    formatProvider: UserPatternFormatter,
    onBirthdayChanged: (year: Int, month: Int, day: Int, shouldSubmit: Boolean) -> Unit
) {
    FullContentScreen(
        infoText = center.infoText,
        formatProvider = formatProvider
    ) {
        val startDate = Calendar.getInstance().apply {
            timeInMillis = center.startDate.time
        }

        /**
         *  Three params to pass in the fun - day, month, year;
         *  in the library - month started from 1, not from 0!
         *  @return Is Date Valid
         */
        val dateValidator: (Int, Int, Int) -> Boolean = { day, month, year ->
            BirthdayValidator.validateBirthday(day.toString(), month.toString(), year.toString())
        }

        // Remembered, so the start date's validity is computed once on first composition; after
        // that only the onValueChanged callback below updates it.
        val validator = remember { mutableStateOf(dateValidator(startDate.get(Calendar.DAY_OF_MONTH), startDate.get(Calendar.MONTH) + 1, startDate.get(Calendar.YEAR))) }
        val shouldSubmit = remember { mutableStateOf(value = false) }

        Box(Modifier.fillMaxSize()) {
            BirthdayPicker(
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth()
                    .padding(CommonGeometry.Spacing.xl3),
                startDate = startDate,
                validator = validator,
                onValueChanged = { year, month, day ->
                    validator.value = dateValidator(day, month, year)
                    onBirthdayChanged(year, month, day, shouldSubmit.value)
                },
            )
        }
    }
}

/**
 *  @param onValueChanged Return (year, month, day); in the library - month started from 1, not from 0!
 */
@Composable
private fun BirthdayPicker(
    modifier: Modifier = Modifier,
    startDate: Calendar,
    validator: MutableState<Boolean>,
    onValueChanged: (year: Int, month: Int, day: Int) -> Unit
) {
    // Takes a 1-based month. February uses only the divisible-by-4 rule, so getMonthDays(2, 2004)
    // is 29 and getMonthDays(2, 2003) is 28; any month outside 1 to 12 falls through to 31.
    fun getMonthDays(month: Int, year: Int) = when (month) {
        1, 3, 5, 7, 8, 10, 12 -> 31
        4, 6, 9, 11 -> 30
        2 -> if (year % 4 == 0) {
            29 //leap < 100, == is ok
        } else {
            28
        }
        else -> 31
    }

    val calendar = remember {
        Calendar.getInstance()
    }
    // The calendar is remembered, so both bounds are fixed at first composition. If the current
    // year is Y, the year picker runs from Y-80 to Y-18.
    val maxYear = calendar.get(Calendar.YEAR) - 18
    val minYear = calendar.get(Calendar.YEAR) - 80

    // Seeded once from startDate; a later change to startDate does not reset these values.
    val day = remember { mutableStateOf(startDate.get(Calendar.DAY_OF_MONTH)) }
    val month = remember { mutableStateOf(startDate.get(Calendar.MONTH)) }
    val year = remember { mutableStateOf(startDate.get(Calendar.YEAR)) }
    // month holds the 0-based Calendar value, so it is shifted to 1-based before the day count is
    // looked up.
    val maxDays = remember { mutableStateOf(getMonthDays(month = month.value + 1, year = year.value)) }

    // Runs on first composition and after every change to day, month or year. If the day no longer
    // fits, it is clamped and the effect returns without reporting; that write restarts the
    // effect, which then reports the clamped date. Example: day 31 with month index 3 (April)
    // gives maxDays 30, so day becomes 30, and the rerun reports (year, 4, 30).
    LaunchedEffect(day.value, month.value, year.value) {
        maxDays.value = getMonthDays(month = month.value + 1, year = year.value)
        if (day.value > maxDays.value) {
            day.value = maxDays.value
            return@LaunchedEffect
        }
        onValueChanged(year.value, month.value + 1, day.value)
    }

    val isBirthdayValid = validator.value

    // On API 26 and up, labels come from the three-letter prefixes of the java.time.Month enum
    // names; otherwise they come from a string array. In both cases, a label's list index must
    // equal the 0-based month.
    val months: List<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Month.values().map {
            it.name.substring(0..2)
        }
    } else {
        stringArrayResource(R.array.date_monthes).map {
            it.substring(0..2)
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Maps the 0-based month index to its label for the list picker.
            val monthValue = if (month.value >= 0 && month.value <= months.lastIndex) {
                months[month.value]
            } else 0

            // The picked label is mapped back by indexOf, so an unknown label resets the month to
            // index 0. If labels repeated, the first match would win.
            ListItemPicker(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = CommonGeometry.Spacing.m)
                    .weight(1f),
                value = monthValue,
                onValueChange = {
                    val index = months.indexOf(it)
                    month.value = if (index == -1) 0 else index
                },
                items = months
            )

            // The range follows maxDays, so it shrinks or grows when the month or year changes.
            NumberPicker(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = CommonGeometry.Spacing.m)
                    .weight(1f),
                value = day.value,
                onValueChange = { day.value = it },
                range = 1..maxDays.value
            )

            // The year can only be chosen inside the bounds computed from the remembered calendar.
            NumberPicker(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = CommonGeometry.Spacing.m)
                    .weight(1f),
                value = year.value,
                onValueChange = { year.value = it },
                range = minYear..maxYear
            )
        }

        // The message appears only while the parent's validator reports the last reported date as
        // invalid.
        val validateString = if (!isBirthdayValid) {
            stringResource(id = R.string.landing_registration_step_birthday_description)
        } else ""

        Text(
            text = validateString,
            modifier = Modifier
                .fillMaxWidth(),
            color = LocalCommonColors.current.colors.redPrimary,
            style = LocalAppTypography.current.c1Medium,
            textAlign = TextAlign.Center
        )
    }
}
