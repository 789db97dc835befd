/*
 * Hotel id and country id read by Gson. The class is parcelable so the pair can travel in a
 * Bundle.
 */
package com.miviza.whitelabels.data.modal.search_hotel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HotelListData(
    @Expose @SerializedName("id") var id: Int? = null,
    @Expose @SerializedName("country_id") var countryId: Int? = null
) : Parcelable {
    /**
     * writeValue and readValue are used instead of writeInt so that a null id comes back as null
     * rather than 0. The two reads must follow the write order: id first, then country id.
     */
    constructor(source: Parcel) : this(
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeValue(countryId)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HotelListData> = object : Parcelable.Creator<HotelListData> {
            override fun createFromParcel(source: Parcel): HotelListData = HotelListData(source)

            override fun newArray(size: Int): Array<HotelListData?> = arrayOfNulls(size)
        }
    }
}
