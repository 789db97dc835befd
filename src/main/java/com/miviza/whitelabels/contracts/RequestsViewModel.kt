/*
 * Base view model exposing request options, a request id and existing requests as LiveData, plus
 * error and loading signals. Subclasses override the three open methods, whose defaults only
 * launch an empty GlobalScope coroutine and return its Job, and publish results through the
 * underscore-prefixed fields.
 */
package com.miviza.whitelabels.contracts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.miviza.whitelabels.models.ExistingRequest
import com.miviza.whitelabels.models.NewRequest
import com.miviza.whitelabels.models.RequestOptions

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class RequestsViewModel : ViewModel() {
    var apiError = MutableLiveData<String?>()
    var isLoading = MutableLiveData<Boolean>()
    var _requestOptions = MutableLiveData<ArrayList<RequestOptions>>()
    val requestOptions: LiveData<ArrayList<RequestOptions>> = _requestOptions

    var _requestId = MutableLiveData<String>()
    /**
     * Holds the object _requestId referenced at construction, so set values on it rather than
     * reassigning _requestId.
     */
    var requestId: LiveData<String> = _requestId

    var _existingRequests = MutableLiveData<ArrayList<ExistingRequest>>()
    var existingRequests: LiveData<ArrayList<ExistingRequest>> = _existingRequests

    open fun getRequestOptions(data: HashMap<String,Any>? = null) = GlobalScope.launch {  }

    open fun getExistingRequests(existingRequest: ExistingRequest? = null) = GlobalScope.launch {}

    open fun createRequest(newRequest: NewRequest? = null) = GlobalScope.launch {  }
}
