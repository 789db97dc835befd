/*
 * Passes the failure key and two pairs to FailureBase, each pairing a StringDecoder result built
 * from seed values with either the finished-step list or the failed-step name.
 */
package app.ake.errors

/**
 * Failure that carries the steps that finished and the step that failed.
 */
class StepFailure(
    finishedSteps: List<String>,
    failedStep: String
) : FailureBase(
    ProtocolConstants.Keys.FAILURE_KEY,
    StringDecoder.decodeTwoKeys(
        "",
        (GammaSeed.value() xor 0x13f10f7a).toChar(),
        (DeltaSeed.value() xor 0x6e682fe6).toChar()
    ) to finishedSteps,
    StringDecoder.decodeThreeKeys(
        "",
        (AlphaSeed.value() xor 0x4199d26f).toChar(),
        (GammaSeed.value() xor 0x13f10f6c).toChar(),
        (DeltaSeed.value() xor 0x6e682fe0).toChar()
    ) to failedStep
) {
    companion object {
        @JvmField
        val DECODED = StringDecoder.decodeThreeKeys(
            "",
            (AlphaSeed.value() xor 0x4199d240).toChar(),
            (BetaSeed.value() xor 0x26bf27ff).toChar(),
            (GammaSeed.value() xor 0x13f10fca).toChar()
        )
    }
}
