// Stand-in for the YouTube stream extractor library's stream format (see YouTubeExtractor.kt).
package com.miviza.whitelabels.youtubeExtractor

/** A stream's format; YtFile only holds and compares it. */
class Format
