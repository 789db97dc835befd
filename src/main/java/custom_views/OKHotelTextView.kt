/*
 * Text view that sets its text color on each draw from its own HotelID only, with no fallback to
 * preferences.
 */
package custom_views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.miviza.sutton.getSuttonTextColor

class OKHotelTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        AppCompatTextView(context, attrs){

    var HotelID: String = ""

    fun setHotelId(id: String){
        HotelID = id
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if("sutton".contains("sutton"))
            // When HotelID is unset, the empty string is passed to getSuttonTextColor.
            setTextColor(context.getSuttonTextColor(HotelID))
    }


}
