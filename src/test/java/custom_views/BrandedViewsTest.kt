/*
 * Checks that the branded custom views take their colours from the hotel id and key flag stored in
 * preferences. setUp starts StandInServer, launches LauncherActivity and puts an empty fragment in
 * its container before any view is built. drawn measures, lays out and draws a view at 200 by 100,
 * so colours set during layout or drawing are in place before they are read. tintOf looks through
 * layered and wrapped backgrounds for the first Material shape tint.
 */
package custom_views

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.shape.MaterialShapeDrawable
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.ui.activities.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrandedViewsTest {

    private lateinit var activity: LauncherActivity

    @Before
    fun setUp() {
        standin.StandInServer.start()
        activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // The branded views look up the fragment shown in the host's container.
        activity.supportFragmentManager.beginTransaction()
            .replace(com.miviza.sutton.R.id.container, Fragment()).commitNow()
    }

    private fun color(id: Int) = activity.getColor(id)

    private fun <V : View> drawn(view: V): V {
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        // The fixed 200 by 100 bounds match the bitmap, so each view has a non-zero size when it
        // draws.
        view.layout(0, 0, 200, 100)
        view.draw(Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)))
        return view
    }

    /** The tint a view put on its (Material) background. */
    private fun tintOf(drawable: Drawable?): Int? = when (drawable) {
        is MaterialShapeDrawable -> drawable.tintList?.defaultColor
        is LayerDrawable -> (0 until drawable.numberOfLayers).firstNotNullOfOrNull { tintOf(drawable.getDrawable(it)) }
        is DrawableWrapper -> tintOf(drawable.drawable)
        else -> null
    }

    @Test
    fun viewsTakeTheColourOfTheStoredHotel() {
        // hotel id -> (hotel colour for text/buttons, colour for icons); null: no hotel, no key
        val cases = listOf(
            175 to (R.color.colorFrancisPrimary to R.color.colorFrancisPrimary),
            59 to (R.color.colorQueensPrimary to R.color.colorQueensPrimary),
            135 to (R.color.colorCastlePrimary to R.color.colorCastlePrimary),
            null to (R.color.colorSuttonBtn to R.color.colorSuttonIcon)
        )
        // Each case stores a hotel id, or null, and sets the key flag only when there is a hotel.
        // New views are then built in that round. With no hotel, buttons and icons expect two
        // different colours; with a hotel, both use the hotel's colour.
        for ((hotel, colours) in cases) {
            Preferences.prefs!!.saveValue("hotel_id", hotel)
            Preferences.prefs!!.saveValue("stanford_court_device_have_key", hotel != null)
            val main = color(colours.first)
            val icon = color(colours.second)

            val menu = OKBottomMenu(activity)
            assertEquals("menu $hotel", main, drawn(menu.promotions).currentTextColor)

            val appbar = OKAppbar(activity)
            assertEquals("appbar $hotel", main, appbar.findViewById<TextView>(R.id.appbarTitle).currentTextColor)

            val navigation = OKBottomNavigation(activity)
            val navIcon = navigation.shareKey.findViewById<OKIcon2>(R.id.bottomNavigationImage)
            // Icons are coloured with a SRC_ATOP colour filter, compared by equality with a filter
            // built the same way.
            assertEquals("nav icon $hotel", PorterDuffColorFilter(icon, PorterDuff.Mode.SRC_ATOP), drawn(navIcon).colorFilter)

            val picker = OKCountryPicker(activity)
            drawn(picker)
            val card = picker.findViewById<View>(R.id.countryPickerCardView)
            // The picker's card background is a plain ColorDrawable holding the hotel colour.
            assertEquals("picker $hotel", main, (card.background as ColorDrawable).color)

            val dialog = LayoutInflater.from(activity).inflate(R.layout.dialog_check_in_error, null)
            val title = drawn(dialog.findViewById<OkTextBackgroundColor>(R.id.txtErrorTitle))
            assertEquals("title $hotel", main, (title.background as GradientDrawable).color!!.defaultColor)
            val button = drawn(dialog.findViewById<OKHotelButton>(R.id.btnOk))
            // The hotel button's colour is a tint on its Material background, found through
            // tintOf.
            assertEquals("button $hotel", main, tintOf(button.background))
        }
    }

    @Test
    fun aGivenHotelIdWinsOverTheStoredHotel() {
        // Hotel 59 is stored, but setHotelId below overrides it for the header and the icon.
        Preferences.prefs!!.saveValue("hotel_id", 59)

        // Given a MaterialShapeDrawable background, so tintOf has a tint to read.
        val header = OKHotelDetailHeader(activity).apply { background = MaterialShapeDrawable() }
        assertEquals(color(R.color.colorQueensPrimary), tintOf(drawn(header).background))
        header.setHotelId("135")
        assertEquals(color(R.color.colorCastlePrimary), tintOf(drawn(header).background))

        val icon = OkIcon3(activity)
        assertEquals(PorterDuffColorFilter(color(R.color.colorQueensPrimary), PorterDuff.Mode.SRC_ATOP), drawn(icon).colorFilter)
        icon.setHotelId("175")
        assertEquals(PorterDuffColorFilter(color(R.color.colorFrancisPrimary), PorterDuff.Mode.SRC_ATOP), drawn(icon).colorFilter)
    }

    @Test
    fun aButtonAndAPickerOnADialogTakeTheColourOfTheKey() {
        Preferences.prefs!!.saveValue("hotel_id", 59)
        Preferences.prefs!!.saveValue("stanford_court_device_have_key", true)
        // Views are built on the dialog's context instead of the activity. They still take hotel
        // 59's colour because the key flag is set.
        val dialog = Dialog(activity).context

        assertEquals(color(R.color.colorQueensPrimary), tintOf(drawn(OKButton(dialog)).background))
        val card = drawn(OKCountryPicker(dialog)).findViewById<View>(R.id.countryPickerCardView)
        assertEquals(color(R.color.colorQueensPrimary), (card.background as ColorDrawable).color)
    }
}
