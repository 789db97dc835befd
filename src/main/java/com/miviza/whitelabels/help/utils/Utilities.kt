/*
 * Groups app-wide helpers in one object that keeps two pieces of shared state: the last long
 * toast, reused so that toasts do not stack, and the loader dialog, which showLoader and
 * hideLoader create and clear while holding the object's lock. Other members format date strings
 * between UTC and local or named zones, and store booking and hotel responses as JSON in
 * preferences. The setXInSingleTon calls read those stored values back into their singletons, so
 * they only find data after the matching save has run. The rest launch dial, SMS, map and settings
 * intents, load images with Glide, and restyle TextView cursors and selection handles, through the
 * public API from API 29 and through reflection on framework fields below it.
 */
package com.miviza.whitelabels.help.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.VectorDrawable
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.miviza.sdk.api.response.session.SessionResponse
import com.miviza.sdk.singleton.GetGson
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.singleton.GetBooking
import com.miviza.whitelabels.help.singleton.GetHotelDetail
import com.miviza.whitelabels.data.modal.hotel_detail.HotelDetailResponse
import java.lang.reflect.Field
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Utilities {
    /**
     * Last toast made by showToast; it is kept so that a call made while it is still on screen
     * returns it instead of making another.
     */
    private var msg: Toast? = null
    /**
     * Loader dialog that is on screen, or null; only showLoader and hideLoader write it.
     */
    private var dialog: Dialog? = null

    /**
     * this method is used for displaying snackBar
     * @param view reference of view pass in snackBar
     * @param message display this on snackBar
     * @param context of current session
     */
    fun showSnackBar(view: View, message: String?, context: Activity?) {
        // A null message leaves snackbar null, so the lookup below yields null and the method
        // throws NullPointerException instead of showing anything.
        val snackbar = message?.let { Snackbar.make(view, it, Snackbar.LENGTH_SHORT) }
        val sbView = snackbar?.view
        val tv = sbView?.findViewById<TextView>(R.id.snackbar_text)
                ?: throw NullPointerException("null cannot be cast to non-null type android.widget.TextView")
        sbView.setBackgroundColor(Color.WHITE)
        if (context != null) tv.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        snackbar.show()
    }

    /***
     * this is use to show toast
     */

    fun showToast(context: Context?, toast: String): Toast? {
        // A new toast is made only when none exists or the last one's window is not visible;
        // otherwise the shown toast is returned unchanged, even if the text differs. If the toast
        // has no view, the comparison is true and a new toast is made each time.
        if (msg == null || msg!!.view?.windowVisibility != View.VISIBLE) {
            msg = Toast.makeText(context, toast, Toast.LENGTH_LONG)
            msg?.setGravity(Gravity.CENTER, 0, 0)
            msg?.show()
        }
        return msg
    }

    /**
     * this is use to hide keyboard
     */

    fun hideKeyboard(activity: Activity?) {
        // Both the service and the focused view are needed; with no focused view there is no
        // window token, so the method returns without doing anything.
        val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        val view = activity?.currentFocus ?: return
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /***
     * this is user to get boolean value from email
     */

    fun isValidEmail(target: String?): Boolean {
        return if (TextUtils.isEmpty(target)) {
            false
        } else {
            // Reached only for non-empty input, so the matcher is never given null.
            Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }
    }

    /**
     * this is used to check a device has connected to network or not
     */

    fun isOnline(context: Context?): Boolean {
        val connMgr = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo = connMgr?.activeNetworkInfo
        // A network that is still connecting also counts as online.
        return networkInfo != null && networkInfo.isConnectedOrConnecting
    }

    /**
     * this method is used for opening google map with an address
     */

    fun openAddressOnMap(context: Context?, address: String?) {
        val uri = "http://maps.google.co.in/maps?q=$address"
        // Whichever installed app handles this view intent for the URL opens it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        context?.startActivity(intent)
    }

    /**
     * this is method is used for convert date time to readable date format
     */
    fun getDate(timeInMillis: Long): String {
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        try {
            return sdf.format(Date(timeInMillis))
        } catch (e: Exception) {
            // Any formatting failure yields this fixed text instead of a date.
            return "00:00"
        }

    }

    /**
     * this is for call a person using his number
     */
    fun callToNumber(context: Activity?, number: String?) {
        if (!TextUtils.isEmpty(number)) {
            // ACTION_DIAL only fills the dialer with the number; the user still has to place the
            // call, so no call permission is needed.
            val phoneIntent = Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:$number")
            }
            context?.startActivity(phoneIntent)
        }
    }


    /**
     * Runs under the object's lock, together with hideLoader, so that two callers cannot both
     * create a dialog.
     */
    @Synchronized
    fun showLoader(activity: Activity?) {
        if (activity == null) {
            return
        }
        // A loader that is already on screen is reused, so repeated calls show only one.
        if (dialog?.isShowing == true) {
            return
        }
        // Clears a loader that exists but is not showing before a new one replaces it.
        hideLoader()
        dialog = Dialog(activity, android.R.style.Theme_Translucent)
        dialog?.apply {
            // The window feature has to be requested before setContentView adds content, which is
            // why it comes first.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.loader)
            // The user cannot dismiss the loader with back or an outside tap; only hideLoader
            // removes it.
            setCancelable(false)
        }?.show()
    }

    @Synchronized
    fun hideLoader() {
        dialog?.apply {
            dismiss()
        }
        // A dismissed loader is not kept, nor the activity it was shown on.
        dialog = null
    }

    /**
     * Parses a timestamp without zone as UTC and formats it in the device zone; for example, with
     * format "HH:mm", a time part of 10:30:00 on a device at UTC+2 gives "12:30". A parse failure
     * returns "00:00".
     */
    fun covertStringUTCToStringTime(dateStr: String, format: String): String {
        try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            dateFormat.timeZone =
                    TimeZone.getTimeZone("UTC")
            val myDate = dateFormat.parse(dateStr)
            val timeFormat = SimpleDateFormat(format)
            timeFormat.timeZone = TimeZone.getDefault()
            return timeFormat.format(myDate)
        } catch (e: Exception) {
            return "00:00"
        }

    }


    /**
     * this is used to cover string type time to any country specific
     */
    fun covertStringCountryToStringTime(dateStr: String, format: String, timeZone: String): String {
        try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

            dateFormat.timeZone =
                    TimeZone.getTimeZone("UTC")
            // The input is read as UTC before the zone below is applied, so the same instant is
            // only shown again in the named zone.
            val myDate = dateFormat.parse(dateStr)
            val timeFormat = SimpleDateFormat(format)
// this line converts the given date into the requested time zone
            timeFormat.timeZone = TimeZone.getTimeZone(timeZone)
            return timeFormat.format(myDate)
        } catch (e: Exception) {
            return "00:00"
        }

    }


    /**
     * this is used to save booking details to SP
     */

    fun saveBookingToLocal(booking: SessionResponse?) {
        // Gson writes a null booking as the text null, which reads back below as a null booking.
        val value = Gson().toJson(booking)
        Preferences.prefs?.saveValue("stanford_court_booking", value)
    }

    fun getBookingFromLocal(): SessionResponse? {
        val value = Preferences.prefs?.getString("stanford_court_booking", "")
        // An empty or missing value means nothing was saved, and null is returned instead of
        // parsing.
        return if (!TextUtils.isEmpty(value)) {
            GetGson.getInstance().fromJson(value, SessionResponse::class.java)
        } else null
    }

    /**
     * Copies the stored booking into the singleton; when nothing is stored, the singleton is left
     * as it was.
     */
    fun setBookingInSingleTon() {
        val booking = getBookingFromLocal()
        if (booking != null) {
            GetBooking.getInstance().setBooking(booking)
        }
    }

    /**
     * this is used to save Hotel details to local
     */
    fun saveHotelInfoToLocal(hotelInfo: HotelDetailResponse?) {
        val value = Gson().toJson(hotelInfo)
        Preferences.prefs?.saveValue("stanford_court_hotel_info", value)
        // The hotel id is also copied to the two id keys below, but only when this flag is true.
        val haveKey = Preferences.prefs?.getBoolean("stanford_court_device_have_key", false)
        Log.e("dashboard_acti", "inside_hotelinfo_save:- " +
                "$haveKey, " +
                "${hotelInfo?.hotelDetailData?.id}")
        if (haveKey == true) {
            Preferences.prefs?.apply {
                saveValue("hotel_id", hotelInfo?.hotelDetailData?.id)
                saveValue("reserved_hotel_id", hotelInfo?.hotelDetailData?.id)
            }
        }
    }

    fun getHotelInfoFromLocal(): HotelDetailResponse? {
        val value = Preferences.prefs?.getString("stanford_court_hotel_info", "")
        return if (!TextUtils.isEmpty(value)) {
            GetGson.getInstance().fromJson(value, HotelDetailResponse::class.java)
        } else null
    }

    /**
     * Like setBookingInSingleTon, this leaves the singleton unchanged when no hotel info is
     * stored.
     */
    fun setHotelInfoInSingleTon() {
        val hotelInfo = getHotelInfoFromLocal()
        if (hotelInfo != null) {
            GetHotelDetail.getInstance().setHotelInfo(hotelInfo)
        }
    }


    fun vibrate(context: Context?) {
        val v = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
// Vibrate for 300 milliseconds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A one-shot of 300 ms at amplitude 15 on a scale of 1 to 255; older versions only
            // take a duration.
            v.vibrate(VibrationEffect.createOneShot(300, 15))
        } else {
            v.vibrate(300)
        }
    }

    /**
     * this is used to clearing back stack
     */

    fun clearAllBackStack(activity: FragmentActivity?) {
        val fm = activity?.supportFragmentManager
        if (fm != null) {
            Log.e("backstack", "not null")
            var i = 0
            // The count is read once, and popBackStack is asynchronous, so one pop is queued for
            // each entry that was present.
            val size = fm.backStackEntryCount
            while (i < size) {
                i++
                fm.popBackStack()
            }
        }
    }

    /***
     * this is used to stop multiple click
     */
    fun stopMultiClick(view: View?) {
        view?.isEnabled = false
        // Handler() binds to the calling thread's looper, so this needs to run on a thread with a
        // looper, such as the main thread.
        val handler = Handler()
        // The view is enabled again 300 ms later, so taps in that time are ignored.
        handler.postDelayed({ view?.isEnabled = true }, 300)
    }


    /***
     * this is used for placing image to image view with help of Url using glide library
     */

    fun setImageByGlide(activity: Activity?, imageUrl: String?, image: ImageView?) {
        if (activity == null || image == null) return
        // The placeholder drawable is shown both while loading and when loading fails.
        Glide.with(activity)
                .load(imageUrl)
                .apply(RequestOptions()
                        .placeholder(ContextCompat.getDrawable(activity, R.drawable.ic_placeholder))
                        .error(ContextCompat.getDrawable(activity, R.drawable.ic_placeholder))).into(image)
    }

    /***
     * this is used for placing image to image view with help of a drawable using glide library
     */
    fun setImageByGlide(activity: Activity?, imageResource: Drawable?, image: ImageView?) {
        if (activity == null || image == null) return
        Glide.with(activity)
                .load(imageResource)
                .apply(RequestOptions()
                        .placeholder(ContextCompat.getDrawable(activity, R.drawable.ic_placeholder))
                        .error(ContextCompat.getDrawable(activity, R.drawable.ic_placeholder))).into(image)
    }


    fun enableSystemLocationSettingDialog(activity: Activity?) {
        // On versions below M the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val statusOfGPS: Boolean
            val manager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            if (!statusOfGPS) {
                val builder = AlertDialog.Builder(activity)
                builder.setMessage("You have to enable your location for access your key. Do you want to enable it?")
                builder.setCancelable(false)
                builder.setPositiveButton("Yes"
                ) { dialog, id ->
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // Opens the system location settings; the GPS state is not checked again
                    // afterwards.
                    activity?.startActivity(intent)
                }
                builder.setNegativeButton("No"
                ) { dialog, which -> dialog?.cancel() }
                val alertDialog = builder.create()
                alertDialog?.show()
            }
        }
    }

    fun setDrawableColor(context: Context, textview: TextView) {
        // SRC_IN keeps each drawable's shape and alpha but paints it in the primary color; one
        // filter instance is shared by all four compound drawables.
        val auxFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
        textview.compoundDrawables.filterNotNull().forEach { drawable ->
            drawable.colorFilter = auxFilter
        }
    }

    //for send message
    fun sendMessage(context: Context?, number: Any) {
        // The number is put into the URI through its toString.
        val uri = Uri.parse("smsto:$number")
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        context?.startActivity(intent)
    }

    // this will return the date in form of ISO
    fun getISODate(d: Calendar?): String? {
        var iso: String? = null
        val df: DateFormat = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.ENGLISH)
        df.timeZone = TimeZone.getTimeZone("UTC")
        try {
            iso = String.format(df.format(d?.time))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return iso
    }

    //for short toast

    fun shortToast(context: Context?, toast: String) {
        val msg = Toast.makeText(context, toast, Toast.LENGTH_SHORT)
        msg.show()
    }

    /**
     * Parses the input as UTC with the given pattern and prints it with a second formatter in the
     * device zone, for example "03/04/2020 02:05 PM" style output.
     */
    fun getHumanReadableDate(dateStr: String?, pattern: String = "yyyy-MM-dd'T'HH:mm:ss.SSS"): String? {
        val format = SimpleDateFormat(pattern, java.util.Locale.ENGLISH).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        val date = format.parse(dateStr)
        // show in users own timezone
        format.apply {
            timeZone = TimeZone.getDefault()
        }

        val output = SimpleDateFormat("MM/dd/yyyy hh:mm a", java.util.Locale.ENGLISH)
        return output.format(date)
    }


    /**
     * Plain static entry point for the extension below, named setCursorColor for Java callers.
     */
    @JvmName("setCursorColor") fun setCursorDrawableColor(view: TextView, @ColorInt color: Int) = view.setCursorDrawableColor(color)

    fun android.widget.TextView.setCursorDrawableColor(@ColorInt color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the cursor is a solid gradient 2 sp wide and as tall as the text size.
            textCursorDrawable = GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    intArrayOf(color, color)
            ).apply { setSize(2.spToPx(context).toInt(), textSize.toInt()) }
        } else {
            try {
                // Below API 29 the cursor is reached through reflection; if the editor field is
                // missing, the TextView itself is searched instead.
                val editorField = TextView::class.java.getFieldByName("mEditor")
                val editor = editorField?.get(this) ?: this
                val editorClass = if (editorField != null) editor::class.java else TextView::class.java
                val drawableField = TextView::class.java.getFieldByName("mCursorDrawableRes")
                // With no readable resource id there is nothing to tint, so the method returns and
                // the cursor is left as it was.
                val drawableResId = drawableField?.get(this) as? Int
                        ?: return
                val drawable = ContextCompat.getDrawable(context, drawableResId)?.tinted(color) ?: return

                // The P field holds a single drawable; older versions use a two-element array,
                // which is filled with the same tinted drawable twice.
                val drawableForCursor: Field? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    editorClass.getFieldByName("mDrawableForCursor")
                } else {
                    null
                }
                if (drawableForCursor != null) {
                    drawableForCursor.set(editor, drawable)
                } else {
                    val cursorDrawableField = editorClass.getFieldByName("mCursorDrawable", "mDrawableForCursor")
                    cursorDrawableField?.set(editor, arrayOf(drawable, drawable))
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Tries the names in order and returns the first field declared directly on this class,
     * already made accessible; it returns null when none is found.
     */
    fun Class<*>.getFieldByName(vararg name: String): Field? {
        for (fieldName in name) {
            try {
                val field = getDeclaredField(fieldName)
                field.isAccessible = true
                return field
            } catch (e: Throwable) {
                // ignored
            }
        }
        return null
    }

    /**
     * Vector drawables are tinted in place and returned as is. Any other drawable is tinted
     * through a compat wrapper, which is returned (the drawable itself from API 23 on).
     */
    fun Drawable.tinted(@ColorInt color: Int): Drawable {
        when (this) {
            is VectorDrawableCompat -> setTintList(ColorStateList.valueOf(color))
            is VectorDrawable -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setTintList(ColorStateList.valueOf(color))
                }
            }
            else -> {
                val wrapped = DrawableCompat.wrap(this)
                DrawableCompat.setTint(wrapped, color)
                return wrapped
            }
        }
        return this
    }

    /**
     * Converts sp to pixels, using the system resources when no context is given; for example, 2
     * sp at a scaled density of 3 gives 6.0 px.
     */
    fun Number.spToPx(context: Context? = null): Float = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, toFloat(), (context?.resources
            ?: Resources.getSystem()).displayMetrics
    )


    fun editColorHandles(view: TextView, color: Int) {
        try {
            var drawable: Drawable
            // Unlike the cursor helper, any missing field here throws and is caught at the end, so
            // handles may be left partly tinted.
            val editorField = TextView::class.java.getDeclaredField("mEditor")
            if (!editorField.isAccessible) {
                editorField.isAccessible = true
            }
            val editor = editorField.get(view)
            val clazz: Class<*> = editor.javaClass
            val names = arrayOf("mSelectHandleLeft", "mSelectHandleRight", "mSelectHandleCenter")
            val resNames = arrayOf("mTextSelectHandleLeftRes", "mTextSelectHandleRightRes", "mTextSelectHandleRes")
            for (i in 0..2) {
                val selectedHandle = clazz.getDeclaredField(names[i])
                if (!selectedHandle.isAccessible) {
                    selectedHandle.isAccessible = true
                }
                // mutate gives this drawable its own state, so the tint does not change the same
                // handle resource in other views.
                drawable = (selectedHandle[editor] as Drawable).mutate()
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                selectedHandle.set(editor, drawable)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
