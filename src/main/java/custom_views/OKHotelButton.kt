/*
 * Material button tinted on each draw according to a hotel. An id set through HotelID or
 * setHotelId takes priority; otherwise the stored hotel_id is used.
 */
package custom_views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.miviza.sutton.getSuttonBtnColor
import com.miviza.whitelabels.help.Preferences

class OKHotelButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        MaterialButton(context, attrs){

    /**
     * An empty string means unset. Setting it does not request a redraw, so the new tint appears
     * on the next onDraw.
     */
    var HotelID: String = ""

    fun setHotelId(id: String){
        HotelID = id
    }


    override fun onDraw(canvas: Canvas?){
        super.onDraw(canvas)

        if("sutton".contains("sutton")){

            // On this path, a null Preferences.prefs yields a null id, which is passed on without
            // throwing.
            if(HotelID == ""){

                // No hotel id set on this button: use the stored hotel id
                background.setTint(context.getSuttonBtnColor(Preferences.prefs?.getString("hotel_id", "")))

            }else{

                // For example, after setHotelId("42"), every later draw uses
                // getSuttonBtnColor("42") regardless of preferences.
                background.setTint(context.getSuttonBtnColor(HotelID))

            }
        }
    }

}
