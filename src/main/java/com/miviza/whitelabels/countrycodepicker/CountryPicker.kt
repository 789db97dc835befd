package com.miviza.whitelabels.countrycodepicker

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.miviza.whitelabels.countrycodepicker.fragment.CountryPickerDialog
import com.miviza.whitelabels.countrycodepicker.listeners.CountryCallBack

object CountryPicker {

    /**
     * Shows a country picker dialog
     * @param manager - manager to show fragment
     * @param callBack - instanceof [CountryCallBack],
     * a callback to the selected country object
     * @param isISO - passed to the dialog as the "is_iso" argument, `null` is treated as `false`
     */
    fun show(manager: FragmentManager?, callBack: CountryCallBack?, isISO: Boolean?) {

        // Both the manager and the callback are required; only isISO may be null.
        if (manager != null && callBack != null) {
            // Create a new instance of CountryPickerDialog
            val countryPickerDialog = CountryPickerDialog()
            countryPickerDialog.arguments = Bundle().apply {
                putBoolean("is_iso", isISO ?: false)
            }
            countryPickerDialog.show(manager, countryPickerDialog.javaClass.simpleName)
            // Set after show(); the dialog reads the listener only when a country is tapped, so it
            // must be set before any selection.
            countryPickerDialog.setListener(callBack)
        } else {
            throw IllegalArgumentException("No argument can be null")
        }
    }
}
