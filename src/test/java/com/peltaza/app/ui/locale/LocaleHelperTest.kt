/*
 * Checks LocaleHelper against the app's Robolectric resources. helperIn gives each assertion a
 * helper whose context uses exactly one locale. One test formats a gender-and-number ICU string;
 * the other checks the metric and Chinese-language answers per country.
 */
package com.peltaza.app.ui.locale

import android.content.res.Configuration
import com.peltaza.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

/** The locale rules the screens rely on: ICU strings with a gender and a number, and the distance unit. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class LocaleHelperTest {

    /**
     * Copying the application's configuration keeps its other settings, and
     * createConfigurationContext leaves the application's own locale untouched between calls.
     */
    private fun helperIn(locale: Locale): LocaleHelper {
        val app = RuntimeEnvironment.getApplication()
        val configuration = Configuration(app.resources.configuration).apply { setLocale(locale) }
        return LocaleHelper(app.createConfigurationContext(configuration))
    }

    @Test
    fun icuStringPicksTheGenderAndFillsTheNumber() {
        val helper = helperIn(Locale.US)

        // "female" selects the She wording and 5 fills the minutes.
        assertEquals(
            "She will be gone in 5 min. Say hi before the match expires!",
            helper.formatIcuString(R.string.mutual_expire_match_hint, IcuStringFormats(5), IcuArguments("gender", "female"))
        )
        // The test expects the value "unknown" to fall to the They wording.
        assertEquals(
            "They will be gone in 90 min. Say hi before the match expires!",
            helper.formatIcuString(R.string.mutual_expire_match_hint, IcuStringFormats(90), IcuArguments("gender", "unknown"))
        )
    }

    @Test
    fun distancesAreInMilesOnlyWhereTheCountryUsesThem() {
        assertFalse(helperIn(Locale.US).isMetricSystem())
        // The UK is expected to count as non-metric, like the US.
        assertFalse(helperIn(Locale.UK).isMetricSystem())
        assertTrue(helperIn(Locale.GERMANY).isMetricSystem())
        assertTrue(helperIn(Locale.CHINA).isChineseLang())
        assertFalse(helperIn(Locale.JAPAN).isChineseLang())
    }
}
