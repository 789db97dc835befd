/*
 * Checks the reason and the ordered detail values each failure record carries. Only the second
 * element of each details pair is compared, so the keys can change without breaking these tests.
 */
package app.ake.errors

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class FailureRecordsTest {

    @Test
    fun httpFailureKeepsItsReasonStatusAndCode() {
        val failure = HttpFailure(503, InternalErrorCode.SERVER_ERROR)

        assertSame(ProtocolConstants.Messages.HTTP_FAILURE_MESSAGE, failure.reason)
        // The error code shows up in the details as its enum name, a String, not as the enum
        // value.
        assertEquals(listOf<Any?>(503, "SERVER_ERROR"), failure.details.map { it.second })
    }

    @Test
    fun pollFailureKeepsItsCount() {
        // PollFailure(500, 3) holds three values; the 0 between the status and the count is not
        // passed in.
        assertEquals(listOf<Any?>(500, 0, 3), PollFailure(500, 3).details.map { it.second })
    }

    @Test
    fun akeFailureCarriesItsCountUntilTheLimit() {
        // Below the limit the reason is a Messages value whose count is the attempt number as
        // text: attempt 2 gives "2".
        assertEquals("2", (AkeFailure(401, 2).reason as ProtocolConstants.Messages).count)
        // At attempt 3 the reason is the fixed limit message instead.
        assertSame(ProtocolConstants.Messages.AKE_LIMIT_MESSAGE, AkeFailure(401, 3).reason)
    }

    @Test
    fun migrationFailureKeepsItsMessageAndStackTrace() {
        val failure = MigrationException("step 4 failed", IllegalStateException("no table"))

        assertSame(ProtocolConstants.Failures.MIGRATION_FAILED, failure.reason)
        assertEquals("step 4 failed", failure.details[0].second)
        val trace = failure.details[1].second as String
        // The trace begins with the cause's toString and, because the cause is created inside this
        // test, it holds a frame from this class.
        assertTrue(trace.startsWith("java.lang.IllegalStateException: no table"))
        assertTrue(trace.contains("at app.ake.errors.FailureRecordsTest"))
    }
}
