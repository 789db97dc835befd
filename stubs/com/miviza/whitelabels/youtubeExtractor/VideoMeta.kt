// Stand-in for the YouTube stream extractor library's video metadata (see YouTubeExtractor.kt).
package com.miviza.whitelabels.youtubeExtractor

class VideoMeta(val videoId: String)
