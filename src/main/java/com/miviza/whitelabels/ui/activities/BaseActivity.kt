/*
 * Gives subclasses four ways to put a fragment into the container view: replace or add, each with
 * or without custom animations. Every variant builds one transaction, tags the fragment with its
 * class's simple name and, when asked, pushes the step onto the back stack under that same tag.
 * Each commits with commitAllowingStateLoss. The container id comes from com.miviza.sutton.R,
 * while the animations come from this module's R.
 */
package com.miviza.whitelabels.ui.activities

import androidx.appcompat.app.AppCompatActivity
import com.miviza.whitelabels.R
import com.miviza.whitelabels.ui.fragments.BaseFragment

open class BaseActivity : AppCompatActivity() {

    fun replaceFragment(fragment: BaseFragment, addToBackStack: Boolean ) {
        // Two fragments of the same class get the same tag, so a tag lookup or a back-stack entry
        // name cannot tell them apart.
        val tag: String =  fragment.javaClass.simpleName
        val transaction = supportFragmentManager.beginTransaction()
        if (addToBackStack) {
            // The arguments are enter, exit, popEnter and popExit, so the reverse pair plays on
            // back. Animations are set only inside this branch, so a call with addToBackStack
            // false switches with no animation.
            transaction?.setCustomAnimations(R.anim.anim_in,R.anim.anim_out,R.anim.anim_in_reverse,R.anim.anim_out_reverse)
            transaction?.addToBackStack(tag)
        }
        // commitAllowingStateLoss lets this run after the activity has saved its state, but such a
        // change can be lost if the activity is later restored.
        transaction?.replace(com.miviza.sutton.R.id.container, fragment, tag)
            ?.commitAllowingStateLoss()
    }
    fun replaceFragmentWithOutAnim(fragment: BaseFragment, addToBackStack: Boolean ) {
        val tag: String =  fragment.javaClass.simpleName
        val transaction = supportFragmentManager.beginTransaction()
        if (addToBackStack)
            transaction?.addToBackStack(tag)
        transaction?.replace(com.miviza.sutton.R.id.container, fragment, tag)
            ?.commitAllowingStateLoss()
    }
    fun addFragment(fragment: BaseFragment, addToBackStack: Boolean ) {
        val tag: String = fragment.javaClass.simpleName
        val transaction = supportFragmentManager.beginTransaction()
        if (addToBackStack) {
            transaction?.setCustomAnimations(R.anim.anim_in,R.anim.anim_out,R.anim.anim_in_reverse,R.anim.anim_out_reverse)
            transaction?.addToBackStack(tag)
        }
        // add leaves any fragment already in the container in place and layers the new one above
        // it, unlike replace.
        transaction?.add(com.miviza.sutton.R.id.container, fragment, tag)
            ?.commitAllowingStateLoss()
    }

    fun addFragmentWithoutAnim(fragment: BaseFragment, addToBackStack: Boolean ) {
        val tag: String = fragment.javaClass.simpleName
        val transaction = supportFragmentManager.beginTransaction()
        if (addToBackStack)
            transaction?.addToBackStack(tag)
        transaction?.add(com.miviza.sutton.R.id.container, fragment, tag)
            ?.commitAllowingStateLoss()
    }
}
