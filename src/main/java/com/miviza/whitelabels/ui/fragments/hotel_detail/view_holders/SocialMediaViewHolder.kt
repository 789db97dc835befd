/*
 * Shows the hotel's social-network icons and opens the matching link in another app when one is
 * tapped. In init the holder registers itself once as the click listener of all four icons. bind
 * stores the four links in private fields and hides each icon whose link is null or blank. onClick
 * later reads those fields by view id, so a recycled holder opens the links from its latest bind.
 * Opening goes through an ACTION_VIEW intent started on the held activity.
 */
package com.miviza.whitelabels.ui.fragments.hotel_detail.view_holders

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.miviza.sutton.R
import com.miviza.whitelabels.data.modal.hotel_detail.HotelSocial
import com.miviza.whitelabels.help.Dialogs

class SocialMediaViewHolder(v: View, var activity: Activity?) : RecyclerView.ViewHolder(v),
    View.OnClickListener {

    var imgFacebook: ImageView? = v.findViewById<View>(R.id.imageFacebook) as ImageView
    var imgInstagram: ImageView? = v.findViewById<View>(R.id.imageInstagram) as ImageView
    var imgLinkedin: ImageView? = v.findViewById<View>(R.id.imageLinkedIn) as ImageView
    var imgTwitter: ImageView? = v.findViewById<View>(R.id.imageTwitter) as ImageView

    private var facebook: String? = null
    private var instagram: String? = null
    private var twitter: String? = null
    private var linkedin: String? = null


    /**
     * Dispatches on the tapped view's id; a null view, or an id other than the four icons, does
     * nothing.
     */
    override fun onClick(v: View?) {
        val id = v?.id

        when {
            id == R.id.imageInstagram -> redirtectPage(instagram)
            id == R.id.imageTwitter -> redirtectPage(twitter)
            id == R.id.imageFacebook -> redirtectPage(facebook)
            id == R.id.imageLinkedIn -> redirtectPage(linkedin)
        }
    }

    init {
        imgFacebook?.setOnClickListener(this)
        imgInstagram?.setOnClickListener(this)
        imgLinkedin?.setOnClickListener(this)
        imgTwitter?.setOnClickListener(this)
    }

    fun bind(hotelSocial: HotelSocial) {

        // Kept for onClick, which runs after bind returns and has no other access to the
        // HotelSocial.
        facebook = hotelSocial.facebook
        instagram = hotelSocial.instagram
        twitter = hotelSocial.twitter
        linkedin = hotelSocial.linkedin

        // A null or blank link hides the icon.
        hotelSocial.facebook.let {
            imgFacebook?.visibility = if (!it.isNullOrBlank()) View.VISIBLE else View.GONE
        }

        hotelSocial.instagram.let {
            imgInstagram?.visibility = if (!it.isNullOrBlank()) View.VISIBLE else View.GONE
        }

        hotelSocial.twitter.let {
            imgTwitter?.visibility = if (!it.isNullOrBlank()) View.VISIBLE else View.GONE
        }

        hotelSocial.linkedin.let {
            imgLinkedin?.visibility = if (!it.isNullOrBlank()) View.VISIBLE else View.GONE
        }

    }

    /**
     * When no app can handle the intent, the exception is printed and an alert with the
     * not-valid-link message is shown instead; a null activity means the intent is never started.
     */
    private fun redirtectPage(url: String?) {
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            activity?.startActivity(intent)

        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Dialogs.showDialogForError(
                activity,
                true,
                activity?.resources?.getString(com.miviza.whitelabels.R.string.alert),
                activity?.resources?.getString(com.miviza.whitelabels.R.string.url_not_valid),
                activity?.resources?.getString(com.miviza.whitelabels.R.string.ok),
                "",
                false,
                true,
                null
            )
        }
    }
}
