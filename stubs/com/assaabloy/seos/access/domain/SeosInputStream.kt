// Stand-in for the Seos SDK's object stream (not served by any registry): reads tag-length-value objects.
package com.assaabloy.seos.access.domain

import java.io.DataInputStream
import java.io.EOFException
import java.io.FilterInputStream
import java.io.InputStream

class SeosInputStream(input: InputStream) : FilterInputStream(input) {

    /** Reads the next object: one tag byte, a length (short form, or 0x81/0x82 and 1-2 bytes), the value. */
    fun readObject(): SeosObject {
        val tag = read()
        if (tag < 0) throw EOFException()
        val first = read()
        val length = when {
            first < 0 -> throw EOFException()
            first < 0x80 -> first
            else -> (1..(first and 0x7f)).fold(0) { acc, _ -> (acc shl 8) or read().also { if (it < 0) throw EOFException() } }
        }
        val value = ByteArray(length)
        DataInputStream(this).readFully(value)
        return SeosObject(tag, value)
    }
}
