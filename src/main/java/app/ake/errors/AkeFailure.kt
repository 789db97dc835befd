/*
 * Builds AKE failure records for FailureBase. It picks the message by attempt count, then attaches
 * the HTTP status and a status entry under keys held in the companion.
 */
package app.ake.errors

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

class AkeFailure : FailureBase {
    /**
     * With no internal error code, the status entry is the integer 0.
     */
    constructor(httpStatus: Int, akeCount: Int)
        : super(
        messageFor(akeCount),
        httpStatusKey to httpStatus,
        statusKey to 0
    )

    /**
     * Here the status entry is the error code's enum name, a String rather than an Int.
     */
    constructor(httpStatus: Int, akeCount: Int, status: InternalErrorCode)
        : super(
        messageFor(akeCount),
        httpStatusKey to httpStatus,
        statusKey to status.name
    )

    companion object {
        // Both key strings are built once, when the companion initializes, through StringDecoder.
        private val httpStatusKey: String = StringDecoder.decodeTriple(
            "",
            (MaskSource13F1.value() xor 0x13f10ff8).toChar(),
            (MaskSource4199.value() xor 0x4199d2c8).toChar(),
            (MaskSource4199.value() xor 0x4199d289).toChar()
        )
        private val statusKey: String = StringDecoder.decodeTriple(
            "",
            (MaskSource13F1.value() xor 0x13f10f32).toChar(),
            (MaskSource13F1.value() xor 0x13f10f0d).toChar(),
            (MaskSource13F1.value() xor 0x13f10fcc).toChar()
        )
        private val maxAkeCount = 2

        // Past the limit one shared message is used; otherwise the message is looked up by attempt number.
        private fun messageFor(akeCount: Int): ProtocolConstants.Messages {
            // For example, akeCount 3 exceeds the limit of 2 and gets the shared message, while
            // akeCount 2 gets a message built from a decoded prefix followed by 2.
            return if (akeCount > maxAkeCount)
                ProtocolConstants.Messages.AKE_LIMIT_MESSAGE
            else
                ProtocolConstants.Messages.withCount(
                    StringDecoder.decodePair(
                        "",
                        (MaskSource26BF.value() xor 0x26bf27d6).toChar(),
                        (MaskSource4199.value() xor 0x4199d289).toChar()
                    ) + akeCount
                )
        }
    }
}
