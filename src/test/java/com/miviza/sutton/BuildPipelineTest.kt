package com.miviza.sutton

import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The build's pipeline: resources linked by aapt2, read through com.miviza.sutton.R by the app's own code. */
@RunWith(RobolectricTestRunner::class)
class BuildPipelineTest {
    @Test
    fun hotelColourComesFromTheLinkedResources() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(ContextCompat.getColor(context, R.color.colorQueensPrimary), context.getSuttonColor("59"))
        assertNotEquals(context.getSuttonColor("59"), context.getSuttonColor("1"))
    }
}
