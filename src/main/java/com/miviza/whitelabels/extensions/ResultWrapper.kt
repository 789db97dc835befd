/*
 * Models a call outcome: Success carries the payload, while the failure cases carry messages, plus
 * an optional HTTP code for GenericError.
 */
package com.miviza.whitelabels.extensions

/**
 * Failure cases extend ResultWrapper<Nothing>, so covariance lets them stand in for any
 * ResultWrapper<T>.
 */
sealed class ResultWrapper<out T> {
    data class Success<out T>(val value: T) : ResultWrapper<T>()
    data class GenericError(val code: Int? = null, val error: String? = null) : ResultWrapper<Nothing>()
    data class NetworkError(val message: String) : ResultWrapper<Nothing>()
    data class UnknownHostError(val message: String) : ResultWrapper<Nothing>()
    data class Unauthenticated(val message: String) : ResultWrapper<Nothing>()
}
