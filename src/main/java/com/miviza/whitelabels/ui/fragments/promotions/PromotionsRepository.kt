/*
 * Holds the shared WebService and starts promotion requests without waiting. Each call enqueues
 * one request with a new PromotionCallback, which sends the reply to the given success or failure
 * handler.
 */
package com.miviza.whitelabels.ui.fragments.promotions

import android.app.Activity

import com.miviza.whitelabels.data.api.ApiHelper
import com.miviza.whitelabels.data.api.WebService
import com.miviza.whitelabels.data.modal.promotion.PromotionResponse

object PromotionsRepository   {

    private val mService: WebService = ApiHelper.service

    fun getPromotion(successHandler: ((response: PromotionResponse) -> Unit), failureHandler: ((failureMessage: String?, errCode: Int?) -> Unit), activity: Activity,authToken: String?, countryId: Int?, hotelId: Int?, page: Int) {
        mService.getPromotions(authToken,countryId,hotelId,page).enqueue(PromotionCallback(successHandler, failureHandler, activity))
    }
}
