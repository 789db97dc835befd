/*
 * Checks two helpers on Robolectric, so an EditText can be built: Version.compareTo on dotted
 * version strings, and MaskWatcher fitting typed digits into a mask.
 */
package com.miviza.whitelabels.help

import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    @Before
    fun setUp() {
        standin.StandInServer.start()
    }

    @Test
    fun versionOrdering() {
        // DashboardActivity opens the update screen only when the remote version compares as 1.
        assertEquals(1, Version("1.10.0").compareTo(Version("1.9.3")))
        // Parts are compared as numbers, left to right: 2 against 1 decides before 99.99 is looked
        // at, and 10 beats 9 in the line above.
        assertEquals(1, Version("2.0").compareTo(Version("1.99.99")))
        // A missing part counts as zero: 1.2 against 1.2.1 compares 0 with 1, giving -1.
        assertEquals(-1, Version("1.2").compareTo(Version("1.2.1")))
        assertEquals(0, Version("1.2").compareTo(Version("1.2.0")))
    }

    @Test
    fun maskWatcherFormatsATypedNumber() {
        val edit = EditText(RuntimeEnvironment.getApplication())
        edit.addTextChangedListener(MaskWatcher("(###)-###-####"))
        "21255501009".forEach { edit.append(it.toString()) }
        // The digits are appended one at a time, and literals are added as they become due. The
        // mask has ten # marks, so the eleventh digit is dropped.
        assertEquals("(212)-555-0100", edit.text.toString())

        // Deleting is left alone, so the literal before the cursor can be removed.
        edit.text.delete(edit.text.length - 5, edit.text.length)
        // Removing the last five characters of the fourteen leaves nine, with no literal put back.
        assertEquals("(212)-555", edit.text.toString())
        edit.append("7")
        // The next digit brings back the "-" literal ahead of it.
        assertEquals("(212)-555-7", edit.text.toString())
    }
}
