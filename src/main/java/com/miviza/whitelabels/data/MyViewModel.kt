package com.miviza.whitelabels.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Base for screens: subclasses post loading state and API error text here.
 */
open class MyViewModel : ViewModel() {
    var isLoading: MutableLiveData<Boolean> = MutableLiveData()
    var apiError: MutableLiveData<String> = MutableLiveData()
}
