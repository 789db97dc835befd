/*
 * Toggle button that swaps its background on every draw for a feedback drawable. The drawable is
 * chosen by the face read once from the feedbackFace attribute and by the hotel name that
 * getSuttonHotelName returns for reserved_hotel_id. Nothing changes unless reserved_device_key is
 * true. Faces 0, 1 and 2 pick the happy, neutral and sad drawables, and the names queen, castle
 * and francis pick each hotel's set.
 */
package custom_views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatToggleButton
import com.miviza.sutton.getSuttonHotelName
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Preferences.Companion.prefs

class OKToggleButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatToggleButton(context, attrs) {

    /**
     * Set from the FeedbackView styleable at construction. It is a public var, so a later change
     * takes effect on the next draw.
     */
    var feedbackFace: Int = 0

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.FeedbackView)
        // Defaults to 0, so a button without the attribute uses the happy set.
        feedbackFace = array.getInt(R.styleable.FeedbackView_feedbackFace, 0)

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if ("sutton".contains("sutton")) {
            // Only an exact true passes, so false, a missing key or a null prefs leave the
            // background untouched.
            if (prefs?.getBoolean("reserved_device_key", false) == true) {
                // No !! is used here, so the nullable string goes straight to getSuttonHotelName.
                val hotelName = context.getSuttonHotelName(prefs?.getString("reserved_hotel_id", ""))

                // For example, face 1 with name castle gives bg_castle_feedback_neutral. Any other
                // face, or a name outside the three, leaves the background as it was.
                if (feedbackFace == 0) {
                    when {
                        hotelName.equals("queen") -> background = context.resources.getDrawable(com.miviza.sutton.R.drawable.bg_queens_feedback_happy)
                        hotelName.equals("castle") -> background = context.resources.getDrawable(com.miviza.sutton.R.drawable.bg_castle_feedback_happy)
                        hotelName.equals("francis") -> background = context.resources.getDrawable(com.miviza.sutton.R.drawable.bg_francis_feedback_happy)
                    }
                } else if (feedbackFace == 1) {
                    when {
                        hotelName.equals("queen") -> background = context.resources.getDrawable(com.miviza.sutton.R.drawable.bg_queens_feedback_neutral)
                        hotelName.equals("castle") -> background = context.resources.getDrawable(com.miviza.sutton.R.drawable.bg_castle_feedback_neutral)
                        hotelName.equals("francis") -> background = context.resources.getDrawable(com.miviza.sutton.R.drawable.bg_francis_feedback_neutral)
                    }
                } else if (feedbackFace == 2) {
                    when {
                        hotelName.equals("queen") -> background = context.resources.getDrawable(com.miviza.sutton.R.drawable.bg_queens_feedback_sad)
                        hotelName.equals("castle") -> background = context.resources.getDrawable(com.miviza.sutton.R.drawable.bg_castle_feedback_sad)
                        hotelName.equals("francis") -> background = context.resources.getDrawable(com.miviza.sutton.R.drawable.bg_francis_feedback_sad)
                    }
                }
            }
        }
    }
}
