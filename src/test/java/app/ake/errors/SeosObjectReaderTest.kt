/*
 * Reads tag-length-value objects from a SeosInputStream, one object for each call to the reader.
 */
package app.ake.errors

import com.assaabloy.seos.access.domain.SeosInputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayInputStream

class SeosObjectReaderTest {

    @Test
    fun readsTheNextObjectEachTime() {
        val long = ByteArray(200) { it.toByte() }
        // 0x5A has the length 2, so 7 and 9 follow; 0x61 has the length 0x81 then 200, the long
        // form in which one more length byte follows, so a 200-byte value comes next.
        val bytes = byteArrayOf(0x5A, 2, 7, 9, 0x61, 0x81.toByte(), 200.toByte()) + long
        val reader = SeosObjectReader(SeosInputStream(ByteArrayInputStream(bytes)))

        val first = reader()
        assertEquals(0x5A, first.tag)
        assertArrayEquals(byteArrayOf(7, 9), first.value)
        val second = reader()
        assertEquals(0x61, second.tag)
        assertArrayEquals(long, second.value)
    }
}
