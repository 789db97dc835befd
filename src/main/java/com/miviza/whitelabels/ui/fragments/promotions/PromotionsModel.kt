/*
 * Sends a promotions request through PromotionsRepository and publishes the result as LiveData.
 * isLoading takes showLoader before the call and becomes false on either outcome. A success sets
 * promotionResponse and a failure sets apiError. With a null activity no request is made and
 * isLoading keeps the value just set.
 */
package com.miviza.whitelabels.ui.fragments.promotions

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.miviza.whitelabels.data.MyViewModel
import com.miviza.whitelabels.data.modal.promotion.PromotionResponse

class PromotionsModel : MyViewModel() {

    var promotionResponse = MutableLiveData<PromotionResponse>()

    fun getPromotion(showLoader: Boolean, activity: Activity?, authToken: String?, countryID: Int?, hotelId: Int?, page: Int?) {
        isLoading.value = showLoader
        activity?.let {
            PromotionsRepository.getPromotion({
                isLoading.value = false
                promotionResponse.value = it
            }, { failureMessage, code ->
                isLoading.value = false
                // For 401 and 404 the error text is the status code itself, such as "404". Other
                // codes, including 0 and 500 from PromotionCallback, pass the failure message
                // through.
                when (code) {
                    401 -> {
                        apiError.value = code.toString()
                    }
                    404 -> {
                        apiError.value = code.toString()
                    }
                    else -> {
                        apiError.value = failureMessage
                    }
                }
            }, it, authToken, countryID, hotelId, page?:1)

        }

    }
}
