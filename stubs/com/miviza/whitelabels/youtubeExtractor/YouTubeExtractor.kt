// Stand-in for the YouTube stream extractor library (no registry serves it; its service can't be reached here).
package com.miviza.whitelabels.youtubeExtractor

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import androidx.fragment.app.FragmentActivity

/**
 * Reads the video id from a youtu.be or youtube.com/watch link. No stream service is reachable, so
 * the result holds no stream files; it is delivered on the main thread as the real one is.
 */
abstract class YouTubeExtractor(private val activity: FragmentActivity?) {

    abstract fun onExtractionComplete(ytFiles: SparseArray<YtFile>, videoMeta: VideoMeta?)

    fun extract(youtubeLink: String, parseDashManifest: Boolean, includeWebM: Boolean) {
        val videoId = Regex("(?:youtu\\.be/|[?&]v=)([\\w-]+)").find(youtubeLink)?.groupValues?.get(1)
        Handler(Looper.getMainLooper()).post {
            onExtractionComplete(SparseArray(), videoId?.let { VideoMeta(it) })
        }
    }
}
