// Stand-in for the video service that the YouTube stream extractor (stubs/.../youtubeExtractor) reads
// (host www.youtube.com): it knows a few video ids and lists each one's stream files.
//   GET streams/<video id> -> {video_id, streams: [{itag, url}]}, each url a file on this server;
//                             404 for an unknown id
// Demo videos: okDoorHelp1 (the door key's help video; itags 18, 22, 140), hotelTour59 (18, 22).
package standin

import com.google.gson.Gson
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

object Videos : StandInService {
    /** Video id → its streams' itags and file types. */
    private val videos = mapOf(
        "okDoorHelp1" to listOf(18 to "mp4", 22 to "mp4", 140 to "m4a"),
        "hotelTour59" to listOf(18 to "mp4", 22 to "mp4"),
    )

    override fun handle(request: RecordedRequest, path: String): MockResponse? {
        val route = path.substringBefore('?').trim('/')
        if (!route.startsWith("streams/")) return null
        val id = route.removePrefix("streams/")
        val streams = videos[id] ?: return StandInServer.json(404, "{\"success\":false}")
        val base = "http://${request.getHeader("Host")}/${request.requestUrl!!.pathSegments()[0]}/videos/$id"
        return StandInServer.json(200, Gson().toJson(mapOf(
            "video_id" to id, "streams" to streams.map { (itag, type) -> mapOf("itag" to itag, "url" to "$base/$itag.$type") },
        )))
    }
}
