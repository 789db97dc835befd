/*
 * Mutable chat message record whose eight fields are all nullable and default to null, so
 * ChatModel() with no arguments is valid.
 */
package com.miviza.whitelabels.chat_kit.chat_view

data class ChatModel(var message: String? = null,var selected:Boolean?=null,var receiverId:String?=null,var currentUserId: String? = null,var senderId: String? = null,var readTimeStamp: Long? = null,var lstMsgId: Int? = null,var messageTimeStamp: Long? = null)
