/*
 * Base ViewModel with shared LiveData for a loading flag and an API error message.
 */
package com.miviza.whitelabels.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class MyViewModel : ViewModel() {
    /**
     * Without JvmName these getters would clash on the JVM with the explicit isLoading() and
     * getApiError() functions.
     */
    @get:JvmName("loading") var isLoading: MutableLiveData<Boolean> = MutableLiveData()
    @get:JvmName("apiErrorData") var apiError: MutableLiveData<String> = MutableLiveData()
    fun isLoading() = isLoading
    fun getApiError() = apiError
}
