/*
 * Builds generic HTTP failure records for FailureBase with one fixed message. It attaches the HTTP
 * status and a status entry under two companion keys.
 */
package app.ake.errors

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

class HttpFailure : FailureBase {
    /**
     * Without an internal error code the status entry is the integer 0, while the second
     * constructor stores the code's enum name instead.
     */
    constructor(httpStatus: Int)
        : super(
        ProtocolConstants.Messages.HTTP_FAILURE_MESSAGE,
        httpStatusKey to httpStatus,
        statusKey to 0
    )

    constructor(httpStatus: Int, status: InternalErrorCode)
        : super(
        ProtocolConstants.Messages.HTTP_FAILURE_MESSAGE,
        httpStatusKey to httpStatus,
        statusKey to status.name
    )

    companion object {
        private val httpStatusKey: String = StringDecoder.decodePair(
            "",
            (MaskSource26BF.value() xor 0x26bf271b).toChar(),
            (MaskSource13F1.value() xor 0x13f10fcf).toChar()
        )
        private val statusKey: String = StringDecoder.decodePair(
            "",
            (MaskSource13F1.value() xor 0x13f10f3b).toChar(),
            (MaskSource26BF.value() xor 0x26bf2767).toChar()
        )
    }
}
