/*
 * Lists existing requests with one layout_existing_request row each, showing ticket number, type,
 * status and creation time. Each holder looks up its views once when it is created and refills
 * them in setViews on every bind. Rows get a click listener that does nothing.
 */
package com.miviza.whitelabels.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.models.ExistingRequest

class ExistingRequestsAdapter(private val existingRequests: ArrayList<ExistingRequest>) : RecyclerView.Adapter<ExistingRequestsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_existing_request, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.setViews(existingRequests[position])
    }

    override fun getItemCount(): Int {
        return existingRequests.size
    }

    /**
     * Views are cached in nullable fields, so an id missing from the layout leaves a field null
     * and its text is skipped without a crash.
     */
    class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private var layout: LinearLayout? = null
        private var ticketNumber: TextView? = null
        private var requestType: TextView? = null
        private var status: TextView? = null
        private var timeRequested: TextView? = null

        init {
            // initViews must run first because initEventListener reads layout; while layout is
            // still null, no listener is attached.
            this.initViews()
            this.initEventListener()
        }

        fun setViews(request: ExistingRequest) {
            // Any exception from formatting, including a null result hitting !!, falls back to the
            // raw timestamp, so an unparseable value is shown as it came. If the raw value is null
            // too, the second !! throws out of setViews.
            val humanTime = try{
                Utilities.getHumanReadableDate(request.requestCreatedTime)!!
            }catch (e: Exception){
                request.requestCreatedTime!!
            }
            this.ticketNumber?.text = "#${request.ticketNumber}"
            this.status?.text = request.status
            this.timeRequested?.text = humanTime
            this.requestType?.text = request.requestType?:"None"
        }

        private fun initViews() {
            this.ticketNumber = view.findViewById(R.id.ticketNumber)
            this.requestType = view.findViewById(R.id.requestType)
            this.timeRequested = view.findViewById(R.id.timeRequested)
            this.status = view.findViewById(R.id.status)
            this.layout = view.findViewById(R.id.existingRequestsLayout)
        }

        private fun initEventListener() {
            // Clicking a request currently does nothing
            this.layout?.setOnClickListener {
            }
        }

    }
}
