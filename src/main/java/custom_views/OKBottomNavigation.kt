/*
 * Inflates a bottom navigation bar of six icon-and-text items and exposes them as properties for
 * the host to wire up. On construction, wifi and front desk are made visible while requests and
 * chat are hidden, and share key and more keep the visibility the layout gives them.
 */
package custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.miviza.sutton.R

class OKBottomNavigation @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var mView: View = inflate(context, R.layout.layout_bottom_navigation, this)
    val shareKey = findViewById<OKTextImageView>(com.miviza.whitelabels.R.id.txtShareKey)
    val chat = findViewById<OKTextImageView>(com.miviza.whitelabels.R.id.txtChat)
    val wifi = findViewById<OKTextImageView>(com.miviza.whitelabels.R.id.txtWifi)
    val requests = findViewById<OKTextImageView>(com.miviza.whitelabels.R.id.txtRequests)
    val more = findViewById<OKTextImageView>(com.miviza.whitelabels.R.id.txtBottomMenu)
    val frontdesk = findViewById<OKTextImageView>(com.miviza.whitelabels.R.id.txtFrontdesk)

    init {
        initViews()
    }

    /**
     * The safe calls let the layout leave out any of these items without failing construction, and
     * each item that is present keeps the visibility set here until the host changes it.
     */
    private fun initViews() {
        findViewById<OKTextImageView>(com.miviza.whitelabels.R.id.txtWifi)?.visibility = View.VISIBLE
        findViewById<OKTextImageView>(com.miviza.whitelabels.R.id.txtRequests)?.visibility = View.GONE

        findViewById<OKTextImageView>(com.miviza.whitelabels.R.id.txtFrontdesk)?.visibility = View.VISIBLE

        findViewById<OKTextImageView>(com.miviza.whitelabels.R.id.txtChat)?.visibility = View.GONE
    }

}
