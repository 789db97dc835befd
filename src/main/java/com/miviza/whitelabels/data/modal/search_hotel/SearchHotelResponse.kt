/*
 * Carries a hotel search result that Gson fills from JSON and that can be passed between Android
 * components as a Parcelable. The Parcel constructor must read fields in the order writeToParcel
 * writes them: success, then the data list, then pagination.
 */
package com.miviza.whitelabels.data.modal.search_hotel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SearchHotelResponse(
    @Expose
    @SerializedName("success") var success: Boolean? = null,
    @Expose @SerializedName("data") val data: List<HotelListData>? = null,
    @Expose @SerializedName("pagination") var pagination: Pagination? = null
) : Parcelable {
    /**
     * The data list is read with HotelListData.CREATOR, so HotelListData must itself be
     * Parcelable.
     */
    constructor(source: Parcel) : this(
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.createTypedArrayList(HotelListData.CREATOR),
        source.readParcelable<Pagination>(Pagination::class.java.classLoader)
    )

    /**
     * writeValue keeps a null success apart from false.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(success)
        writeTypedList(data)
        writeParcelable(pagination, 0)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable framework needs.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SearchHotelResponse> = object :
            Parcelable.Creator<SearchHotelResponse> {
            override fun createFromParcel(source: Parcel): SearchHotelResponse =
                SearchHotelResponse(source)

            override fun newArray(size: Int): Array<SearchHotelResponse?> = arrayOfNulls(size)
        }
    }
}
