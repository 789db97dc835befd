/*
 * Builds and shows the app's modal dialogs: alert and error popups inflated from layouts, plus
 * date and time pickers that write the chosen value into a TextView and report it through a
 * lambda. The alert methods share the single dialog field, dismissing whatever it holds before
 * replacing it, and their buttons hand control back through CustomDialogCallBack or a lambda. The
 * error dialogs also read stored preferences, and the new-device error clears stored session
 * values and swaps in the phone verification fragment. The date-time picker chains the date picker
 * into the time picker, so the time dialog opens only after a date has been chosen.
 */
package com.miviza.whitelabels.help

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.google.android.material.button.MaterialButton
import com.miviza.whitelabels.R
import com.miviza.whitelabels.callbacks.CustomDialogCallBack
import com.miviza.whitelabels.help.Preferences.Companion.prefs
import com.miviza.whitelabels.help.singleton.GetBooking
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.fragments.verification.VerifyPhoneNumberFragment

import custom_views.OKHotelButton
import custom_views.OkTextBackgroundColor

import io.sentry.Sentry

import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.util.Calendar

/**
 * Holds at most one dialog for the whole app. Each show method dismisses and replaces it, and the
 * click listeners read this field when clicked, so they act on whichever dialog is current at that
 * moment.
 */
object Dialogs {
    /**
     * Set to null when a show method gets a null activity, and the ?. calls that follow then skip
     * building and showing anything.
     */
    var dialog: Dialog? = null
    fun showAlertDialogForNotification(
        activity: Activity?,
        title: String?,
        msg: String?,
        dialogCallback: CustomDialogCallBack?
    ) {
        // Dismisses the previous dialog whether or not it is showing, unlike hideDialog, which
        // checks isShowing first.
        dialog?.dismiss()
        dialog = if (activity == null) null else Dialog(activity)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val v = LayoutInflater.from(activity).inflate(R.layout.dialog_layout_notifications, null)
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setContentView(v)
        // Back and outside taps are ignored, so only the two buttons close this dialog.
        dialog?.setCancelable(false)
        val txtTitle: TextView? = dialog?.findViewById(R.id.txtDialogTitle)
        val txtMsg: TextView? = dialog?.findViewById(R.id.txtDialogMsg)
        val txtPosBtn: TextView? = dialog?.findViewById(R.id.txtDialogPosBtn)
        val txtNagBtn: TextView? = dialog?.findViewById(R.id.txtDialogNagBtn)
     
            txtTitle?.text = title
            txtMsg?.text = msg
            // The positive button dismisses first and then runs posBtnClickHandling.
            txtPosBtn?.setOnClickListener(View.OnClickListener {
                dialog?.dismiss()
                dialogCallback?.posBtnClickHandling()
            })
            // Here the callback runs before dismiss, so dismiss acts on whatever dialog the field
            // holds once the callback returns, including one the callback itself showed.
            txtNagBtn?.setOnClickListener(View.OnClickListener {
                dialogCallback?.okButtonClickHandling()
                dialog?.dismiss()
            })
      
        dialog?.show()
    }

    fun showDialogForError(activity: Activity?, isNoKey:Boolean?, title:String?, errMsg:String?, btnTitle:String?, hotelPhone: String?, isGoBack:Boolean?, isSingleBtn:Boolean?, dialogCallback: CustomDialogCallBack?) {
        // When the stored flag is true, nothing is dismissed or shown. A missing key counts as
        // false.
        val expireDialogVisible = prefs?.getBoolean("stanford_court_expire_dilog_visible", false) ?: false
        Log.e("Expire Dialog Visible", ""+ expireDialogVisible)
        if (!expireDialogVisible) {
            hideDialog()
            dialog = if (activity == null) null else Dialog(activity, R.style.ExpireDialogTheme)
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.setCancelable(false)
            dialog?.setContentView(R.layout.dialog_key_error)
            val btnOk = dialog?.findViewById(R.id.btnClose) as MaterialButton
            val btnCancel = dialog?.findViewById(R.id.btnCancel) as MaterialButton
            val errTitle = dialog?.findViewById(R.id.txtErrorTitle) as TextView
            val txtErrMsg = dialog?.findViewById(com.miviza.sutton.R.id.txtErrorMsg) as TextView
            val errMsgCall = dialog?.findViewById(R.id.txtErrorMsgCall) as TextView
            // Only true hides the call line, so null keeps it visible.
            if (isNoKey == true) {
                errMsgCall.visibility = View.GONE
            }
            errTitle.text = title
            txtErrMsg.text = errMsg
            btnOk.text = btnTitle
            // Lets a long error message scroll inside its TextView.
            txtErrMsg.movementMethod = ScrollingMovementMethod()
            if (isSingleBtn?:false) {
                btnCancel.visibility = View.GONE
            }
            // Both buttons call cancel rather than dismiss, so closing always runs through this
            // listener.
            dialog?.setOnCancelListener {
                dialog?.dismiss()
            }
            btnCancel.setOnClickListener {
                // The back press is sent before the dialog is cancelled.
                if (isGoBack == true) {
                    activity?.onBackPressed()
                }
                dialog?.cancel()
            }
            btnOk.setOnClickListener {
                if (isGoBack == true) {
                    activity?.onBackPressed()
                }
                dialog?.cancel()
                Log.e("isSingleBtn", "" + isSingleBtn)
                // Null counts like true here, though only true hides the call line above. For
                // example, isNoKey = null with isSingleBtn = false calls posBtnClickHandling,
                // while isNoKey = false places a phone call whatever isSingleBtn is.
                if (isNoKey != false) {
                    if (isSingleBtn?:false) {
                        dialogCallback?.okButtonClickHandling()
                    }else dialogCallback?.posBtnClickHandling()
                } else {
                    // Falls back to a built-in number when no phone number is stored.
                    val phone:String = prefs?.getString("stanford_court_hotel_phone", null) ?: "+12125550100"
                    Utilities.callToNumber(activity, phone)
                }
            }
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.show()
        }
    }

    /**
     * Dismisses only a dialog that is currently showing. The field keeps its reference until the
     * caller replaces it.
     */
    private fun hideDialog() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }
    /**
     * Shows a fixed single-button session-expired message built from string resources. Its OK
     * button ends the session.
     */
    fun showDialogForNewDeviceLoginError(
        activity: Activity?
    ) {
        hideDialog()
        dialog = if (activity == null)
          null
      else
          Dialog(activity, R.style.ExpireDialogTheme)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCancelable(false)
        dialog?.setContentView(R.layout.dialog_key_error)
        val btnOk = dialog?.findViewById(R.id.btnClose) as Button
        val btnCancel = dialog?.findViewById(R.id.btnCancel) as Button
        val errTitle = dialog?.findViewById(R.id.txtErrorTitle) as TextView
        val errMsg = dialog?.findViewById(com.miviza.sutton.R.id.txtErrorMsg) as TextView
        val errMsgCall = dialog?.findViewById(R.id.txtErrorMsgCall) as TextView
        errTitle.text = activity?.resources?.getString(R.string.alert)
        errMsg.text = activity?.resources?.getString(R.string.session_expired)
        btnOk.text = activity?.resources?.getString(R.string.ok)
        btnCancel.visibility = View.GONE
        errMsgCall.visibility = View.GONE
        btnOk.setOnClickListener(
            View.OnClickListener {
                // Clears three stored values, stores false for the pattern flag and empties the
                // shared booking, so the next screen starts without a session.
                prefs?.clearValue("stanford_court_booking")
                prefs?.clearValue("stanford_court_device_have_key")
           prefs?.clearValue("stanford_court_sdk_token")
                prefs?.saveValue("is_pattern_enabled_stanford_court", false)
                GetBooking.instance.setBooking(null)
                // The cast requires the activity to be a FragmentActivity, and
                // commitAllowingStateLoss lets the fragment swap go through even after the
                // activity has saved its state.
                dialog?.dismiss()
                (activity as FragmentActivity).supportFragmentManager.beginTransaction()
                    .replace(com.miviza.sutton.R.id.container,
                        VerifyPhoneNumberFragment()
                    ).commitAllowingStateLoss()
            }
        )
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.show()
    }

    /**
     * Shows a calendar bounded by minDate and maxDate. On confirm it updates date, fills dateView
     * and calls ok.
     */
    fun datePickerDialog(
        context: Context,
        date: Calendar?,
        minDate: String?,
        maxDate: String?,
        dateView: TextView?,
        ok: ((String) -> Unit)?,
        cancel: (() -> Unit)?,
    ) {
        val calendar: Calendar = Calendar.getInstance()
        // The picker opens on today's date, not on date. On OK, date gets the chosen year, month
        // and day and keeps its time fields.
        val dialog = DatePickerDialog(
            context,
            { _, year, month, day ->
                date!!.set(year, month, day)
                // ok receives day/month/year and dateView shows month/day/year, both with the
                // calendar month (month + 1). For example, day 5 of the third month gives
                // "5/3/..." to ok and "3/5/..." on screen.
                val stringbuilder = StringBuilder()
                    .append(day)
                    .append("/")
                    .append(month + 1)
                    .append("/")
                    .append(year)
                dateView?.text = StringBuilder()
                    .append(month + 1)
                    .append("/")
                    .append(day)
                    .append("/")
                    .append(year)
                ok?.invoke(stringbuilder.toString())
            }, calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // Both bounds must be ISO-8601 strings with an offset, or parse throws. They are turned
        // into epoch milliseconds because that is the unit DatePicker expects.
        dialog.datePicker.minDate = OffsetDateTime.parse(minDate).toInstant().toEpochMilli()
        dialog.datePicker.maxDate = OffsetDateTime.parse(maxDate).toInstant().toEpochMilli()
        // Replaces the default negative button so that pressing it also runs cancel.
        dialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            "Cancel"
        ) { _, which -> if (which == DialogInterface.BUTTON_NEGATIVE) cancel?.invoke() }
        // Covers back presses and outside taps, which cancel the dialog without any button.
        dialog.setOnCancelListener { cancel?.invoke() }
        dialog.show()
    }

    fun timePickerDialog(
        context: Context,
        date: Calendar?,
        timeView: TextView?,
        ok: ((String) -> Unit)?,
        cancel: (() -> Unit)?,
    ) {
        val calendar: Calendar = Calendar.getInstance()
        // The 24-hour pattern parses the raw picker values, and the 12-hour pattern with an AM/PM
        // marker builds the text shown and passed to ok, using the default locale.
        val dateFormat: SimpleDateFormat = SimpleDateFormat("H:mm")
        val dateFormatAM: SimpleDateFormat = SimpleDateFormat("hh:mm a")
        val dialog = TimePickerDialog(
            context,
            { _, hourOfDay, minute ->
                date?.set(Calendar.HOUR_OF_DAY, hourOfDay)
                date?.set(Calendar.MINUTE, minute)
                try {
                    // Minutes are not zero-padded here. For example, 14 and 5 give "14:5", which
                    // the H:mm pattern still parses as 14:05 and which is formatted as "02:05 PM".
                    val timeText: String = StringBuilder()
                        .append(hourOfDay)
                        .append(":")
                        .append(minute).toString()
                    val formattedTime: String = dateFormatAM.format(dateFormat.parse(timeText))
                    timeView?.text = formattedTime
                    ok?.invoke(formattedTime)
                } catch (e: ParseException) {
                    Sentry.captureException(e)
                    e.printStackTrace()
                }

            }, calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE), false
        )
        dialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            "Cancel"
        ) { _, which -> if (which == DialogInterface.BUTTON_NEGATIVE) cancel?.invoke() }
        dialog.setOnCancelListener { cancel?.invoke() }
        dialog.show()
    }

    fun dateTimePickerDialog(
        context: Context,
        date: Calendar?,
        minDate: String?,
        maxDate: String?,
        dateView: TextView?,
        timeView: TextView?,
        ok: ((String) -> Unit)?,
        cancel: (() -> Unit)?,
    ) {
        // Runs the date picker first and opens the time picker from its OK handler. The same date
        // Calendar receives both parts, and cancel is wired into both dialogs.
        datePickerDialog(context, date, minDate, maxDate, dateView,
            {
                // The date string passed to this handler is discarded, so ok receives only the
                // formatted time.
                timePickerDialog(context, date, timeView, ok, cancel)
            },
            cancel
        )
    }

    fun showAlertDialogForCheckInError(
        activity: Activity?,
        message: String?,
        dialogCallback: ((Unit) -> Unit?)?
    ) {
        dialog?.dismiss()
        dialog = if (activity == null) null else Dialog(activity)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setContentView(R.layout.dialog_check_in_error)
        // Cancelable, so back or an outside tap closes it without calling dialogCallback.
        dialog?.setCancelable(true)
        // The casts to nullable types keep a missing view or a null dialog from throwing here. The
        // !! below can still throw if the message view is missing.
        val btnOk = dialog?.findViewById(R.id.btnOk) as MaterialButton?
        val errMsgCall = dialog?.findViewById(R.id.txtErrorMsgCall) as TextView?
        if(message.isNullOrEmpty().not()) {
            // A null or empty message leaves the layout's default text in place.
            errMsgCall!!.text = message
        }
        btnOk?.setOnClickListener(View.OnClickListener {
            dialog?.dismiss()
            dialogCallback?.invoke(Unit)
        })
        dialog?.show()
    }

    fun showAlertDialogForFeedbackResponce(
        activity: Activity?,
        title:String?, message: String?, buttonTitle:String?, globalHotelId:String?,
        dialogCallback: CustomDialogCallBack?
    ) {
        dialog?.dismiss()
        dialog = if (activity == null) null else Dialog(activity)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setContentView(R.layout.dialog_check_in_error)
        dialog?.setCancelable(true)
        // The hotel id is passed to the custom views only when it is non-null, before any text is
        // set.
        val txtErrorTitle = dialog?.findViewById(R.id.txtErrorTitle)  as OkTextBackgroundColor?
        if(globalHotelId!=null) {
            txtErrorTitle?.setHotelId(globalHotelId)
        }
        val btnOk = dialog?.findViewById(R.id.btnOk) as OKHotelButton?
        if(globalHotelId!=null) {
            btnOk?.setHotelId(globalHotelId)
        }
        val errMsgCall = dialog?.findViewById(R.id.txtErrorMsgCall) as TextView?
        if(title.isNullOrEmpty().not()) {
            // Title, message and button text each replace the layout default only when non-empty.
            txtErrorTitle!!.text = title
        }
        if(message.isNullOrEmpty().not()) {
            errMsgCall!!.text = message
        }
        if(buttonTitle.isNullOrEmpty().not()) {
            btnOk!!.text = buttonTitle
        }
        btnOk?.setOnClickListener(View.OnClickListener {
            dialog?.dismiss()
           // The dialog is dismissed before okButtonClickHandling runs.
           dialogCallback?.okButtonClickHandling()
        })
        dialog?.show()
    }

    fun showAlertDialog(
        activity: Activity?,
        message: String?,
        dialogCallback: ((Unit) -> Unit?)?
    ) {
        dialog?.dismiss()
        dialog = if (activity == null) null else Dialog(activity)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setContentView(R.layout.dialog_check_in_error)
        dialog?.setCancelable(true)
        // The title is always the fixed text "ALERT", whatever the caller passes.
        val txtErrorTitle = dialog?.findViewById(R.id.txtErrorTitle) as TextView?
        txtErrorTitle?.text = "ALERT"
        val btnOk = dialog?.findViewById(R.id.btnOk) as MaterialButton?
        val errMsgCall = dialog?.findViewById(R.id.txtErrorMsgCall) as TextView?
        if(message.isNullOrEmpty().not()) {
            errMsgCall!!.text = message
        }
        btnOk?.setOnClickListener(View.OnClickListener {
            // dialogCallback runs after dismiss and receives Unit.
            dialog?.dismiss()
           dialogCallback?.invoke(Unit)
        })
        dialog?.show()
    }


}
