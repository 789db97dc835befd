package com.miviza.whitelabels.help

/**
 * A dotted version number such as "2.10.1". compareTo gives 1 when this version is newer than the
 * other, -1 when older and 0 when equal; missing parts count as 0, so "1.2" equals "1.2.0".
 * A part that is not a number throws NumberFormatException.
 */
class Version(version: String) : Comparable<Version> {
    private val parts = version.trim().split(".").map { it.toInt() }

    override fun compareTo(other: Version): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val mine = parts.getOrElse(i) { 0 }
            val theirs = other.parts.getOrElse(i) { 0 }
            if (mine != theirs) return if (mine > theirs) 1 else -1
        }
        return 0
    }
}
