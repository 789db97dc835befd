// Stands in for the push message type of the messaging library (not served here): the message's data.
package com.google.firebase.messaging

/** The data of one push message, one string per key. */
class RemoteMessage(val data: Map<String, String>)
