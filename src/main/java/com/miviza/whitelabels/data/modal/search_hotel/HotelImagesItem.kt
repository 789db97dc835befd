/*
 * A single hotel picture URL that Gson fills from "full_image_url". It can be written to a Parcel
 * and rebuilt from one.
 */
package com.miviza.whitelabels.data.modal.search_hotel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HotelImagesItem(
    @field:SerializedName("full_image_url") val fullImageUrl: String? = null
) : Parcelable {
    /**
     * Reads the one string that writeToParcel writes. A null URL survives the round trip because
     * writeString and readString both accept null.
     */
    constructor(source: Parcel) : this(source.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(fullImageUrl)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HotelImagesItem> = object : Parcelable.Creator<HotelImagesItem> {
            override fun createFromParcel(source: Parcel): HotelImagesItem = HotelImagesItem(source)

            override fun newArray(size: Int): Array<HotelImagesItem?> = arrayOfNulls(size)
        }
    }
}
