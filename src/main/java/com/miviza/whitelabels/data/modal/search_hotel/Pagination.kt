/*
 * Holds only whether a further page exists. It is read by Gson and is parcelable.
 */
package com.miviza.whitelabels.data.modal.search_hotel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Pagination(
    @Expose @SerializedName("has_next_page") var hasNextPage: Boolean? = null
) : Parcelable {
    /**
     * The flag goes through writeValue and readValue so that null, meaning the JSON had no
     * "has_next_page", stays distinct from false after a round trip.
     */
    constructor(source: Parcel) : this(source.readValue(Boolean::class.java.classLoader) as Boolean?)

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeValue(hasNextPage)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Pagination> = object : Parcelable.Creator<Pagination> {
            override fun createFromParcel(source: Parcel): Pagination = Pagination(source)

            override fun newArray(size: Int): Array<Pagination?> = arrayOfNulls(size)
        }
    }
}
