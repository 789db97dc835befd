/*
 * An amenity's icon URL, plus a nested title and description under "join_data". The @Expose marks
 * only matter when the Gson instance is built to require them.
 */
package com.miviza.whitelabels.data.modal.search_hotel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Amenity(
    @Expose @SerializedName("full_icon_url") var fullIconUrl: String? = null,
    @Expose @SerializedName("join_data") var joinData: JoinData? = null
) {
    data class JoinData(
        @Expose @SerializedName("title") var title: String? = null,
        @Expose @SerializedName("description") var description: String? = null
    )
}
