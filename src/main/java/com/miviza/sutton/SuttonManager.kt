/*
 * Maps a hotel id to branding for one of three hotel groups or to a default brand, through
 * stateless Context extension functions. Every function checks the id against the same three fixed
 * sets of three ids and returns a color, drawable, name, URL or code for the matching set. Any
 * other id, including null, takes the default branch. Each function keeps its own copy of the id
 * sets, so moving or adding a hotel means editing every function.
 */
package com.miviza.sutton

import android.content.Context
import android.graphics.drawable.Drawable
import com.miviza.whitelabels.help.utils.Constants

/**
 * Returns a resolved color int, not a resource id. For example, "173" matches the second branch
 * and yields the value of colorQueensPrimary, while null or "999" yields colorSuttonPrimary.
 */
fun Context.getSuttonColor(hotelId: String?) : Int {
    return when (hotelId) {
        "175", "110", "506" -> resources.getColor(R.color.colorFrancisPrimary)
        "59", "173", "507"  -> resources.getColor(R.color.colorQueensPrimary)
        "135", "174", "508" -> resources.getColor(R.color.colorCastlePrimary)
        else            -> resources.getColor(R.color.colorSuttonPrimary)
    }
}

/**
 * Gives the same colors as getSuttonColor for the three groups and differs only in the default,
 * which uses colorSuttonBtn.
 */
fun Context.getSuttonBtnColor(hotelId: String?) : Int {
    return when (hotelId) {
        "175", "110", "506" -> resources.getColor(R.color.colorFrancisPrimary)
        "59", "173", "507"  -> resources.getColor(R.color.colorQueensPrimary)
        "135", "174", "508"  -> resources.getColor(R.color.colorCastlePrimary)
        else            -> resources.getColor(R.color.colorSuttonBtn)
    }
}

/**
 * Returns a lowercase key rather than a resource. The second group maps to "queen", whereas its
 * resource names use "queens", so callers comparing against resource names must allow for that.
 */
fun Context.getSuttonHotelName(hotelId: String?) : String {
    return when (hotelId) {
        "175", "110", "506" -> "francis"
        "59", "173", "507"  -> "queen"
        "135", "174", "508"  -> "castle"
        else            -> "sutton"
    }
}

fun Context.getSuttonAppbarColor(hotelId: String?) : Int {
    return when (hotelId) {
        "175", "110", "506" -> resources.getColor(R.color.colorFrancisPrimary)
        "59", "173", "507"  -> resources.getColor(R.color.colorQueensPrimary)
        "135", "174", "508"  -> resources.getColor(R.color.colorCastlePrimary)
        else            -> resources.getColor(R.color.colorSuttonBtn)
    }
}

/**
 * Gives the same result as getSuttonBtnColor for every id, as do getSuttonAppbarColor and
 * getSuttonHotelDetailHeaderColor.
 */
fun Context.getSuttonTextColor(hotelId: String?) : Int {
    return when (hotelId) {
        "175", "110", "506" -> resources.getColor(R.color.colorFrancisPrimary)
        "59", "173", "507"  -> resources.getColor(R.color.colorQueensPrimary)
        "135", "174", "508"  -> resources.getColor(R.color.colorCastlePrimary)
        else            -> resources.getColor(R.color.colorSuttonBtn)
    }
}

fun Context.getSuttonAlertRoundText(hotelId: String?) : Drawable? {
    return when (hotelId) {
        "175", "110", "506" -> resources.getDrawable(R.drawable.two_rounded_corner_francis)
        "59", "173", "507"  -> resources.getDrawable(R.drawable.two_rounded_corner_queens)
        "135", "174", "508"  -> resources.getDrawable(R.drawable.two_rounded_corner_castle)
        else            -> resources.getDrawable(R.drawable.two_rounded_corner_sutton)
    }
}

fun Context.getSuttonCheckBackground(hotelId: String?) : Drawable? {
    // The initial value is the fallback because the when below has no else branch. An unmatched or
    // null id keeps queens_full_background, so it gets the same drawable as "59".
    var id = R.drawable.queens_full_background
    when (hotelId) {
        "175", "110", "506" -> id = R.drawable.francis_full_background
        "59", "173", "507"  -> id = R.drawable.queens_full_background
        "135", "174", "508" -> id = R.drawable.castle_full_background
    }
    return resources.getDrawable(id)
}

fun Context.getSuttonHotelDetailHeaderColor(hotelId: String?) : Int {
    return when (hotelId) {
        "175", "110", "506" -> resources.getColor(R.color.colorFrancisPrimary)
        "59", "173", "507"  -> resources.getColor(R.color.colorQueensPrimary)
        "135", "174", "508"  -> resources.getColor(R.color.colorCastlePrimary)
        else            -> resources.getColor(R.color.colorSuttonBtn)
    }
}

fun Context.getSuttonIcon(hotelId: String?) : Drawable? {
    return when (hotelId) {
        "175", "110", "506" -> resources.getDrawable(R.drawable.ic_logo_francis)
        "59", "173", "507"  -> resources.getDrawable(R.drawable.ic_logo_queens)
        "135", "174", "508"  -> resources.getDrawable(R.drawable.ic_logo_castle)
        else            -> resources.getDrawable(R.drawable.ic_logo_sutton)
    }
}

/**
 * Matches getSuttonIcon for the three groups and differs only in the default branch.
 */
fun Context.getSuttonPulseIcon(hotelId: String?) : Drawable? {
    return when (hotelId) {
        "175", "110", "506" -> resources.getDrawable(R.drawable.ic_logo_francis)
        "59", "173", "507"  -> resources.getDrawable(R.drawable.ic_logo_queens)
        "135", "174", "508"  -> resources.getDrawable(R.drawable.ic_logo_castle)
        else            -> resources.getDrawable(R.color.colorSuttonBtn)
    }
}

// Returns the color resource id, not the resolved color value.
fun Context.getSuttonWebViewHeaderColor(hotelId: String?) : Int {
    // No resources are read here, so the receiver Context is not used.
    return when (hotelId) {
        "175", "110", "506" -> R.color.colorFrancisPrimary
        "59", "173", "507" -> R.color.colorQueensPrimary
        "135", "174", "508" -> R.color.colorCastlePrimary
        else -> R.color.colorSuttonBtn
    }
}

fun Context.getSuttonIconColor(hotelId: String?) : Int {
    return when (hotelId) {
        "175", "110", "506" -> resources.getColor(R.color.colorFrancisPrimary)
        "59", "173", "507"  -> resources.getColor(R.color.colorQueensPrimary)
        "135", "174", "508"  -> resources.getColor(R.color.colorCastlePrimary)
        else            -> resources.getColor(R.color.colorSuttonIcon)
    }
}

/**
 * Same mapping as getSuttonIcon, but declared as a non-null Drawable, so callers need no null
 * check.
 */
fun Context.getSuttonLogo(hotelId: String?) : Drawable {
    return resources.getDrawable(
        when (hotelId) {
            "175", "110", "506" -> R.drawable.ic_logo_francis
            "59", "173", "507"  -> R.drawable.ic_logo_queens
            "135", "174", "508"  -> R.drawable.ic_logo_castle
            else            -> R.drawable.ic_logo_sutton
        }
    )
}

/**
 * Unlike the other functions, this takes an Int id, so a string id from the other functions must
 * be converted first. All three groups return Constants.COUNTRY_ID. Only an unmatched id, or null,
 * gets 38; for example, 174 gives COUNTRY_ID and 1 gives 38.
 */
fun Context.getSuttonCountryCode(hotelId: Int?) : Int {
    return when (hotelId) {
        59,173,507 -> Constants.COUNTRY_ID
        135,174,508 -> Constants.COUNTRY_ID
        110,175,506 -> Constants.COUNTRY_ID
        else -> 38
    }
}

fun Context.getSuttonLearnMoreUrl(hotelId: String?) : String {
    // Returns fixed URL literals per group without reading resources.
    return when (hotelId) {
        "175", "110", "506" -> "https://property-b.example/"
        "59", "173", "507" -> "https://property-a.example/"
        "135", "174", "508" -> "https://property-c.example/"
        else -> "https://collection.example"
    }
}
