// Stand-in for the YouTube stream extractor library (no registry serves it; its service can't be reached
// here): it asks the stand-in video service (stubs/standin/Videos.kt) for the video's stream files.
package com.miviza.whitelabels.youtubeExtractor

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonParser
import com.miviza.whitelabels.help.utils.Constants
import java.io.IOException
import java.net.URL

/**
 * Reads the video id from a youtu.be or youtube.com/watch link and fetches its streams off the main
 * thread; the files, keyed by itag (none for an unknown id), are delivered on the main thread.
 */
abstract class YouTubeExtractor(private val activity: FragmentActivity?) {

    abstract fun onExtractionComplete(ytFiles: SparseArray<YtFile>, videoMeta: VideoMeta?)

    fun extract(youtubeLink: String, parseDashManifest: Boolean, includeWebM: Boolean) {
        val videoId = Regex("(?:youtu\\.be/|[?&]v=)([\\w-]+)").find(youtubeLink)?.groupValues?.get(1)
        Thread {
            val files = SparseArray<YtFile>()
            try {
                if (videoId != null) {
                    val answer = URL(Constants.baseUrl("https://www.youtube.com/streams/$videoId")).readText()
                    JsonParser.parseString(answer).asJsonObject.getAsJsonArray("streams").forEach {
                        val stream = it.asJsonObject
                        files.put(stream["itag"].asInt, YtFile(Format(), stream["url"].asString))
                    }
                }
            } catch (e: IOException) {
                // An unknown video or an unreachable service: no files.
            }
            Handler(Looper.getMainLooper()).post { onExtractionComplete(files, videoId?.let { VideoMeta(it) }) }
        }.start()
    }
}
