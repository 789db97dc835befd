/*
 * Compound view that inflates layout_text_image_view into itself. It copies the textImageText and
 * textImageSrc attributes onto the TextView and OKIcon2 found inside. That OKIcon2 then tints the
 * copied drawable on its own draws.
 */
package custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.miviza.sutton.R
import extensions.getAttributes

class OKTextImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs) {

    /**
     * Inflation runs in the property initializer, which comes before init, so the child views
     * exist when initViews looks them up.
     */
    private var mView: View = View.inflate(context, R.layout.layout_text_image_view, this)

    init {
        initViews(attrs, defStyleAttr)
    }

    private fun initViews(attrs: AttributeSet?, defStyle: Int) {

        context.getAttributes(attrs, defStyle, com.miviza.whitelabels.R.styleable.OKTextImageView) {

            val mText = it.getString(com.miviza.whitelabels.R.styleable.OKTextImageView_textImageText)
            val mDrawable = it.getDrawable(com.miviza.whitelabels.R.styleable.OKTextImageView_textImageSrc)

            // find views
            findViewById<TextView>(com.miviza.whitelabels.R.id.bottomNavigationText).text = mText
            // The image child must be an OKIcon2 in the layout, because findViewById casts to that
            // type.
            findViewById<OKIcon2>(com.miviza.whitelabels.R.id.bottomNavigationImage).setImageDrawable(mDrawable)

        }

    }

}
