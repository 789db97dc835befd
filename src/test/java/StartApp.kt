/*
 * Starts the app under Robolectric and prints, as a guest would read them, the texts of each
 * screen it reaches. It starts StandInServer, builds LauncherActivity, lets three seconds of
 * main-looper time pass, taps Next and the dialog's positive button, then builds DashboardActivity
 * from the Intent the launcher started. It polls until GetHotelDetail holds hotel info and prints
 * the dashboard's screen and side menu. print and texts find the fragment in the container and
 * walk its visible views in layout order.
 */
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.singleton.GetHotelDetail
import com.miviza.whitelabels.ui.activities.LauncherActivity
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app: the stand-in server, then LauncherActivity (MainApplication and the rest from
 * the manifest) under Robolectric. It answers the push prompt as a new guest would and prints
 * each screen it passes, up to the dashboard's first screen and its side menu.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        println("Stand-in server: " + standin.StandInServer.start())
        val looper = shadowOf(Looper.getMainLooper())

        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        print(launcher, "splash")
        // Advances the main looper's clock by three seconds and runs every task that falls due
        // within that time.
        looper.idleFor(Duration.ofSeconds(3))
        print(launcher, "after 3 s")

        launcher.findViewById<View>(R.id.btnNext).performClick()
        println("\n== Dialog")
        Dialogs.dialog?.window?.decorView?.let { println(texts(it).joinToString("\n")) }
        println("-> tap the positive button")
        // The !! fails the run if the tap on btnNext left no dialog in Dialogs.dialog.
        Dialogs.dialog!!.findViewById<View>(R.id.txtDialogPosBtn).performClick()

        // The dashboard is built from the Intent the launcher started after the positive button;
        // it is null if none was started.
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, shadowOf(launcher).nextStartedActivity)
            .setup().get()
        val end = System.currentTimeMillis() + 15_000
        // Hotel details arrive off the main thread, so the loop runs posted main-thread work and
        // sleeps 20 ms between checks, giving up after 15 s.
        while (GetHotelDetail.getInstance().hotelInfo == null && System.currentTimeMillis() < end) {
            looper.idle()
            Thread.sleep(20)
        }
        looper.idle()
        print(dashboard, "first screen")
        println("Hotel from the server: " + GetHotelDetail.getInstance().hotelInfo?.hotelDetailData?.name)
    }

    private fun print(activity: Activity, moment: String) {
        // The cast throws for an activity that is not a FragmentActivity; both activities used
        // here are.
        val screen = (activity as FragmentActivity).supportFragmentManager
            .findFragmentById(com.miviza.sutton.R.id.container)
        println("\n== ${activity.javaClass.simpleName} ($moment): ${screen?.javaClass?.simpleName ?: "no screen"}")
        // Without a fragment in the container, the container view itself is printed.
        val content = screen?.view ?: activity.findViewById(com.miviza.sutton.R.id.container)
        println(texts(content).joinToString("\n"))
        activity.findViewById<ViewGroup>(R.id.sideMenuList)?.let { println("Side menu: " + texts(it).joinToString(" | ")) }
    }

    /** The words a guest sees: texts, with hints of empty fields in brackets. */
    private fun texts(view: View): List<String> = when {
        // A view that is GONE or INVISIBLE hides its whole subtree, so nothing under it is listed.
        view.visibility != View.VISIBLE -> emptyList()
        // EditText must be tested before TextView, which it extends: an empty field prints its
        // hint as "[Email]", or "[]" when it has no hint.
        view is EditText -> listOf(view.text.ifEmpty { "[${view.hint ?: ""}]" }.toString())
        // Blank labels are dropped rather than printed as empty lines.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
