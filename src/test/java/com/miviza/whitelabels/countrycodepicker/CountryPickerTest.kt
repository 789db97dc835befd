/*
 * Opens CountryPicker's dialog over a LauncherActivity whose container holds an empty Fragment. It
 * checks that typing "UNITED" narrows the list from six countries to two, and how the first
 * matching row is drawn. It then checks that tapping that row hands a Country to the callback and
 * removes the dialog from the fragment manager. The main looper is idled after showing and after
 * the click because the dialog's fragment transactions are posted to it rather than run at once.
 */
package com.miviza.whitelabels.countrycodepicker

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.countrycodepicker.data.Country
import com.miviza.whitelabels.countrycodepicker.fragment.CountryPickerDialog
import com.miviza.whitelabels.countrycodepicker.listeners.CountryCallBack
import com.miviza.whitelabels.ui.activities.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CountryPickerTest {

    private lateinit var activity: LauncherActivity

    @Before
    fun setUp() {
        standin.StandInServer.start()
        activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // commitNow applies the swap before the test begins, so the picker is shown over a
        // container that already holds this Fragment.
        activity.supportFragmentManager.beginTransaction()
            .replace(com.miviza.sutton.R.id.container, Fragment()).commitNow()
    }

    @Test
    fun pickerFiltersByTypedTextAndHandsOnTheTappedCountry() {
        var picked: Country? = null
        CountryPicker.show(activity.supportFragmentManager, object : CountryCallBack {
            override fun onCountrySelected(country: Country?) { picked = country }
        }, false)
        // The dialog fragment is added by a posted transaction, so findFragmentByTag finds it only
        // after the looper has run.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = (activity.supportFragmentManager.findFragmentByTag("CountryPickerDialog") as CountryPickerDialog).dialog!!
        val list = dialog.findViewById<RecyclerView>(R.id.recyclerCountries)
        assertEquals(6, list.adapter!!.itemCount)

        // The filter runs as the text is set, and adapter.itemCount already reflects it on the
        // next line. Upper-case input still matches "United Kingdom", so the match ignores case.
        dialog.findViewById<EditText>(R.id.edtCountrySearch).setText("UNITED")
        assertEquals(2, list.adapter!!.itemCount)
        // Measuring and laying the list out at 480 by 800 makes it bind rows; until then
        // findViewHolderForAdapterPosition(0) would return null.
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)

        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("United Kingdom", row.findViewById<TextView>(R.id.txtCountryName).text.toString())
        // The row shows the code with a leading plus, while the Country handed on below holds the
        // bare digits "44".
        assertEquals("+44", row.findViewById<TextView>(R.id.txtCountryCode).text.toString())
        assertNotNull(row.findViewById<android.widget.ImageView>(R.id.imgCountryFlag).drawable)
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The flag is copied from picked itself, so this equality checks the name, code digits,
        // "GBR" and "225", but not the flag.
        assertEquals(Country("United Kingdom", "44", "GBR", "225", picked?.flag), picked)
        // The tap alone closes the picker: after idling, its tag is no longer in the fragment
        // manager.
        assertNull(activity.supportFragmentManager.findFragmentByTag("CountryPickerDialog"))
    }
}
