package app.ake.errors

class SeosFlagConfig : FailureBase(ProtocolConstants.Fields.FLAG_LABEL) {
    companion object {
        var flagName: String = StringDecoder.decodeWithTwoKeys(
            "",
            (PrimaryKeySeed.value() xor 0x13f10f99).toChar(),
            (TertiaryKeySeed.value() xor 0x26bf2760).toChar()
        )
            private set

        init {
            // The name is decoded a second time; this value is the one that stays.
            flagName = StringDecoder.decodeWithThreeKeys(
                "",
                (PrimaryKeySeed.value() xor 0x13f10fd8).toChar(),
                (QuaternaryKeySeed.value() xor 0x6e682f83).toChar(),
                (SecondaryKeySeed.value() xor 0x4199d28b).toChar()
            )
        }
    }

    override val defaults: Map<String, Number>
        get() = mapOf(flagName to 1)
}
