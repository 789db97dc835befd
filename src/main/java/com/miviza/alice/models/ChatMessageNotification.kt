/*
 * Holds a chat-message notification that Gson builds from JSON. The outer object carries the event
 * fields, and the nested Data object carries the message, reservation and ticket fields.
 */
package com.miviza.alice.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves that property null and callers
 * must check it.
 */
data class ChatMessageNotification(

	@Expose
	@SerializedName("actionId")
	val actionId: String?,

	@Expose
	@SerializedName("actor")
	val actor: String?,

	@Expose
	@SerializedName("data")
	val data: Data?,

	@Expose
	@SerializedName("hotelId")
	val hotelId: Int?,

	@Expose
	@SerializedName("timestamp")
	val timestamp: String?,

	@Expose
	@SerializedName("type")
	val type: String?,

	@Expose
	@SerializedName("uuid")
	val uuid: String?
) {
	/**
	 * Filled from the JSON object under the "data" key.
	 */
	data class Data(

		@Expose
		@SerializedName("facilityId")
		val facilityId: Int?,

		@Expose
		@SerializedName("messageId")
		val messageId: String?,

		@Expose
		@SerializedName("messageType")
		val messageType: String?,

		@Expose
		@SerializedName("reservationId")
		val reservationId: Int?,

		@Expose
		@SerializedName("reservationUuid")
		val reservationUuid: String?,

		@Expose
		@SerializedName("text")
		val text: String?,

		@Expose
		@SerializedName("ticketId")
		val ticketId: Int?,

		@Expose
		@SerializedName("ticketType")
		val ticketType: String?
	)
}
