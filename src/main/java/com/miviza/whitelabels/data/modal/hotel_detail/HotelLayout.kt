/*
 * Layout picture URL and description, read by Gson and also parcelable, so it can be passed in a
 * Bundle or an Intent.
 */
package com.miviza.whitelabels.data.modal.hotel_detail

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HotelLayout(
    @field:SerializedName("full_image_url") val fullImageUrl: String? = null,
    @field:SerializedName("description") val description: String? = null
) : Parcelable {
    /**
     * The strings must be read in the order writeToParcel writes them, URL first; otherwise the
     * two fields swap.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(fullImageUrl)
        writeString(description)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HotelLayout> = object : Parcelable.Creator<HotelLayout> {
            override fun createFromParcel(source: Parcel): HotelLayout = HotelLayout(source)

            override fun newArray(size: Int): Array<HotelLayout?> = arrayOfNulls(size)
        }
    }
}
