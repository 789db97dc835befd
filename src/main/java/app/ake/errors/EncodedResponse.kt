/*
 * A plain open carrier that pairs a payload byte array with an EncodedMessage header.
 */
package app.ake.errors

open class EncodedResponse(
    override val payload: ByteArray,
    override val header: EncodedMessage.Header,
) : EncodedMessage
