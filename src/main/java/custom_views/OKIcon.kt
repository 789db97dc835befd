/*
 * Relative layout that inflates an icon layout into itself. Once, at construction, it copies the
 * okIconSrc drawable attribute onto the inner image view. Unlike the other views here, it reads no
 * preferences and overrides no drawing.
 */
package custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.miviza.sutton.R
import extensions.getAttributes

class OKIcon @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        RelativeLayout(context, attrs){

    private lateinit var view: View


    init{
        initViews(attrs, defStyleAttr)
    }



    private fun initViews(attrs: AttributeSet?, defStyle: Int){
        // Inflating with this as the root attaches layout_icon's views, which the later
        // findViewById depends on.
        view = View.inflate(context, R.layout.layout_icon, this)

        getAttributes(context, attrs, defStyle, com.miviza.whitelabels.R.styleable.OKIcon){
            val size = it.getFloat(com.miviza.whitelabels.R.styleable.OKIcon_okIconSize,resources.getDimension(R.dimen.iconSize))
            // If okIconSrc is not set, the drawable is null and the image view shows nothing.
            val drawable = it.getDrawable(com.miviza.whitelabels.R.styleable.OKIcon_okIconSrc)

            // img is null when layout_icon has no view with this id, and in that case the image
            // call is skipped.
            var img: AppCompatImageView? = findViewById(com.miviza.whitelabels.R.id.okIconImg)
            img?.setImageDrawable(drawable)
        }

    }

}
