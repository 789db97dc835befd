package com.miviza.whitelabels.countrycodepicker.fragment

import android.app.Dialog
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.miviza.whitelabels.R
import com.miviza.whitelabels.countrycodepicker.adapter.CountriesAdapter
import com.miviza.whitelabels.countrycodepicker.data.Country
import com.miviza.whitelabels.countrycodepicker.listeners.CountryCallBack
import custom_views.OKCountryPicker
import java.util.Collections
import java.util.Locale

class CountryPickerDialog: BottomSheetDialogFragment(), CountryCallBack, Comparator<Country> {

    private var allCountriesList: ArrayList<Country>? = null
    /**
     * Filtered list shown by the adapter. It is a separate copy of allCountriesList, so search can
     * clear it without losing countries.
     */
    private var selectedCountriesList: ArrayList<Country>? = null
    private var countryAdapter: CountriesAdapter? = null
    private lateinit var callBack: CountryCallBack
    private var mBehavior: BottomSheetBehavior<*>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val dialogView: View = View.inflate(context, R.layout.dialog_country_picker, null)
        val isISO = arguments?.getBoolean("is_iso", false)
        // Must run before the adapter is built because it fills selectedCountriesList; without it
        // the adapter stays null.
        getAllCountries()
        countryAdapter = context?.let {
            selectedCountriesList?.let { countryList ->
                CountriesAdapter(it, this, countryList, isISO ?: false)
            }
        }
        val layoutManager = LinearLayoutManager(context)
        dialogView.findViewById<RecyclerView>(R.id.recyclerCountries)?.layoutManager =
            layoutManager
        dialogView.findViewById<RecyclerView>(R.id.recyclerCountries)?.adapter =
            countryAdapter
        dialog.setContentView(dialogView)
        // The sheet's parent exists only after setContentView(), so this must follow it.
        mBehavior = BottomSheetBehavior.from((dialogView.parent as View))
        searchBarHandling(dialog)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Stretch the bottom sheet to full height
        dialog?.let {
            val sheetContainer = it.findViewById<View>(R.id.design_bottom_sheet)!!
            sheetContainer.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Handles All Search Bar Operations
     *
     * @param alertDialog - instanceof [BottomSheetDialog]
     */
    private fun searchBarHandling(alertDialog: BottomSheetDialog) {
        val searchEditText =
            alertDialog.findViewById<OKCountryPicker>(R.id.countryPickerLayout)!!
                .findViewById<EditText>(R.id.edtCountrySearch)
        searchEditText?.let {
            searchEditText.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }
                override fun afterTextChanged(s: Editable) {
                    search(s.toString())
                }
            })
        }
    }

    /**
     * Handles search for country according to its name
     *
     * @param text - CharSequence to search
     */
    private fun search(text: String) {
        // The adapter holds this same list, so it is emptied and refilled in place rather than
        // replaced.
        selectedCountriesList?.clear()
        for (country in allCountriesList!!) {
            // Case-insensitive substring match on the name, both lowercased in the device locale
            // the names are shown in. An empty query matches every country and restores the full
            // sorted list; a null name never matches.
            val isMatch: Boolean = country.name?.lowercase(Locale.getDefault())
                ?.run { contains(text.lowercase(Locale.getDefault())) } ?: false
            if (isMatch) {
                Log.e("countrey", "" + country)
                Log.e("size before", selectedCountriesList?.size.toString() + "")
                selectedCountriesList?.add(country)
                Log.e("size after", selectedCountriesList?.size.toString() + "")
            }
        }
        countryAdapter?.notifyDataSetChanged()
    }

    override fun onCountrySelected(country: Country?) {
        callBack.onCountrySelected(country)
        dismiss()
    }

    /**
     * Creates and returns an ArrayList of countries with the all necessary info that the picker library needs
     * @return - list of countries, or null if it was already loaded or loading failed
     */
    private fun getAllCountries(): List<Country>? {
        // Loads only once per instance; later calls return null even though the list is already
        // filled.
        if (allCountriesList == null) {
            try {
                allCountriesList = ArrayList()
                val rawCountries = resources.getStringArray(R.array.CountryCodes)
                for (rawCountry in rawCountries) {
                    // Entries split as "code,region,id"; the two-letter region drives the name,
                    // the ISO3 code and the flag file. Fewer than three fields throws and aborts
                    // loading.
                    val details = rawCountry.split(",")
                    // A region of US gives the name "United States" (English locale), ISO3 "USA"
                    // and flags/flag_us.png.
                    val country = Country(
                        getCountryName(details[1].trim()),
                        details[0].trim(),
                        getCountryISOCode(details[1].trim()),
                        details[2].trim(),
                        context?.assets?.open(
                            "flags/flag_${details[1].trim().lowercase(Locale.ENGLISH)}.png"
                        )?.use {
                                inputStream ->  BitmapFactory.decodeStream(inputStream)
                        }
                    )
                    allCountriesList?.add(country)
                }
                allCountriesList?.let {
                    // Sorted by display name with compare(), so the order follows case-sensitive
                    // String ordering.
                    Collections.sort(it, this)
                }
                selectedCountriesList = ArrayList()
                allCountriesList?.let {
                    selectedCountriesList?.addAll(it)
                }
                return allCountriesList
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        return null
    }

    /**
     * Takes a country short name and returns its display name
     *
     * @param countryShortName -  String which represents country's short name.
     * @return -  String which represents country's display name.
     */
    private fun getCountryName(countryShortName: String): String {
        return Locale("", countryShortName).displayCountry.trim { it <= ' ' }
    }

    /**
     * Takes a country short name and returns its ISO3 code
     * @param countryShortName - String
     * @return - ISO string
     */
    private fun getCountryISOCode(countryShortName: String): String {
        // isO3Country throws MissingResourceException when no three-letter code exists; the catch
        // then aborts loading.
        return Locale("", countryShortName).isO3Country.trim { it <= ' ' }
    }

    /**
     * Takes a Callback as an argument
     * @param callBack - instanceof [CountryCallBack]
     */
    fun setListener(callBack: CountryCallBack?) {
        // A null listener is ignored. callBack is lateinit, so selecting a country before any
        // listener is set throws.
        if (callBack != null) {
            this.callBack = callBack
            mBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Compares two Country objects by NAME
     * @param lhs - Country
     * @param rhs - Country
     * @return - number
     */
    override fun compare(lhs: Country?, rhs: Country?): Int {
        // Throws NullPointerException if either country has a null name.
        return lhs?.name!!.compareTo(rhs?.name!!)
    }
}
