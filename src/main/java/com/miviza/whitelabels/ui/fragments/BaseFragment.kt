/*
 * Base class for screens hosted in a dashboard activity, providing fragment navigation and a few
 * host-level actions. onCreate records the host activity and the fragment itself. The attach and
 * add helpers then run fragment transactions through that recorded activity's fragment manager.
 * Each step uses safe calls, so a call made before onCreate only logs the fragment name and
 * changes nothing. Other helpers reach the host either by a hard cast, which throws for a
 * different host, or by a safe cast that yields null.
 */
package com.miviza.whitelabels.ui.fragments

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity

open class BaseFragment : Fragment() {

    /**
     * Null until onCreate; while null, attachFragment, addFragment and goBack silently do nothing.
     */
    private var mActivity: FragmentActivity? = null

    private var mBaseFragment: BaseFragment? = null

    private var mNotificationManager: NotificationManager? = null

    private var dataList: Map<String, String>? = null

    private var mReviewUrl: String? = null

    /**
     * The cast runs on first read and is then cached; reading this from a fragment hosted
     * elsewhere throws ClassCastException.
     */
    val dashboardActivity: DashboardActivity by lazy {
        activity as DashboardActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity
        mBaseFragment = this

    }

    /**
     * Only valid after onCreate, because casting the still-null field to a non-null type throws.
     */
    fun getBaseFragment(): BaseFragment {
        return mBaseFragment as BaseFragment
    }

    /**
     * Replaces the content of the container with the given fragment, optionally adding it to the backStack
     *
     * @param fragment
     */
    fun attachFragment(fragment: Fragment, addToBackStack: Boolean) {
        val fName = fragment::class.java.simpleName
        Log.e("tag", "" + fName)
        val mFragmentManager = mActivity?.supportFragmentManager
        // Each call builds its own transaction, so two calls are two separate commits.
        val mFragmentTransaction = mFragmentManager?.beginTransaction()
        mFragmentTransaction?.setCustomAnimations(
            R.anim.anim_in,
            R.anim.anim_out,
            R.anim.anim_in_reverse,
            R.anim.anim_out_reverse
        )
        // The class simple name serves as both back-stack name and tag, so two instances of one
        // class share it.
        if (addToBackStack) {
            mFragmentTransaction?.addToBackStack(fName)
        }

        // Replace removes whatever fragments sit in the container, while add below keeps them
        // underneath. Committing allowing state loss lets this run after the host saved its state,
        // at the cost of the change being dropped on restore.
        mFragmentTransaction?.replace(com.miviza.sutton.R.id.container, fragment, fName)?.commitAllowingStateLoss()

    }

    /**
     * Adds the given fragment on top of the container, optionally adding it to the backStack
     *
     * @param fragment
     */
    fun addFragment(fragment: Fragment, addToBackStack: Boolean) {
        val fName = fragment::class.java.simpleName
        Log.e("tag", "" + fName)
        val mFragmentManager = mActivity?.supportFragmentManager
        val mFragmentTransaction = mFragmentManager?.beginTransaction()
        mFragmentTransaction?.setCustomAnimations(
            R.anim.anim_in,
            R.anim.anim_out,
            R.anim.anim_in_reverse,
            R.anim.anim_out_reverse
        )

        if (addToBackStack) {
            mFragmentTransaction?.addToBackStack(fName)
        }

        mFragmentTransaction?.add(com.miviza.sutton.R.id.container, fragment, fName)?.commitAllowingStateLoss()

    }

    protected fun goBack() {
        mActivity?.onBackPressed()
    }

    /**
     * Unlike dashboardActivity, this returns null instead of throwing when the host is missing or
     * of another type.
     */
    protected fun parentActivity(): DashboardActivity? {
        return activity as? DashboardActivity
    }

     /**
      * Hides the keyboard first, then asks the host to clear its stored preferences; a different
      * host type throws here.
      */
     fun redirectToHotelDetailsAfterCheckout() {
        Utilities.hideKeyboard(activity)
        (activity as DashboardActivity).clearPreferences()
    }

    fun gotoHomeScreen(isForCall: Boolean) {


        // The side-menu refresh is posted to the UI thread, while the restart below runs right
        // away on the calling thread.
        activity?.runOnUiThread {
            parentActivity()?.addRemoveSideMenuItem()
        }

        val intent = Intent(mActivity, DashboardActivity::class.java)
        // CLEAR_TASK together with NEW_TASK ends every activity in the current task before the
        // fresh dashboard starts.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        mActivity?.startActivity(intent)


    }

}
