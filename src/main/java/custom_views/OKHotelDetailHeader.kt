/*
 * View header whose background tint is recomputed on every draw. It uses an explicitly set hotel
 * id, or the stored hotel_id when none is set.
 */
package custom_views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.miviza.sutton.getSuttonHotelDetailHeaderColor
import com.miviza.whitelabels.help.Preferences

class OKHotelDetailHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        View(context, attrs){

    /**
     * An empty string means unset. Assigning it does not trigger a redraw, so the change shows on
     * the next draw.
     */
    var HotelID: String = ""

    fun setHotelId(id: String){
        HotelID = id
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if("sutton".contains("sutton")){

            // The stored lookup here defaults to null, so a missing hotel_id or a null
            // Preferences.prefs passes null instead of an empty string.
            if(HotelID == ""){

                // No hotel id set on this header: use the stored hotel id
                background.setTint(context.getSuttonHotelDetailHeaderColor(Preferences.prefs?.getString("hotel_id", null)))

            }else{

                background.setTint(context.getSuttonHotelDetailHeaderColor(HotelID))

            }
        }
    }
}
