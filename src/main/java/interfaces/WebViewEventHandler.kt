package interfaces

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import org.json.JSONObject

/**
 * Given to the page as "Android": the page sends its events as JSON text through
 * Android.postMessage(...), e.g. {"type":"CLEAR_DEVICE_ID"}. The page calls in on the WebView's
 * own thread, so cb runs on the main thread, where it may change the screens.
 */
class WebViewEventHandler(private val cb: (JSONObject) -> Unit) {

    @JavascriptInterface
    fun postMessage(message: String) {
        val event = JSONObject(message)
        Handler(Looper.getMainLooper()).post { cb(event) }
    }
}
