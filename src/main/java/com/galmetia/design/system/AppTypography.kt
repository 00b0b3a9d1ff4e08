package com.galmetia.design.system

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class AppTypography(
    defaultFontFamily: FontFamily = FontFamily.Default,

    // region Headlines

    /**
     *
     * Font Size: 32
     *
     * Line Height: 38
     *
     * Font Weight: [FontWeight.W500]
     */
    h1Medium: TextStyle = TextStyle(
        fontSize = 32.sp,
        fontWeight = FontWeight.W500,
        lineHeight = 38.sp,
    ),

    /**
     *
     * Font Size: 32
     *
     * Line Height: 38
     *
     * Font Weight: [FontWeight.W700]
     */
    h1Bold: TextStyle = TextStyle(
        fontSize = 32.sp,
        fontWeight = FontWeight.W700,
        lineHeight = 38.sp,
    ),

    /**
     *
     * Font Size: 24
     *
     * Line Height: 28
     *
     * Font Weight: [FontWeight.W400]
     */
    h2Regular: TextStyle = TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.W400,
        lineHeight = 28.sp,
    ),

    /**
     *
     * Font Size: 24
     *
     * Line Height: 28
     *
     * Font Weight: [FontWeight.W500]
     */
    h2Medium: TextStyle = TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.W500,
        lineHeight = 28.sp,
    ),

    /**
     *
     * Font Size: 24
     *
     * Line Height: 28
     *
     * Font Weight: [FontWeight.W700]
     */
    h2Bold: TextStyle = TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.W700,
        lineHeight = 28.sp,
    ),

    /**
     *
     * Font Size: 20
     *
     * Line Height: 24
     *
     * Font Weight: [FontWeight.W400]
     */
    h3Regular: TextStyle = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.W400,
        lineHeight = 24.sp,
    ),

    /**
     *
     * Font Size: 20
     *
     * Line Height: 24
     *
     * Font Weight: [FontWeight.W500]
     */
    h3Medium: TextStyle = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.W500,
        lineHeight = 24.sp,
    ),

    /**
     *
     * Font Size: 20
     *
     * Line Height: 24
     *
     * Font Weight: [FontWeight.W700]
     */
    h3Bold: TextStyle = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.W700,
        lineHeight = 24.sp,
    ),

    // endregion

    // region Body

    /**
     *
     * Font Size: 16
     *
     * Line Height: 22
     *
     * Font Weight: [FontWeight.W400]
     */
    b1Regular: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.W400,
        lineHeight = 22.sp,
    ),

    /**
     *
     * Font Size: 16
     *
     * Line Height: 22
     *
     * Font Weight: [FontWeight.W500]
     */
    b1Medium: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.W500,
        lineHeight = 22.sp,
    ),

    /**
     *
     * Font Size: 16
     *
     * Line Height: 22
     *
     * Font Weight: [FontWeight.W700]
     */
    b1Bold: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.W700,
        lineHeight = 22.sp,
    ),

    /**
     *
     * Font Size: 15
     *
     * Line Height: 20
     *
     * Font Weight: [FontWeight.W400]
     */
    b2Regular: TextStyle = TextStyle(
        fontSize = 15.sp,
        fontWeight = FontWeight.W400,
        lineHeight = 20.sp,
    ),

    /**
     *
     * Font Size: 15
     *
     * Line Height: 20
     *
     * Font Weight: [FontWeight.W500]
     */
    b2Medium: TextStyle = TextStyle(
        fontSize = 15.sp,
        fontWeight = FontWeight.W500,
        lineHeight = 20.sp,
    ),

    /**
     *
     * Font Size: 15
     *
     * Line Height: 20
     *
     * Font Weight: [FontWeight.W700]
     */
    b2Bold: TextStyle = TextStyle(
        fontSize = 15.sp,
        fontWeight = FontWeight.W700,
        lineHeight = 20.sp,
    ),

    /**
     *
     * Font Size: 14
     *
     * Line Height: 18
     *
     * Font Weight: [FontWeight.W400]
     */
    b3Regular: TextStyle = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.W400,
        lineHeight = 18.sp,
    ),

    /**
     *
     * Font Size: 14
     *
     * Line Height: 18
     *
     * Font Weight: [FontWeight.W500]
     */
    b3Medium: TextStyle = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.W500,
        lineHeight = 18.sp,
    ),

    /**
     *
     * Font Size: 14
     *
     * Line Height: 18
     *
     * Font Weight: [FontWeight.W700]
     */
    b3Bold: TextStyle = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.W700,
        lineHeight = 18.sp,
    ),

    // endregion

    // region Caption

    /**
     *
     * Font Size: 13
     *
     * Line Height: 18
     *
     * Font Weight: [FontWeight.W400]
     */
    c1Regular: TextStyle = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight.W400,
        lineHeight = 18.sp,
    ),

    /**
     *
     * Font Size: 13
     *
     * Line Height: 18
     *
     * Font Weight: [FontWeight.W500]
     */
    c1Medium: TextStyle = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight.W500,
        lineHeight = 18.sp,
    ),

    /**
     *
     * Font Size: 13
     *
     * Line Height: 18
     *
     * Font Weight: [FontWeight.W700]
     */
    c1Bold: TextStyle = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight.W700,
        lineHeight = 18.sp,
    ),

    /**
     *
     * Font Size: 12
     *
     * Line Height: 16
     *
     * Font Weight: [FontWeight.W400]
     */
    c2Regular: TextStyle = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.W400,
        lineHeight = 16.sp,
    ),

    /**
     *
     * Font Size: 12
     *
     * Line Height: 16
     *
     * Font Weight: [FontWeight.W500]
     */
    c2Medium: TextStyle = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.W500,
        lineHeight = 16.sp,
    ),

    /**
     *
     * Font Size: 12
     *
     * Line Height: 16
     *
     * Font Weight: [FontWeight.W700]
     */
    c2Bold: TextStyle = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.W700,
        lineHeight = 16.sp,
    ),

    /**
     *
     * Font Size: 11
     *
     * Line Height: 14
     *
     * Font Weight: [FontWeight.W400]
     */
    c3Regular: TextStyle = TextStyle(
        fontSize = 11.sp,
        fontWeight = FontWeight.W400,
        lineHeight = 14.sp,
    ),

    /**
     *
     * Font Size: 11
     *
     * Line Height: 14
     *
     * Font Weight: [FontWeight.W500]
     */
    c3Medium: TextStyle = TextStyle(
        fontSize = 11.sp,
        fontWeight = FontWeight.W500,
        lineHeight = 14.sp,
    ),

    /**
     *
     * Font Size: 11
     *
     * Line Height: 14
     *
     * Font Weight: [FontWeight.W700]
     */
    c3Bold: TextStyle = TextStyle(
        fontSize = 11.sp,
        fontWeight = FontWeight.W700,
        lineHeight = 14.sp,
    ),

    /**
     *
     * Font Size: 10
     *
     * Line Height: 14
     *
     * Font Weight: [FontWeight.W400]
     */
    c4Regular: TextStyle = TextStyle(
        fontSize = 10.sp,
        fontWeight = FontWeight.W400,
        lineHeight = 14.sp,
    ),

    /**
     *
     * Font Size: 10
     *
     * Line Height: 14
     *
     * Font Weight: [FontWeight.W500]
     */
    c4Medium: TextStyle = TextStyle(
        fontSize = 10.sp,
        fontWeight = FontWeight.W500,
        lineHeight = 14.sp,
    ),

    /**
     *
     * Font Size: 10
     *
     * Line Height: 14
     *
     * Font Weight: [FontWeight.W700]
     */
    c4Bold: TextStyle = TextStyle(
        fontSize = 10.sp,
        fontWeight = FontWeight.W700,
        lineHeight = 14.sp,
    ),

    // endregion
) {
    /**
     * Font Weight: [FontWeight.W500]
     */
    val h1Medium: TextStyle = h1Medium.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W700]
     */
    val h1Bold: TextStyle = h1Bold.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W400]
     */
    val h2Regular: TextStyle = h2Regular.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W500]
     */
    val h2Medium: TextStyle = h2Medium.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W700]
     */
    val h2Bold: TextStyle = h2Bold.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W400]
     */
    val h3Regular: TextStyle = h3Regular.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W500]
     */
    val h3Medium: TextStyle = h3Medium.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W700]
     */
    val h3Bold: TextStyle = h3Bold.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W400]
     */
    val b1Regular: TextStyle = b1Regular.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W500]
     */
    val b1Medium: TextStyle = b1Medium.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W700]
     */
    val b1Bold: TextStyle = b1Bold.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W400]
     */
    val b2Regular: TextStyle = b2Regular.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W500]
     */
    val b2Medium: TextStyle = b2Medium.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W700]
     */
    val b2Bold: TextStyle = b2Bold.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W400]
     */
    val b3Regular: TextStyle = b3Regular.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W500]
     */
    val b3Medium: TextStyle = b3Medium.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W700]
     */
    val b3Bold: TextStyle = b3Bold.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W400]
     */
    val c1Regular: TextStyle = c1Regular.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W500]
     */
    val c1Medium: TextStyle = c1Medium.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W700]
     */
    val c1Bold: TextStyle = c1Bold.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W400]
     */
    val c2Regular: TextStyle = c2Regular.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W500]
     */
    val c2Medium: TextStyle = c2Medium.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W700]
     */
    val c2Bold: TextStyle = c2Bold.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W400]
     */
    val c3Regular: TextStyle = c3Regular.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W500]
     */
    val c3Medium: TextStyle = c3Medium.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W700]
     */
    val c3Bold: TextStyle = c3Bold.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W400]
     */
    val c4Regular: TextStyle = c4Regular.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W500]
     */
    val c4Medium: TextStyle = c4Medium.withDefaultFontFamily(defaultFontFamily)

    /**
     * Font Weight: [FontWeight.W700]
     */
    val c4Bold: TextStyle = c4Bold.withDefaultFontFamily(defaultFontFamily)
}

/**
 * Uses the default font family only when the style sets none, so any family already set on the
 * style is kept. Every other field, such as size, weight and line height, carries over
 * from the receiver through copy. For example, h1Medium passed in with fontFamily = X and
 * defaultFontFamily = Y comes out with X, still at 32.sp, W500 and 38.sp.
 */
private fun TextStyle.withDefaultFontFamily(defaultFontFamily: FontFamily): TextStyle =
    copy(fontFamily = fontFamily ?: defaultFontFamily)
