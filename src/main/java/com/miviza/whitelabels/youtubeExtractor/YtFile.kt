/*
 * Pairs an optional Format with an optional URL string as a value object whose equality, hashing
 * and text form use both fields.
 */
package com.miviza.whitelabels.youtubeExtractor

class YtFile(val format: Format?, url: String?) {
    /**
     * Starts empty, but init always overwrites it with the constructor argument, so it may end up
     * null.
     */
    var url: String? = ""

    val meta: Format?
        @Deprecated("")
        get() = format

    init {
        this.url = url
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val ytFile = o as YtFile
        // Instances are equal only when both format and url match, with two nulls counting as a
        // match.
        return if (if (format != null) format != ytFile.format else ytFile.format != null) false else !if (url != null) url != ytFile.url else ytFile.url != null
    }

    override fun hashCode(): Int {
        var result = format?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "YtFile{" +
                "format=" + format +
                ", url='" + url + '\''.toString() +
                '}'.toString()
    }

}
