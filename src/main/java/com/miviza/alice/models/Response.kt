/*
 * Carries an untyped data payload and an error; either may be null.
 */
package com.miviza.alice.models

data class Response (val data: Any?, val error: Error?)
