package app.ake.errors

class SeosKeyConfig(keyCount: Int) : FailureBase(
    ProtocolConstants.Fields.KEY_LABEL,
    keyName to keyCount
) {
    companion object {
        var keyName: String = StringDecoder.decodeWithTwoKeys(
            "",
            (PrimaryKeySeed.value() xor 0x13f10f20).toChar(),
            (SecondaryKeySeed.value() xor 0x4199d288).toChar()
        )
            private set

        init {
            // The name is decoded a second time; this value is the one that stays.
            keyName = StringDecoder.decodeWithTwoKeys(
                "",
                (SecondaryKeySeed.value() xor 0x4199d283).toChar(),
                (PrimaryKeySeed.value() xor 0x13f10fcd).toChar()
            )
        }
    }
}
