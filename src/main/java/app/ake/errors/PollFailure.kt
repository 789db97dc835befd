/*
 * Builds polling failure records for FailureBase with one fixed message. It attaches the HTTP
 * status, a status entry and the poll count under three companion keys.
 */
package app.ake.errors

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

class PollFailure : FailureBase {
    /**
     * The status entry is 0 here, while the other constructor stores the error code's enum name;
     * pollCount is recorded as given.
     */
    constructor(httpStatus: Int, pollCount: Int)
        : super(
        ProtocolConstants.Messages.POLL_FAILURE_MESSAGE,
        httpStatusKey to httpStatus,
        statusKey to 0,
        pollCountKey to pollCount
    )

    /**
     * In this constructor the status code sits between httpStatus and pollCount.
     */
    constructor(httpStatus: Int, status: InternalErrorCode, pollCount: Int)
        : super(
        ProtocolConstants.Messages.POLL_FAILURE_MESSAGE,
        httpStatusKey to httpStatus,
        statusKey to status.name,
        pollCountKey to pollCount
    )

    companion object {
        private val httpStatusKey: String = StringDecoder.decodePair(
            "",
            (MaskSource6E68.value() xor 0x6e682f93).toChar(),
            (MaskSource6E68.value() xor 0x6e682fee).toChar()
        )
        private val statusKey: String = StringDecoder.decodePair(
            "",
            (MaskSource4199.value() xor 0x4199d2aa).toChar(),
            (MaskSource6E68.value() xor 0x6e682fe7).toChar()
        )
        private val pollCountKey: String = StringDecoder.decodePair(
            "",
            (MaskSource26BF.value() xor 0x26bf27f1).toChar(),
            (MaskSource26BF.value() xor 0x26bf276c).toChar()
        )
    }
}
