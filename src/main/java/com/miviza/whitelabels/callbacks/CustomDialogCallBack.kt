/*
 * Dialog callback with two parameterless button-click handler methods.
 */
package com.miviza.whitelabels.callbacks

interface CustomDialogCallBack {
    fun posBtnClickHandling()
    fun okButtonClickHandling()
}
