package app.ake.errors

/** A message as it travels: its header and its encoded payload. */
interface EncodedMessage {
    val payload: ByteArray
    val header: Header

    class Header
}
