/*
 * Inflates one item_country row per entry of the list it is given, fills in the flag, the name and
 * a code, and sends a tapped row's country to the CountryCallBack. The list is held by reference,
 * so the count and the rows follow whatever it holds when the RecyclerView next binds.
 */
package com.miviza.whitelabels.countrycodepicker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.countrycodepicker.data.Country
import com.miviza.whitelabels.countrycodepicker.listeners.CountryCallBack

/**
 * Shows the countries of the given list, which the picker filters in place, with the ISO code
 * (isISO) or the dialling code, and hands a tapped country to callBack.
 */
class CountriesAdapter(
    private val mContext: Context,
    private val callBack: CountryCallBack,
    private val countries: ArrayList<Country>,
    private val isISO: Boolean
) : RecyclerView.Adapter<CountriesAdapter.CountryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        // Inflating against parent without attaching gives the row the parent's layout params,
        // while the RecyclerView adds the row itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_country, parent, false)
        return CountryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return countries.size
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        holder.bindData(countries[position])
    }

    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(country: Country) {
            itemView.findViewById<ImageView>(R.id.imgCountryFlag).setImageBitmap(country.flag)
            itemView.findViewById<TextView>(R.id.txtCountryName).text = country.name
            // With isISO false, a country whose dialling code is 44 shows "+44".
            itemView.findViewById<TextView>(R.id.txtCountryCode).text =
                if (isISO) country.countryISO else "+${country.countryCode}"
            // The listener is set again on each bind, so a recycled row reports the country it now
            // shows.
            itemView.setOnClickListener {
                callBack.onCountrySelected(country)
            }
        }
    }
}
