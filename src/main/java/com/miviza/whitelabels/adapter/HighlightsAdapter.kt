/*
 * Shows a list of amenity highlights, each row with its icon and a title broken onto one line per
 * word. Each non-null entry is passed to MyViewHolder.bind, which fills the views and keeps the
 * title and description on the holder. A tap on the icon or title reads those kept values: a
 * description matching URL_REGEX goes to the DiningAmentyClickListener, and any other text opens
 * an alert dialog. The hotel id stored under "search_hotel_id_global" is handed to both the icon
 * and the dialog.
 */
package com.miviza.whitelabels.adapter

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.callbacks.DiningAmentyClickListener
import com.miviza.whitelabels.data.modal.search_hotel.Amenity
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.utils.Utilities
import custom_views.OkIcon3
import java.util.regex.Pattern

class HighlightsAdapter(
    private var context: Context?,
    private var mHighLightsList: ArrayList<Amenity?>?,
    private var amentyListener: DiningAmentyClickListener?,
    private var URL_REGEX: String = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$"
) :
    RecyclerView.Adapter<HighlightsAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.items_highlights, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // A null entry leaves its row unbound, but getItemCount still counts it.
        if (mHighLightsList?.get(position) != null) {
            Log.e("HighlightsAdapter", mHighLightsList?.size?.toString() + "")
            mHighLightsList?.get(position)?.let { holder.bind(it) }
        }
    }

    override fun getItemCount(): Int {
        return mHighLightsList?.size ?: 0
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * These hold the values from the last bind, so onClick acts on what the row currently
         * shows.
         */
        private var title: String? = null
        private var description: String? = null

        fun bind(highlights: Amenity) {
            description = highlights.joinData?.description
            // A null or empty description gets placeholder text with capitals, spaces and no dot.
            // That text can never match URL_REGEX, so such rows always open the dialog.
            if (description == null || description == "") {
                description = "No Description Provided"
            }
            title = highlights.joinData?.title
            // each word of the title goes on its own line
            val amenitiesInWords = title?.split(" ")
            // For the title "Free Parking", the loop yields "Free", a newline, "Parking" and a
            // trailing newline. A null title makes the split null, so the size falls back to 0 and
            // the else branch runs.
            val amanities = StringBuilder()

            if ((amenitiesInWords?.size ?: 0) > 0) {
                for (i in 0 until (amenitiesInWords?.size ?: 0)) {
                    amanities.append(amenitiesInWords?.get(i))
                    amanities.append("\n")
                }
            } else {
                amanities.append(title)
            }
            itemView.findViewById<TextView>(R.id.txtHighlightsName)?.text = amanities.toString()
            Utilities.setImageByGlide(
                context as Activity?,
                highlights.fullIconUrl,
                itemView.findViewById<OkIcon3>(R.id.imgHighlights)
            )

            // The listeners are set again on every bind, and both views share this holder's
            // onClick.
            itemView.findViewById<TextView>(R.id.txtHighlightsName)?.setOnClickListener(this)
            itemView.findViewById<OkIcon3>(R.id.imgHighlights)?.setOnClickListener(this)
            val adapterHotelId = Preferences.prefs?.getString("search_hotel_id_global", null)
            if (adapterHotelId != null) {
                itemView.findViewById<OkIcon3>(R.id.imgHighlights)?.setHotelId(adapterHotelId)
            }
        }

        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.imgHighlights, R.id.txtHighlightsName -> {
                    val p = Pattern.compile(URL_REGEX)
                    val matcher = p.matcher(description)
                    Log.e("description", "$description")

                    if (matcher.find()) {
                        amentyListener?.clickAmentiesDining(description ?: "")
                    } else {
                        showDialog(title, description)
                    }
                }
            }
        }

        private fun showDialog(title: String?, description: String?) {
            Dialogs.showAlertDialogForFeedbackResponce(
                context as Activity?,
                title,
                description.toString().trim(),
                context?.resources?.getString(R.string.close),
                Preferences.prefs?.getString("search_hotel_id_global", null),
                null
            )
        }
    }
}
