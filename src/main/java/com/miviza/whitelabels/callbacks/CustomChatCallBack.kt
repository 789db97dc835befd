/*
 * Single-method callback that reports an integer position to the implementer.
 */
package com.miviza.whitelabels.callbacks

interface CustomChatCallBack {
    fun callBackEvent(pos: Int)
}
